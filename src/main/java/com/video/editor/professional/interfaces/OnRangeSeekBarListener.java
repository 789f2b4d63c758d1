/*
 * Four callbacks, each given the RangeSeekBarView, an index and a float value, for creation,
 * seeking, and seek start and stop.
 */
package com.video.editor.professional.interfaces;

import com.video.editor.professional.view.RangeSeekBarView;

public interface OnRangeSeekBarListener {
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
