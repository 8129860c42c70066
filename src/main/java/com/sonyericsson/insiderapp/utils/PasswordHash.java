package com.sonyericsson.insiderapp.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes passwords the way the back end expects them, so the clear password is never sent or
 * stored.
 */
public class PasswordHash {

    /**
     * SHA-1 of the UTF-8 bytes, Base64 encoded on one line (28 characters), so the result can be
     * sent in a request header as it is. The password must not be null.
     */
    public static String sha1Base64(String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(password.getBytes(Charset.forName("UTF-8")));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-1
            throw new IllegalStateException("SHA-1 not available", e);
        }
    }
}
