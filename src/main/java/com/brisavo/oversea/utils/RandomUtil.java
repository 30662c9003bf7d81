/*
 * Builds random strings from 62 letters and digits drawn by SecureRandom.
 */
package com.brisavo.oversea.utils;

import java.security.SecureRandom;

/**
 * Random text, used for the guest account's password.
 */
public class RandomUtil {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * length random letters and digits.
     */
    public static String genRandomNum(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt with a bound picks each of the 62 characters equally; length 0 gives "" and
            // a negative length makes the StringBuilder constructor throw.
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
