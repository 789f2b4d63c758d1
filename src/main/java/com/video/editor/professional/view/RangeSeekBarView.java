/*
 * Draws a two-thumb range bar and turns touches into values from 0 to max, passing each gesture to
 * the OnRangeSeekBarListener as start, seek and stop calls with the thumb index. The values live
 * in one array indexed by thumb, so 1 - index names the other thumb.
 */
package com.video.editor.professional.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.video.editor.professional.interfaces.OnRangeSeekBarListener;

/**
 * A bar with a start thumb (index 0) and an end thumb (index 1) over the values 0 to max; the user
 * drags the thumb nearest the finger, and the start never passes the end.
 */
public class RangeSeekBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;
    private final float[] values = new float[2];
    /**
     * Starts at 1 so both mappings have a scale before initThumbs runs.
     */
    private float max = 1;
    private int thumb;
    private OnRangeSeekBarListener listener;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbWidth = 12 * getResources().getDisplayMetrics().density;
    }

    public void setOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the scale to 0..max and puts the thumbs at 0 and end.
     */
    public void initThumbs(float max, float end) {
        this.max = max;
        values[0] = 0;
        values[1] = end;
        // The listener must already be set, as it is told of both starting positions.
        listener.onCreate(this, 0, 0);
        listener.onCreate(this, 1, end);
        invalidate();
    }

    public void setThumbValue(int index, float value) {
        values[index] = value;
        invalidate();
    }

    private float toX(float value) {
        // Leaves one thumb width at each end: with a width of 400 px, thumbs 24 px wide and max
        // 10,000, value 5,000 sits at 24 + 0.5 × 352 = 200.
        return thumbWidth + value / max * (getWidth() - 2 * thumbWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float height = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(thumbWidth, height / 3, getWidth() - thumbWidth, height * 2 / 3, paint);
        paint.setColor(Color.rgb(0x00, 0x77, 0xcc));
        canvas.drawRect(toX(values[0]), height / 3, toX(values[1]), height * 2 / 3, paint);
        paint.setColor(Color.rgb(0xff, 0x8f, 0x00));
        // The start thumb is drawn left of its value and the end thumb right of it, so both stay
        // visible when the values meet.
        canvas.drawRect(toX(values[0]) - thumbWidth, 0, toX(values[0]), height, paint);
        canvas.drawRect(toX(values[1]), 0, toX(values[1]) + thumbWidth, height, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Inverse of toX, clamped, so a finger beyond either end gives that end's value.
        float value = (event.getX() - thumbWidth) / (getWidth() - 2 * thumbWidth) * max;
        value = Math.max(0, Math.min(max, value));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On a tie, or with both thumbs at one value, a touch at or right of them takes
                // the end thumb and a touch left of the start takes the start thumb.
                thumb = Math.abs(value - values[0]) < Math.abs(value - values[1]) || value < values[0] ? 0 : 1;
                listener.onSeekStart(this, thumb, values[thumb]);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each thumb is held on its own side of the other, so start never exceeds end.
                values[thumb] = thumb == 0 ? Math.min(value, values[1]) : Math.max(value, values[0]);
                listener.onSeek(this, thumb, values[thumb]);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                listener.onSeekStop(this, thumb, values[thumb]);
                return true;
            default:
                return false;
        }
    }
}
