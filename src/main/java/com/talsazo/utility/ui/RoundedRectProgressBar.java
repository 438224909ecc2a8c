/*
 * Draws a horizontal progress bar as a custom View: a rounded background filling the view, a
 * rounded bar whose width is the progress share of that width, and the progress number as text.
 * Colors are read from styled XML attributes in the constructor. onMeasure derives the corner
 * radius from the measured height, and onDraw reads both. setProgress clamps its value to 0–100
 * and asks for a redraw.
 */
package com.talsazo.utility.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talsazo.utility.R;

public class RoundedRectProgressBar extends View {
    private   int barColor;//进度条颜色
    private int textColor;//字体颜色
    private int backColor;//背景颜色
    private float radius;//圆角半径

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Writing this field directly skips the 0–100 clamp and the redraw that setProgress performs.
     */
    public int progress=0;   //进度

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedRectProgressBar,defStyleAttr, 0);
        // Only attributes actually set in XML or a style are visited, so a color that is not set
        // keeps its field default of 0, which is transparent.
        final int N = a.getIndexCount();
        for(int i=0;i<N;i++){
            int attr = a.getIndex(i);
            switch (attr){
                case R.styleable.RoundedRectProgressBar_backColor:  //设置 背景颜色
                    backColor = a.getColor(attr, Color.GRAY);
                    break;
                case R.styleable.RoundedRectProgressBar_textColor:  //设置 字体颜色
                    textColor = a.getColor(attr, Color.WHITE);
                    break;
                case R.styleable.RoundedRectProgressBar_barColor:  //设置 进度条颜色
                    barColor = a.getColor(attr, Color.GREEN);
                    break;

            }
        }
        // Returns the TypedArray to the framework's pool, so it must not be read after this line.
        a.recycle();  //回收
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        mPaint.setColor(backColor);
        mPaint.setStyle(Paint.Style.FILL);
        RectF rectF = new RectF(0,0,getMeasuredWidth(),getMeasuredHeight());

        //画出 矩形的背景
        canvas.drawRoundRect(rectF,radius,radius,mPaint);

        mPaint.setColor(barColor);
        mPaint.setStyle(Paint.Style.FILL);  //实心矩形

        //画出 进度条矩形
        RectF barRect = new RectF(0,0,getMeasuredWidth()*progress/100f,getMeasuredHeight());
        canvas.drawRoundRect(barRect,radius,radius,mPaint);

        mPaint.setColor(textColor);
        // The text size scales with the height; for example, a height of 70 gives 20.
        mPaint.setTextSize(getMeasuredHeight()/3.5f);

        //画出 进度条文本
        canvas.drawText(" "+progress, 20, getMeasuredHeight()/2f-mPaint.getFontMetrics().ascent/2-mPaint.getFontMetrics().descent/2, mPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The radius tracks the height using integer division; for example, 52 / 5 gives 10.
        radius = getMeasuredHeight()/5;
    }

    /**
     * Out-of-range input is clamped rather than rejected: 150 becomes 100 and -5 becomes 0.
     */
    public void setProgress(int progress){
        if(progress>100){
            this.progress=100;
        }else if(progress<0){
            this.progress=0;
        }else{
            this.progress = progress;
        }
        // postInvalidate schedules onDraw and may be called from a non-UI thread.
        this.postInvalidate();
    }
}
