/*
 * Holds one shared ZXing encode-hint map, built in a static initializer, that sets the character
 * set to UTF-8.
 */
package com.talsazo.utility.utils;

import com.google.zxing.EncodeHintType;

import java.util.EnumMap;
import java.util.Map;

public class DMCodeEncoder {
    public static final Map<EncodeHintType, Object> hintMap;

    static {
        hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
    }
}
