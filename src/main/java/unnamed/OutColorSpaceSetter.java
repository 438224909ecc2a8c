/*
 * Static helper that assigns the outColorSpace field of BitmapFactory options, changing the passed
 * object.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class OutColorSpaceSetter
{
    public static void setOutColorSpace(final BitmapFactory.Options options, final ColorSpace outColorSpace) {
        options.outColorSpace = outColorSpace;
    }
}
