/*
 * Formats the current time or a Unix-seconds string as text.
 */
package vstc.GENIUS.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** 当前时间，按给定格式 */
    public static String getDateNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** Unix 秒转 "yyyy-MM-dd HH:mm" */
    public static String getUnixToNormal(String unixSeconds) {
        // Seconds become milliseconds for Date. Non-numeric input throws NumberFormatException,
        // and the output uses the default time zone.
        long time = Long.parseLong(unixSeconds.trim()) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
