/*
 * Static helper that writes the colorMode field of a Configuration directly, changing the passed
 * object.
 */
package unnamed;

import android.content.res.Configuration;

public abstract class ConfigurationColorModeSetter
{
    public static void setColorMode(final Configuration configuration, final int colorMode) {
        configuration.colorMode = colorMode;
    }
}
