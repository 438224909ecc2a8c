/*
 * Static helper that writes the display-cutout layout mode into the given window layout
 * parameters, changing them in place.
 */
package unnamed;

import android.view.WindowManager;

public abstract class LayoutParamsCutoutSetter
{
    public static void setLayoutInDisplayCutoutMode(final WindowManager.LayoutParams layoutParams, final int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
