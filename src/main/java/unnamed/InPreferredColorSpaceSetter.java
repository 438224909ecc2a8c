/*
 * Static helper that sets the color space BitmapFactory should prefer when decoding with these
 * options.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;

public abstract class InPreferredColorSpaceSetter
{
    public static void setInPreferredColorSpace(final BitmapFactory.Options options, final ColorSpace colorSpace) {
        options.inPreferredColorSpace = colorSpace;
    }
}
