/*
 * Hashes the UTF-8 bytes of the string with MD5 and returns the 16-byte digest as 32 lower-case
 * hex characters.
 */
package fr.mivaro.lapostemobile.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digest of a string, as lower-case hexadecimal.
 */
public class StringMD5 {

    public static String MD5(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // The mask gives the signed byte's value from 0 to 255, so byte -1 prints "ff"; %02x
            // pads, so 10 prints "0a".
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
