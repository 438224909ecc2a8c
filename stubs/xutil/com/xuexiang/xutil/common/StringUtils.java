/*
 * Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: StringUtils.
 */
package com.xuexiang.xutil.common;

import java.util.Collection;

public final class StringUtils {

    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** The items' texts joined with the separator ("" for null or an empty collection). */
    public static String listToString(Collection<?> items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                sb.append(separator);
            }
            sb.append(item);
            first = false;
        }
        return sb.toString();
    }
}
