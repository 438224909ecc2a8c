/*
 * Stand-in for XUtil (com.xuexiang.xutil), which no registry serves: IntentUtils, Android intents
 * the app starts for a result.
 */
package com.xuexiang.xutil.app;

import android.content.Intent;

public final class IntentUtils {

    private IntentUtils() {
    }

    /** An intent that picks an openable document of the given MIME type (e.g. "image/*"). */
    public static Intent getDocumentPickerIntent(String mimeType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        return intent;
    }
}
