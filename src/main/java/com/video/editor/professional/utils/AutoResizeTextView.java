/*
 * Keeps the size given through setTextSize as a ceiling in pixels and, on every measure with a
 * bounded height, picks the largest whole-pixel size at or below it whose wrapped text fits the
 * padded box. Drawing can add an outline by painting the text twice, stroked then filled, while a
 * flag stops the colour swaps from requesting redraws.
 */
package com.video.editor.professional.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text below the size it was given until the text fits inside the
 * view, and can draw an outline around the text.
 */
public class AutoResizeTextView extends TextView {

    private float maxTextSize;
    private float strokeWidth, strokeMiter;
    private int strokeColor;
    private Paint.Join strokeJoin;
    private boolean drawingStroke;

    public AutoResizeTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize is in pixels, so the ceiling is in pixels whatever unit the caller used;
        // onMeasure shrinks through super.setTextSize, which skips this override and leaves the
        // ceiling intact.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // A new text can need another size, so the view is measured again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // With no height limit there is nothing to fit, and the size stays as it was.
        if (width > 0 && height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            TextPaint paint = new TextPaint(getPaint());
            float size = maxTextSize;
            // A 40 px ceiling that first fits at 32 px builds nine layouts; at 1 px the loop stops
            // even if the text still overflows.
            while (size > 1) {
                paint.setTextSize(size);
                StaticLayout layout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, width)
                        .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).build();
                if (layout.getHeight() <= height) {
                    break;
                }
                size--;
            }
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        strokeWidth = width;
        strokeColor = color;
        strokeJoin = join;
        strokeMiter = miter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth > 0) {
            // The outline is the text drawn once more beneath the fill, stroked in its colour.
            ColorStateList textColors = getTextColors();
            TextPaint paint = getPaint();
            drawingStroke = true;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeJoin(strokeJoin);
            paint.setStrokeMiter(strokeMiter);
            setTextColor(strokeColor);
            super.onDraw(canvas);
            // The fill style and the original colours are restored before the normal draw on top
            // of the outline.
            paint.setStyle(Paint.Style.FILL);
            setTextColor(textColors);
            drawingStroke = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void invalidate() {
        // Swapping the colour for the outline must not ask for another draw.
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
