/*
 * Both helpers read text as UTF-8 and catch every exception, returning an empty string in its
 * place. A caller therefore sees a failure as an empty result, not as an exception.
 */
package com.dortator.pandastory.network;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request bodies go to the server as AES/CBC/PKCS5Padding under the key and IV the server shares,
 * in Base64; passwords go as their MD5.
 */
public class AESUtils {

    /**
     * Each string is 16 ASCII bytes: a 128-bit AES key and the one-block IV that CBC needs.
     */
    private static final String KEY = "dortatorPanda018";
    private static final String IV = "pandastoryIv2018";

    public static String AES_Encrypt(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
            // PKCS5 padding always adds 1 to 16 bytes. For example, a 20-byte body becomes 32
            // bytes of ciphertext, which is 44 Base64 characters.
            byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the Base64 on one line with no trailing newline.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the text.
     */
    public static String md5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so a negative byte still prints as
                // two hex digits; for example, -1 gives "ff". The 16-byte digest yields 32
                // characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
