/*
 * Builds a 16-character string, picking each character uniformly from 26 lowercase letters and 10
 * digits with a new java.util.Random.
 */
package vstc.GENIUS.utilss;

import java.util.Random;

/**
 * 字符工具
 */
public class CharacterUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";

    /** 16 位随机字符串（小写字母和数字） */
    public static String getRandomString() {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
