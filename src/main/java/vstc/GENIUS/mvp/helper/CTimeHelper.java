/*
 * Converts between strings and millisecond times, always reading and writing them as GMT.
 */
package vstc.GENIUS.mvp.helper;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/** 云存储时间：格林时间的小时键 "yyyy-MM-dd:HH" 和本地时区时间的换算 */
public class CTimeHelper {
    /** 本时区相对格林时间的毫秒数 */
    public static long GreemTime = TimeZone.getDefault().getRawOffset();

    /**
     * A new formatter per call, so no SimpleDateFormat is shared between threads.
     */
    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    /** 小时键 "yyyy-MM-dd:HH"（或日期 "yyyy-MM-dd"）的毫秒数；格式不对为 0 */
    public static long getSqliteId(String key) {
        try {
            // A key longer than ten characters uses the hour pattern, a ten-character day the day
            // pattern; parse errors and a null key both return 0.
            return format(key.length() > 10 ? "yyyy-MM-dd:HH" : "yyyy-MM-dd").parse(key).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String long2string(long time) {
        // Formats in GMT, not in local time.
        return format("yyyy-MM-dd HH:mm:ss").format(time);
    }

    public static long string2long(String time) {
        try {
            return format("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
