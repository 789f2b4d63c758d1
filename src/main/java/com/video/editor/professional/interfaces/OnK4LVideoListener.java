/*
 * Declares one no-argument callback for when a video is prepared.
 */
package com.video.editor.professional.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
