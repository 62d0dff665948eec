/*
 * Builds a random string by picking characters from a given set.
 */
package vstc.GENIUS.utils;

import java.util.Random;

/** 随机字符串 */
public class RandomUtils {
    public static final String NUMBERS = "0123456789";
    private static final Random RANDOM = new Random();

    /** 从 chars 里取 length 个随机字符 */
    public static String getRandom(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // chars must be non-empty when length is positive, or nextInt throws. A length of 0 or
            // less yields "".
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
