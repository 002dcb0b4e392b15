package com.jalleno.jalleno.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncodeUtil {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Encrypts the text with AES under a key made from the SHA-256 of the given key and returns it
     * in Base64. The same text and key always give the same result, so register, login and reset
     * send one password in one form.
     */
    public static String setEncrypt(String text, String key) {
        try {
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8)), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // SHA-256 and AES are part of every Android platform
            throw new IllegalStateException(e);
        }
    }
}
