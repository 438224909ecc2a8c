/*
 * Static helper that creates a WindowInsetsAnimation for the inset types in typeMask, with the
 * given interpolator and duration in milliseconds.
 */
package unnamed;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsAnimationFactory
{
    public static WindowInsetsAnimation newWindowInsetsAnimation(final int typeMask, final Interpolator interpolator, final long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
