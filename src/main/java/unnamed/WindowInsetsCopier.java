/*
 * Static helper that returns a WindowInsets.Builder prefilled with the values of existing insets.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsCopier
{
    public static WindowInsets.Builder copyWindowInsetsBuilder(final WindowInsets windowInsets) {
        return new WindowInsets.Builder(windowInsets);
    }
}
