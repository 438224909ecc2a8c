/*
 * Symmetric text packing for QR codes: decompress undoes compress for any text, and failures come
 * back as null.
 */
package com.talsazo.utility.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Packs text for a QR code: compress gives the Base64 text (no line breaks) of the gzip of the
 * UTF-8 bytes, decompress turns such text back. Text that is not of that form decompresses to null.
 */
public class GZipUtils {

    public static String compress(String text) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            // Closing writes the gzip trailer; taking the bytes before close would give an
            // incomplete stream that decompress rejects.
            gzip.close();
            // NO_WRAP keeps the result on one line; the DEFAULT decoding in decompress accepts it
            // as well as wrapped text.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public static String decompress(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] packed = Base64.decode(text, Base64.DEFAULT);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(packed));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads to the end of the gzip data, so output of any length is rebuilt; a truncated
            // stream throws an IOException here and gives null.
            while ((n = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            // not Base64, or not gzip inside
            LogUtils.d("not compressed text: " + e);
            return null;
        }
    }
}
