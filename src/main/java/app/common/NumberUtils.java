/*
 * Format checks for form input: length, mainland mobile numbers, plain decimals, email, identity
 * numbers, QQ and WeChat ids. Most checks return false for null and trim before matching, while
 * isNumeric and containsPhone use the text exactly as given. isIdCard checks the shape first and
 * then, for 18 characters, a weighted check character.
 */
package app.common;

import java.util.regex.Pattern;

/**
 * 数字与格式校验工具类
 */
public class NumberUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The lookarounds stop a match inside a longer run of digits, so "a13812345678b" matches but a
     * 12-digit run does not.
     */
    private static final Pattern PHONE_IN_TEXT = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");
    /**
     * No sign and no leading dot are allowed, so "-1" and ".5" both fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * This checks only the shape: 15 digits, or 17 digits followed by a digit or X.
     */
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    /**
     * 5 to 12 digits, with no leading zero.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    private static final Pattern WEIXIN = Pattern.compile("^[a-zA-Z][-_a-zA-Z0-9]{5,19}$");

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * 长度在 [min,max] 之间;trim 为 true 时先去掉首尾空白
     */
    public static boolean checkLength(String text, int min, int max, boolean trim) {
        if (text == null) {
            // Null is treated as length 0, so it passes only when min is 0 or less.
            return min <= 0;
        }
        int length = (trim ? text.trim() : text).length();
        return length >= min && length <= max;
    }

    /**
     * 大陆手机号码
     */
    public static boolean isMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    /**
     * 文本中是否含有手机号码
     */
    public static boolean containsPhone(String text) {
        return text != null && PHONE_IN_TEXT.matcher(text).find();
    }

    /**
     * 整数或小数,如 "90"、"89.5"
     */
    public static boolean isNumeric(String text) {
        return text != null && NUMBER.matcher(text).matches();
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * 身份证号码:15位,或18位且校验位正确
     */
    public static boolean isIdCard(String text) {
        if (text == null || !ID_CARD.matcher(text.trim()).matches()) {
            return false;
        }
        // Upper-casing lets a lowercase x match the X in ID_CHECK_CODES.
        String id = text.trim().toUpperCase();
        if (id.length() == 15) {
            return true;
        }
        // The weighted sum of the first 17 digits, mod 11, picks the expected last character from
        // ID_CHECK_CODES; a sum of 22 gives index 0, so the 18th character must be '1'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == id.charAt(17);
    }

    public static boolean isQq(String text) {
        return text != null && QQ.matcher(text.trim()).matches();
    }

    /**
     * 微信号:字母开头,6-20位字母、数字、下划线或减号
     */
    public static boolean isWeixin(String text) {
        return text != null && WEIXIN.matcher(text.trim()).matches();
    }
}
