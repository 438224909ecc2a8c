// Stand-in for HMS Scan Kit's ScanUtil (com.huawei.hms.hmsscankit.ScanUtil): decodeWithBitmap finds
// the QR codes and barcodes in a picture with zxing core (every format zxing reads, several codes
// per picture) and returns them as HmsScan[] (empty when there is none).
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class ScanUtil {
    private ScanUtil() {
    }

    /**
     * Context and options are ignored in this stub, unlike Scan Kit, which decodes according to
     * the options it is given (such as photo mode).
     */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) {
            return new HmsScan[0];
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        // A set keeps the first-found order but merges codes with equal text, so two identical
        // codes in one picture give a single HmsScan.
        Set<String> values = new LinkedHashSet<>();
        decode(new BinaryBitmap(new HybridBinarizer(source)), hints, values);
        if (values.isEmpty()) {
            decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints, values);
        }
        HmsScan[] scans = new HmsScan[values.size()];
        int i = 0;
        for (String value : values) {
            scans[i++] = new HmsScan(value);
        }
        return scans;
    }

    private static void decode(BinaryBitmap image, Map<DecodeHintType, Object> hints, Set<String> values) {
        try {
            Result[] results = new GenericMultipleBarcodeReader(new MultiFormatReader()).decodeMultiple(image, hints);
            for (Result result : results) {
                values.add(result.getText());
            }
        } catch (NotFoundException e) {
            // nothing in this binarisation
        }
    }
}
