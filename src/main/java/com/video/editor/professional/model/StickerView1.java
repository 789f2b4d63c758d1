/*
 * Adds nothing to StickerView: each of its three constructors passes straight to the matching
 * StickerView one, and subclasses still supply getMainView.
 */
package com.video.editor.professional.model;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticker frame of StickerView under the name StickerTextView1 extends.
 */
public abstract class StickerView1 extends StickerView {

    public StickerView1(Context context) {
        super(context);
    }

    public StickerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
