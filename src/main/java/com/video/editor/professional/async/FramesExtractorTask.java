/*
 * Decodes one thumbnail per second of a video file on the AsyncTask background thread and hands
 * each, with its time, to onProgressUpdate on the main thread, which appends a clickable 80 by 60
 * ImageView to the given bar.
 */
package com.video.editor.professional.async;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.video.editor.professional.interfaces.OnFrameClickListener;

import java.io.IOException;

/**
 * Reads one frame a second of a video off the main thread and adds each to the bar as a
 * thumbnail; tapping a thumbnail hands its time in microseconds to the listener.
 */
public class FramesExtractorTask extends AsyncTask<String, Object, Void> {

    private static final int THUMB_WIDTH = 80, THUMB_HEIGHT = 60;

    private final LinearLayout bar;
    private final OnFrameClickListener listener;

    public FramesExtractorTask(LinearLayout bar, OnFrameClickListener listener) {
        this.bar = bar;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... paths) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(paths[0]);
            // Duration metadata is in milliseconds and getFrameAtTime takes microseconds, hence
            // the factor 1,000; a 3,500 ms video gives thumbnails at 0, 1, 2 and 3 s.
            long durationUs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
            for (long time = 0; time < durationUs; time += 1000000) {
                // OPTION_CLOSEST_SYNC takes the nearest key frame, so neighbouring thumbnails can
                // show the same picture.
                Bitmap frame = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null) {
                    publishProgress(time, Bitmap.createScaledBitmap(frame, THUMB_WIDTH, THUMB_HEIGHT, true));
                }
            }
        } catch (RuntimeException e) {
            // A missing duration or unreadable source ends the loop; thumbnails already published
            // stay in the bar.
            Log.d("FramesExtractorTask", "no frames from " + paths[0], e);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.d("FramesExtractorTask", e.toString());
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        // Values arrive as the pair given to publishProgress: the time as a Long, then the scaled
        // bitmap.
        final long time = (Long) values[0];
        ImageView thumb = new ImageView(bar.getContext());
        thumb.setImageBitmap((Bitmap) values[1]);
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFrameClicked((int) time);
            }
        });
        bar.addView(thumb);
    }
}
