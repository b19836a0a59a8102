/*
 * Hashes text with a MessageDigest algorithm chosen by name and returns lowercase hex, or null for
 * blank input or any failure.
 */
package com.dravilix.utils;

import java.security.MessageDigest;

public class EncryptUtils {

    /**
     * 使用md5的算法进行加密
     */
    public static String md5(String text) {
        return encrypt(text, "md5");
    }

    public static String sha(String input) {
        return encrypt(input, "sha");
    }

    private static String encrypt(String input, String algorithm) {
        if (input == null || input.trim().length() == 0) {
            return null;
        }
        if (algorithm == null || algorithm.trim().length() == 0) {
            algorithm = "MD5";
        }
        String result = null;
        try {
            // An unknown algorithm name throws here, and the catch leaves the result null.
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            digest.update(input.getBytes("UTF-8"));
            byte[] hash = digest.digest();

            result = hex(hash);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String hex(byte[] array) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; ++i) {
            // OR-ing 0x100 forces three hex digits, so the substring keeps two with any leading
            // zero: byte 0x0A gives "10a" then "0a", and byte -1 masks to 255, giving "1ff" then
            // "ff".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1, 3));
        }
        return sb.toString();
    }
}
