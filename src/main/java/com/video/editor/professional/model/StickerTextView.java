/*
 * Wraps an AutoResizeTextView as the content of a StickerView, building it lazily in getMainView.
 * The other setters forward to that text view and the getters read from it; before getMainView has
 * run, setters do nothing and getters return null or 0. pixelsToSp converts a pixel measure to sp
 * using the display's scaled density.
 */
package com.video.editor.professional.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.video.editor.professional.utils.AutoResizeTextView;

public class StickerTextView extends StickerView {

    /**
     * Created once by getMainView and reused on later calls.
     */
    private AutoResizeTextView tv_main;

    public StickerTextView(Context context) {
        super(context);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the same text view on every call; only the first call builds it, with size 50, black
     * left-aligned text, id 1 and layout params filling the parent.
     */
    @Override
    @SuppressLint("ResourceType")
    public View getMainView() {
        if (tv_main != null) {
            return tv_main;
        }

        tv_main = new AutoResizeTextView(getContext());
        tv_main.setTextSize(50);
        tv_main.setTextColor(Color.BLACK);
        tv_main.setGravity(Gravity.LEFT);
        // The literal id 1 is why the ResourceType lint check is suppressed.
        tv_main.setId(1);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        tv_main.setLayoutParams(params);

        // Text stickers hide the flip control; the null check skips this when the base has no such
        // view.
        if (getImageViewFlip() != null) {
            getImageViewFlip().setVisibility(GONE);
        }

        return tv_main;
    }

    public void setText(String text) {
        if (tv_main != null)
            tv_main.setText(text);
    }

    public void setLineSpacing(Float add, Float mult) {
        if (tv_main != null)
            tv_main.setLineSpacing(add, mult);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        if (tv_main != null)
            tv_main.setShadowLayer(radius, dx, dy, color);
    }

    public void setPaintFlags(int flags) {
        if (tv_main != null)
            tv_main.setPaintFlags(flags);
    }

    /**
     * Overrides View.setPadding so padding goes to the text view, not this sticker, and is dropped
     * while the text view is absent.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (tv_main != null)
            tv_main.setPadding(left, top, right, bottom);
    }

    public void setTypeface(Typeface tf) {
        if (tv_main != null)
            tv_main.setTypeface(tf);
    }

    /**
     * Takes a Typeface style constant such as Typeface.BOLD and applies the matching default
     * typeface.
     */
    public void setTypeface(int tf) {
        if (tv_main != null)
            tv_main.setTypeface(Typeface.defaultFromStyle(tf));
    }

    public void setTextSize(float size) {
        if (tv_main != null)
            tv_main.setTextSize(size);
    }

    public void setGravity(int gravity) {
        if (tv_main != null)
            tv_main.setGravity(gravity);
    }

    public void setTextColor(int textColor) {
        if (tv_main != null)
            tv_main.setTextColor(textColor);
    }

    /**
     * Returns 0, a fully transparent color value, before the text view exists.
     */
    public int getCurrentTextColor() {
        if (tv_main != null)
            return tv_main.getCurrentTextColor();
        return 0;
    }

    public void setStroke(float width, int color, Paint.Join join, float miter) {
        if (tv_main != null)
            tv_main.setStroke(width, color, join, miter);
    }

    /**
     * Converts the text's CharSequence to a String; null before the text view exists.
     */
    public String getText() {
        if (tv_main != null)
            return tv_main.getText().toString();
        return null;
    }

    public Typeface getTypeface() {
        if (tv_main != null)
            return tv_main.getTypeface();
        return null;
    }

    public TextPaint getPaint() {
        if (tv_main != null)
            return tv_main.getPaint();
        return null;
    }

    public float getTextSize() {
        if (tv_main != null)
            return tv_main.getTextSize();
        return 0;
    }

    public int getPaintFlags() {
        if (tv_main != null)
            return tv_main.getPaintFlags();
        return 0;
    }

    @Override
    protected void onScaling(boolean release) {
        super.onScaling(release);
    }

    /**
     * Divides by the display's scaledDensity: 100 px at a scaledDensity of 2.0 gives 50 sp.
     */
    public static float pixelsToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return px / scaledDensity;
    }
}
