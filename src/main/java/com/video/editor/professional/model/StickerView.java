package com.video.editor.professional.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A frame around the view that getMainView returns, with a scale control at its bottom right and a
 * flip control at its top left. Dragging the sticker moves it, dragging the scale control resizes
 * it, and the flip control mirrors the main view.
 */
public abstract class StickerView extends FrameLayout {

    private ImageView iv_scale, iv_flip;
    private float lastX, lastY;

    public StickerView(Context context) {
        super(context);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int controlSize = (int) (24 * getResources().getDisplayMetrics().density);
        // The flip control exists before getMainView runs, so that a subclass can hide it there.
        iv_flip = new ImageView(context);
        iv_flip.setImageResource(android.R.drawable.ic_menu_rotate);
        iv_scale = new ImageView(context);
        iv_scale.setImageResource(android.R.drawable.ic_menu_crop);

        final View mainView = getMainView();
        addView(mainView);
        ((MarginLayoutParams) mainView.getLayoutParams()).setMargins(controlSize / 2, controlSize / 2, controlSize / 2, controlSize / 2);
        addView(iv_scale, new LayoutParams(controlSize, controlSize, Gravity.BOTTOM | Gravity.END));
        addView(iv_flip, new LayoutParams(controlSize, controlSize, Gravity.TOP | Gravity.START));

        iv_flip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainView.setScaleX(-mainView.getScaleX());
            }
        });
        iv_scale.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    getLayoutParams().width = Math.max(iv_scale.getWidth() * 2, getWidth() + (int) (event.getRawX() - lastX));
                    getLayoutParams().height = Math.max(iv_scale.getHeight() * 2, getHeight() + (int) (event.getRawY() - lastY));
                    requestLayout();
                    onScaling(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    onScaling(true);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setX(getX() + event.getRawX() - lastX);
            setY(getY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }

    public abstract View getMainView();

    public ImageView getImageViewFlip() {
        return iv_flip;
    }

    /**
     * Called while the scale control resizes the sticker (false) and when the finger lifts (true).
     */
    protected void onScaling(boolean release) {
    }
}
