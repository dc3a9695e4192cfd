/*
 * Loose conversion and comparison helpers used across the app: emptiness, text-based equality,
 * lenient number parsing that falls back to defaults, and keyword matching. Two static keyword
 * lists feed containsContact and containsBannedWord. Both lists start empty, and while a list is
 * empty its check returns false for every text.
 */
package app.common;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 对象工具类
 */
public class ObjectUtil {

    /**
     * 联系方式关键词(逗号分隔),登录时由服务端参数解码写入
     */
    public static String pinyin = "";

    /**
     * 违禁词(逗号分隔),登录时由服务端参数解码写入
     */
    public static String badPinyin = "";

    /**
     * null、空白文本、空集合、空Map都视为空
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        // Whitespace-only text such as "  " counts as empty, while a Number is not empty because
        // its text has digits.
        return obj.toString().trim().length() == 0;
    }

    /**
     * 按文本比较,Integer 与 String 的 id 可以相等
     */
    public static boolean isEqual(Object a, Object b) {
        if (a == null || b == null) {
            // Two nulls are equal; a single null is not equal to anything.
            return a == b;
        }
        // Integer 5 and "5" are equal, but 5 and "5.0" are not.
        return a.toString().equals(b.toString());
    }

    public static int toInt(Object obj) {
        return toInt(obj, 0);
    }

    public static int toInt(Object obj, int def) {
        // Blank text returns def before any parsing is tried.
        if (isEmpty(obj)) {
            return def;
        }
        if (obj instanceof Number) {
            // Doubles are truncated, so 3.9 gives 3; Long values beyond the int range wrap.
            return ((Number) obj).intValue();
        }
        String text = obj.toString().trim();
        try {
            // "12" gives 12. "12.9" fails here and the double parse truncates it to 12.
            // "3000000000" also fails here and the cast saturates it to Integer.MAX_VALUE. "abc"
            // gives def.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    public static long toLong(Object obj) {
        if (isEmpty(obj)) {
            return 0L;
        }
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        String text = obj.toString().trim();
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            try {
                // Same fallback as toInt: "12.9" gives 12 and unparsable text gives 0.
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }

    public static double asDouble(Object obj) {
        if (isEmpty(obj)) {
            return 0d;
        }
        if (obj instanceof Number) {
            return ((Number) obj).doubleValue();
        }
        try {
            return Double.parseDouble(obj.toString().trim());
        } catch (NumberFormatException e) {
            // Unparsable text gives 0, which cannot be told apart from a real zero.
            return 0d;
        }
    }

    /**
     * 为空时返回默认值
     */
    public static String toStr(Object obj, String def) {
        // A non-empty value is returned as its own toString, without trimming.
        return isEmpty(obj) ? def : obj.toString();
    }

    public static String join(List list, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            // Null items are appended as the text "null"; a null list throws.
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 手机号显示格式,如 138 1234 5678
     */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        // Every non-digit is stripped, so "138-1234-5678" becomes "138 1234 5678", while "+86"
        // plus 11 digits has 13 digits and is returned unchanged.
        String digits = phone.replaceAll("\\D", "");
        if (digits.length() != 11) {
            return phone;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    /**
     * 是否包含QQ,微信等联系方式关键词
     */
    public static boolean containsContact(String text) {
        return containsWord(text, pinyin);
    }

    /**
     * 是否包含违禁词
     */
    public static boolean containsBannedWord(String text) {
        return containsWord(text, badPinyin);
    }

    /**
     * Shared matcher for both keyword checks; an empty text or an empty keyword list means no
     * match.
     */
    private static boolean containsWord(String text, String words) {
        if (isEmpty(text) || isEmpty(words)) {
            return false;
        }
        // Matching is a case-insensitive substring test: with keywords "qq,wx", the text "add my
        // QQ" matches.
        String lower = text.toLowerCase();
        // Splits on runs of ASCII or full-width commas, pipes or whitespace; empty pieces, such as
        // one left by a leading separator, are skipped.
        for (String word : words.split("[,，|\\s]+")) {
            if (word.length() > 0 && lower.contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
