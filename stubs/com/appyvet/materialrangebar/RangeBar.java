// Stand-in for RangeBar of the Material Range Bar library (com.appyvet.materialrangebar), which no
// registry serves; written from its callers here. Ticks run from 0 to tickEnd in steps of 1, both
// pins start at the ends, and dragging moves the pin nearest the finger to the tick under it.
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeBarChangeListener listener;
    private int tickEnd, left, right;

    /**
     * This stub's constructor passes the XML attributes only to View and reads none of them, so
     * ticks and colours set in a layout have no effect here, unlike the library's RangeBar, which
     * reads its attributes there.
     */
    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public void setTickEnd(float tickEnd) {
        this.tickEnd = (int) tickEnd;
        left = 0;
        right = this.tickEnd;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    private float pinX(int tick) {
        float margin = getHeight() / 2f;
        return margin + (getWidth() - 2 * margin) * tick / Math.max(1, tickEnd);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(pinX(0), y, pinX(tickEnd), y, paint);
        paint.setColor(Color.rgb(0x00, 0x77, 0xcc));
        canvas.drawLine(pinX(left), y, pinX(right), y, paint);
        canvas.drawCircle(pinX(left), y, y / 2, paint);
        canvas.drawCircle(pinX(right), y, y / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float margin = getHeight() / 2f;
        int tick = Math.round((event.getX() - margin) / (getWidth() - 2 * margin) * tickEnd);
        tick = Math.max(0, Math.min(tickEnd, tick));
        int oldLeft = left, oldRight = right;
        if (Math.abs(tick - left) < Math.abs(tick - right) || (tick < left)) {
            left = Math.min(tick, right);
        } else {
            right = Math.max(tick, left);
        }
        if ((left != oldLeft || right != oldRight) && listener != null) {
            listener.onRangeChangeListener(this, left, right, String.valueOf(left), String.valueOf(right));
        }
        invalidate();
        return true;
    }
}
