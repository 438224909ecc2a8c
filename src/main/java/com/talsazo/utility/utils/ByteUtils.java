/*
 * Converts between byte arrays and strings: Latin-1 and UTF-8 decoding of a byte range, uppercase
 * hex encoding and decoding, and a readable size formatter. The two range decoders share one
 * bounds check and return null instead of throwing for an empty or overrunning range.
 */
package com.talsazo.utility.utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class ByteUtils {

    /**
     * b must not be null here, because b.length is read before the range check runs; the same
     * holds for bytesToUtf8.
     */
    public static String bytesToLatin1(byte[] b) {
        return bytesToLatin1Range(b, 0, b.length);
    }

    public static String bytesToLatin1Range(byte[] b, int index, int len) {
        // A range running past the end returns null; for example, length 4, index 2 and len 3
        // gives 4 - 2 < 3.
        if (b == null || b.length == 0 || index < 0 || len <= 0 || index >= b.length || (b.length - index < len))
            return null;

        String rs = null;

        byte subsets[] = new byte[len];
        System.arraycopy(b, index, subsets, 0, len);
        try {
            // ISO-8859-1 is a charset every Java runtime must support, and it maps each byte to
            // the char of the same value, 0–255.
            rs = new String(subsets, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
        }

        return rs;
    }


    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length);
        String hex;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF makes bytes unsigned: -1 becomes "ff", and 0x0A becomes "a", which
            // is padded to "0A" below.
            hex = Integer.toHexString(bytes[i] & 0xFF);

            if (hex.length() < 2) {
                sb.append(0);
            }

            sb.append(hex.toUpperCase());
        }

        return sb.toString();
    }

    public static byte[] hexStringToBytes(String s) {
        if (s == null || s.equals("")) {
            return null;
        }
        // Uppercasing lets lowercase digits match the uppercase lookup table.
        s = s.toUpperCase();
        // An odd trailing character is ignored; for example, "ABC" yields the single byte 0xAB.
        int length = s.length() / 2;
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (hexCharToByte(chars[pos]) << 4 | hexCharToByte(chars[pos + 1]));
        }
        return bytes;
    }

    public static byte hexCharToByte(char c) {
        // Returns the digit's position, 0–15, or -1 for a character outside the table.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String bytesToUtf8(byte[] b) {
        return bytesToUtf8Range(b, 0, b.length);
    }

    /**
     * Decodes the first len bytes.
     */
    public static String bytesToUtf8Prefix(byte[] b, int len) {
        return bytesToUtf8Range(b, 0, len);
    }

    public static String bytesToUtf8Range(byte[] b, int index, int len) {
        if (b == null || b.length == 0 || index < 0 || len <= 0 || index >= b.length || (b.length - index < len))
            return null;

        byte[] subset = new byte[len];
        System.arraycopy(b, index, subset, 0, len);
        // Malformed UTF-8 sequences become replacement characters rather than throwing.
        return new String(subset, StandardCharsets.UTF_8);
    }

    /**
     * Units are truncated, not rounded; for example, 1536 bytes gives "1KB", 1,572,864 bytes gives
     * "1.50MB", and 1536 MB gives "1.50GB".
     */
    public static String formatSize(long size) {
        if (size < 1024)
            return String.valueOf(size) + "B";

        long kb = size / 1024;
        if (kb < 1024)
            return String.valueOf(kb) + "KB";

        long kbRemainder = kb % 1024;
        long mb = kb / 1024;
        if (mb < 1024)
            return String.valueOf(mb * 100 / 100) + "." + String.format(Locale.ROOT, "%02d", kbRemainder * 100 / 1024 % 100) + "MB";

        // size in hundredths of a GB
        long gbHundredths = mb * 100 / 1024;
        return String.valueOf(gbHundredths / 100) + "." + String.format(Locale.ROOT, "%02d", gbHundredths % 100) + "GB";
    }
}
