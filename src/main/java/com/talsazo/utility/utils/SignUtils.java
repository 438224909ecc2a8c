/*
 * Builds random identifiers from one shared SecureRandom: randomString draws each character
 * independently and uniformly from the 62 of CHARS, and generateRandomName puts a millisecond
 * timestamp in the default time zone before eight of them.
 */
package com.talsazo.utility.utils;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SignUtils {

    public static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    public static SecureRandom random = new SecureRandom();

    /**
     * A string of length letters and digits, e.g. randomString(16) gives "q3ZfA0c9LmT7bXw2".
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * A new base file name: the time to the millisecond and 8 random characters, e.g.
     * "20240131154502123_q3ZfA0c9".
     */
    public static String generateRandomName() {
        // 17 digits, then "_" and 8 characters, make 26 characters; names made in the same
        // millisecond differ only in the random part.
        String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
        return time + "_" + randomString(8);
    }
}
