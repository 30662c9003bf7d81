/*
 * Hashes text with MD5 and writes each digest byte as two hex digits.
 */
package com.brisavo.oversea.utils.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests for what is sent to the server.
 */
public class CryptogramUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 text (32 characters); null counts as "".
     */
    public static String encryptMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // The mask strips sign extension, so byte -1 (0xff) gives "f" then "f"; forDigit
                // yields lower-case letters.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps the checked exception.
            throw new IllegalStateException(e);
        }
    }
}
