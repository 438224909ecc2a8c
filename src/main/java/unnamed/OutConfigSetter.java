/*
 * Static helper that assigns the outConfig bitmap configuration field on the given decode options.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public abstract class OutConfigSetter
{
    public static void setOutConfig(final BitmapFactory.Options options, final Bitmap.Config outConfig) {
        options.outConfig = outConfig;
    }
}
