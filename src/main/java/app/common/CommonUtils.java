/*
 * Date and text helpers built on Calendar and SimpleDateFormat, using the device's default time
 * zone. Ages travel as millisecond-timestamp text: toText turns an age into a birth instant, and
 * daysBetween turns two such texts back into whole days. prefKey adds today's date to a key so a
 * stored value can be scoped to one day.
 */
package app.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期等常用工具类
 */
public class CommonUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * 日期时间文本,如 2020-01-02 13:45
     */
    public static String formatDate(Date date) {
        // A new formatter on each call means no SimpleDateFormat state is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    /**
     * 从 millisB 到 millisA 的整天数
     */
    public static int daysBetween(String millisA, String millisB) {
        // Inputs are epoch-millisecond texts; trim tolerates surrounding spaces, while null or
        // non-numeric text throws.
        long diff = Long.parseLong(millisA.trim()) - Long.parseLong(millisB.trim());
        // Division truncates toward zero: a 36-hour gap gives 1 and a -36-hour gap gives -1.
        return (int) (diff / DAY_MILLIS);
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /**
     * 月份,从1开始
     */
    public static int getMonth(Date date) {
        // Calendar months run 0-11, so January comes back as 1.
        return field(date, Calendar.MONTH) + 1;
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    private static int field(Date date, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /**
     * 周岁
     */
    public static int ageOf(Date birth) {
        Calendar now = Calendar.getInstance();
        Calendar born = Calendar.getInstance();
        born.setTime(birth);
        // Worked case: born 2000-06-15 and today is 2020-06-14, so the year difference is 20, and
        // one is taken off below because the birthday has not come yet, giving 19.
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /**
     * 当前时间往前 years 年
     */
    public static Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add clamps the day, so going back one year from Feb 29 lands on Feb 28.
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    /**
     * 年龄对应的出生时间毫秒数文本(当前时间往前 age 年)
     */
    public static String toText(int age) {
        // Age 18, for example, gives the epoch millis of this moment 18 years ago, written as
        // decimal text.
        return String.valueOf(yearsAgo(age).getTime());
    }

    /**
     * URL 编码(UTF-8)
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform must support UTF-8, so in practice this fallback to the raw text
            // is not reached.
            return text;
        }
    }

    /**
     * 按天区分的配置键,如 isCloseContact_20200102
     */
    public static String prefKey(String key) {
        // The date part is today's local date, so the key changes at midnight and each day reads
        // and writes a fresh entry.
        return key + "_" + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }
}
