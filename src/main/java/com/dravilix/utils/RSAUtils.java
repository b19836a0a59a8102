package com.dravilix.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the SDK's built-in 1024-bit public key: requests are encrypted with it and replies
 * (encrypted by the server with its private key) are decrypted with it. Data longer than one
 * block is handled block by block.
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDArAamUoZjFiSneCrzuaGUZu5OMYCNzOQ5YsHD2I3v7OV0RDQ1Py/EqVkb6gZ59nvGj/waSqnanPm2pasrQfgPil1SR8uqWyS87CD49UEBJ5M2iYczIgUCUvxXqP4dsZXFZMUKRdGYkCB8E98GVgffQN3RmlPcnVRldyH9pXOjBwIDAQAB";
    /**
     * 117 is one 128-byte block of a 1024-bit key minus the 11 bytes of PKCS#1 padding; 128 is one
     * whole encrypted block.
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * Encrypts the UTF-8 bytes of data and returns them as Base64 text without line breaks.
     */
    public static String encryptWithDefault(String data) {
        try {
            // Example: 300 input bytes go in as 117 + 117 + 66 and come out as 3 × 128 = 384
            // bytes.
            byte[] encrypted = doFinal(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), MAX_ENCRYPT_BLOCK);
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Failures become unchecked, so callers never get null back.
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }

    /**
     * data must be whole 128-byte blocks, already Base64-decoded by the caller.
     */
    public static byte[] decryptByPublicKey(byte[] data) throws Exception {
        return doFinal(Cipher.DECRYPT_MODE, data, MAX_DECRYPT_BLOCK);
    }

    private static byte[] doFinal(int mode, byte[] data, int blockSize) throws Exception {
        // The key and cipher are built anew on each call, so concurrent calls share no Cipher
        // state.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(DEFAULT_PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
