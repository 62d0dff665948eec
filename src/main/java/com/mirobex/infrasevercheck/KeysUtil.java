/*
 * Encrypts and decrypts library text with DES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 without line breaks. Both directions build their cipher through the same
 * helper, so text decrypts only with the key string that encrypted it.
 */
package com.mirobex.infrasevercheck;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 红外码库文件的加解密：DES，密钥取自 key 的 MD5，密文为 Base64
 */
public class KeysUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // The MD5 digest is 16 bytes, and DESKeySpec uses only its first 8 as the DES key.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return cipher;
    }

    public static String desEncrypt(String data, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /** 空的或者不是用这个 key 加密的数据会抛出异常 */
    public static String desDecrypt(String data, String key) throws Exception {
        byte[] in = Base64.decode(data, Base64.NO_WRAP);
        if (in.length == 0) {
            throw new IllegalArgumentException("no data");
        }
        return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(in), "UTF-8");
    }
}
