package vstc.GENIUS.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期 */
public class DateUtils {

    /** 当前时间，按 format 格式化 */
    public static String getDateNow(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }
}
