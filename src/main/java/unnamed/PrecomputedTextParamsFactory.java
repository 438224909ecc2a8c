/*
 * Static helper that starts a PrecomputedText.Params.Builder from the TextPaint used for text
 * measurement.
 */
package unnamed;

import android.text.PrecomputedText;
import android.text.TextPaint;

public abstract class PrecomputedTextParamsFactory
{
    public static PrecomputedText.Params.Builder newPrecomputedTextParamsBuilder(final TextPaint textPaint) {
        return new PrecomputedText.Params.Builder(textPaint);
    }
}
