package com.video.editor.professional.interfaces;

/**
 * Receives the index of a tapped frame.
 */
public interface OnFrameClickListener {
    void onFrameClicked(int position);
}
