/*
 * Draws spanned text as a smaller superscript. It shifts the baseline up by the difference between
 * the full-size and reduced ascents, so the tops of both line up. A fraction between 0 and 1
 * scales that lift down. Measuring reuses the drawing logic, so the laid-out size matches what is
 * drawn.
 */
package com.talsazo.utility.ui;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {

    /**
     * A divisor of 2 halves the surrounding text size.
     */
    protected int fontScale = 2;
    protected float shiftPercentage = 0;

    public TopAlignSuperscriptSpan() {
    }

    public TopAlignSuperscriptSpan(float percentage) {
        // Values outside the open range (0, 1) are ignored, leaving 0, which gives full top
        // alignment.
        if (percentage > 0 && percentage < 1) {
            this.shiftPercentage = percentage;
        }
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        final float ascent = tp.ascent();
        tp.setTextSize(tp.getTextSize() / fontScale);
        final float newAscent = tp.getFontMetrics().ascent;
        // The shift works out to (ascent - newAscent) * (1 - p); for example, ascent -40, new
        // ascent -20 and p 0.25 add -15, raising the text by 15 px.
        tp.baselineShift += ascent - ascent * shiftPercentage - (newAscent - shiftPercentage * newAscent);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        // Measurement must see the same reduced size as drawing, or the line height would not
        // match what is drawn.
        updateDrawState(p);
    }
}
