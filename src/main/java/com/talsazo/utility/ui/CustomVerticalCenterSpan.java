/*
 * Draws its text range at a fixed pixel size, centred vertically in the line; getSize and draw
 * both measure with the same resized copy of the paint.
 */
package com.talsazo.utility.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 *  CustomVerticalCenterSpan
 * 使用新的Paint按指定字号绘制范围内的文字，并使其垂直居中。
 */
public class CustomVerticalCenterSpan extends ReplacementSpan {
    private int fontSizePx;

    public CustomVerticalCenterSpan(int px) {
        fontSizePx = px;
    }

    /** 获取{new TextPaint(Paint)}，设置字号
     * @param paint 画笔
     * @return TextPaint
     */
    private TextPaint getCustomTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(fontSizePx);
        return textPaint;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The span's width is the text measured at fontSizePx; fm is left unchanged, so the line
        // height comes from the surrounding text.
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        return (int) textPaint.measureText(subText.toString());
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = getCustomTextPaint(paint);
        Paint.FontMetricsInt metrics = textPaint.getFontMetricsInt();
        //计算y偏移
        int transY = (metrics.descent + metrics.ascent + y + y) / 2 - (top + bottom) / 2;

        // transY is the text's centre minus the line's centre; with ascent -30, descent 8, y 100,
        // top 60 and bottom 110 it is 89 - 85 = 4, so the baseline moves to 96.
        canvas.drawText(subText.toString(),x,y-transY,textPaint);
    }
}
