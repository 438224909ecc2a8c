/*
 * Builds explicit intents and opens MainActivity from any context.
 */
package com.talsazo.utility;

import android.content.Context;
import android.content.Intent;

public class AppPageDispatch {

    public static Intent createIntent(Context context, Class cls) {
        return new Intent(context, cls);
    }

    public static void openMainActivity(Context context) {
        Intent intent = createIntent(context, MainActivity.class);

        // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP finishes activities
        // above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("BOOLEAN_PARAM", true);
        context.startActivity(intent);
    }
}
