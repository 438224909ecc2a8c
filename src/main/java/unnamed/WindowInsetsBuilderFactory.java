/*
 * Static helper that returns a new WindowInsets.Builder created with no source insets.
 */
package unnamed;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderFactory
{
    public static WindowInsets.Builder newWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
