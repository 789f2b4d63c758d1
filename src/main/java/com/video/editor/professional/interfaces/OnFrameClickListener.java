package com.video.editor.professional.interfaces;

/**
 * Receives the time of a tapped frame, in microseconds.
 */
public interface OnFrameClickListener {
    void onFrameClicked(int position);
}
