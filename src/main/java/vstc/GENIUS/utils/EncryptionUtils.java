/*
 * Hashes text to lowercase hex MD5 and builds a request signature from a time and a random string.
 */
package vstc.GENIUS.utils;

import java.security.MessageDigest;

/** 加密 */
public class EncryptionUtils {

    /** 32 位小写 MD5 */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff maps negative bytes to 0..255, so each byte prints as two hex
                // digits; for example -1 becomes "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** 请求签名：时间和随机数的 MD5 */
    public static String getRequestEncryp(long time, String random) {
        // The time is concatenated as decimal digits, so time 12 with random "ab" hashes "12ab".
        return MD5(time + random);
    }
}
