/*
 * One callback receiving a time, a maximum and a scale.
 */
package com.video.editor.professional.interfaces;

public interface OnProgressVideoListener {
    void updateProgress(int time, int max, float scale);
}
