package vstc.GENIUS.utils;

/** 字符串工具 */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
