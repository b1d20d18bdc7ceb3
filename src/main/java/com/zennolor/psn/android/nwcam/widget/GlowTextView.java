/*
 * Draws text that can have an outline. Four attributes are read once at construction: the outline
 * switch, the outline width, the outline color and the fill color. When the outline is on, onDraw
 * stacks two more passes over the normal one, a stroked pass in the border color and then a filled
 * pass in the fill color. Every pass uses the TextView's own Paint, so each pass resets the stroke
 * width, style, fake bold and shadow that the other pass changed.
 */
package com.zennolor.psn.android.nwcam.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zennolor.psn.android.nwcam.R;

public class GlowTextView extends AppCompatTextView {

    private boolean mEnableStroke = true;
    private int borderColor = Color.WHITE;
    private int borderWidth = 1;
    private Paint mTextPaint;
    private int textColor;

    public GlowTextView(Context context) {
        this(context, null);
    }

    public GlowTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GlowTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
        // This is the very Paint the TextView draws with, so changes made to it in onDraw shape
        // what super.onDraw paints.
        mTextPaint = getPaint();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GlowTextView);
        // Index 2 of the styleable array turns the outline on. When the attribute is absent it
        // defaults to false, which replaces the field's initial true.
        mEnableStroke = a.getBoolean(2,
                false);
        // Index 1 is read as a pixel size, so a dimension such as 2dp is converted for the screen
        // density. It falls back to 1 pixel.
        borderWidth = a.getDimensionPixelSize(
                1, 1);
        borderColor = a.getColor(0,
                Color.WHITE);
        // Index 4 gives the fill color for the second pass. When unset it falls back to the
        // default_text_dark color resource.
        textColor = a.getColor(4,
                getResources().getColor(R.color.default_text_dark));
        a.recycle();
    }

    public void setGlowTextViewColor(int color) {
        // Only stores the color. The fill pass reads it on the next draw, and only while the
        // outline is enabled.
        textColor = color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This normal pass runs whether or not the outline is enabled, so with the outline off the
        // view draws as a plain TextView.
        super.onDraw(canvas);
        if (mEnableStroke) {
            // Draw the outline first, then the fill on top of it
            setTextColor(borderColor);
            mTextPaint.setStrokeWidth(borderWidth);
            mTextPaint.setStyle(Paint.Style.STROKE);
            mTextPaint.setFakeBoldText(true);
            // Radius 1 with color 0 sets a transparent shadow for the stroke pass, and the fill
            // pass below clears it with radius 0.
            mTextPaint.setShadowLayer(1f, 0, 0, 0);
            super.onDraw(canvas);

            setTextColor(textColor);
            mTextPaint.setStrokeWidth(0);
            mTextPaint.setStyle(Paint.Style.FILL);
            mTextPaint.setFakeBoldText(false);
            mTextPaint.setShadowLayer(0, 0, 0, 0);
            super.onDraw(canvas);
        }
    }
}
