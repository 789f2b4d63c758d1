/*
 * Lets one listener follow the scroll position of this view as it changes.
 */
package com.video.editor.professional.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that reports each scroll to its listener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollX, int scrollY, int clampedX, int clampedY);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        this.onScrollChangedListener = onScrollChangedListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            // The last two arguments are the previous offsets oldl and oldt, passed on after the
            // view has scrolled; with no listener set nothing is reported.
            onScrollChangedListener.onScrollChanged(l, t, oldl, oldt);
        }
    }
}
