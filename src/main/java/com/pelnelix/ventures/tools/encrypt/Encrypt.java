/*
 * Encrypts and decrypts request payloads with AES, and also provides hex MD5, plain Base64 and
 * random alphanumeric helpers. encrypt and decrypt both go through cipher, which derives a fresh
 * key and IV from the timestamp and random string it is given. A payload therefore only
 * round-trips when both sides use the same pair of values. Text is UTF-8 on both ends, and
 * ciphertext travels as unwrapped Base64.
 */
package com.pelnelix.ventures.tools.encrypt;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口数据加解密: AES/CBC/PKCS5Padding, 密钥和向量由时间戳与随机字符串得出
 * (MD5(MD5(时间戳) + 随机字符串) 的前16位为密钥, 后16位为向量), 密文为 Base64
 */
public class Encrypt {

    /**
     * 62 symbols, so each random character is drawn from 26 upper-case letters, 26 lower-case
     * letters and 10 digits.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encrypt(String data, String timestamp, String randomString) {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, timestamp, randomString, data.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String timestamp, String randomString) {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, timestamp, randomString, Base64.decode(data, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** 小写十六进制的 MD5 */
    public static String MD5(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The & 0xFF keeps a negative byte from sign-extending, so byte -1 prints as "ff".
                // The 16 digest bytes always give 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // MD5 is a required algorithm on standard Java platforms, so this is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    public static String encryptBASE64(String data) {
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** 由字母和数字组成的随机字符串 */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position independently picks an index in 0..61.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    private static byte[] cipher(int mode, String timestamp, String randomString, byte[] input) {
        // The result is 32 lowercase hex characters. Characters 0–15 become a 16-byte AES-128 key
        // and 16–31 a 16-byte IV, because each hex character encodes to one UTF-8 byte.
        String key = MD5(MD5(timestamp) + randomString);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException e) {
            // Failures such as bad padding from a mismatched timestamp or random string surface as
            // an unchecked exception.
            throw new IllegalArgumentException("加解密失败", e);
        }
    }
}
