/*
 * Declares a utility class with no members, so it offers nothing to call.
 */
package com.talsazo.utility.utils;

public class CProgressDialogUtils {
}
