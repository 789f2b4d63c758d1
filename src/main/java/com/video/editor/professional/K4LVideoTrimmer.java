/*
 * Plays a video in an inflated layout, keeps a start and end selection in milliseconds that a
 * RangeSeekBarView edits, and on save cuts that span into a new MP4 on a worker thread. When the
 * VideoView is prepared, the selection is reset to the first min(duration, max) milliseconds, the
 * thumbs are placed, and a 100 ms loop starts that moves a playback bar and jumps back to the
 * start once playback reaches the end. setMaxDuration and the K4L listener are read in onPrepared
 * and the trim listener by the buttons, so they are set before preparing or tapping. The cut keeps
 * whole samples and moves the start back to a key frame.
 */
package com.video.editor.professional;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.video.editor.professional.interfaces.OnK4LVideoListener;
import com.video.editor.professional.interfaces.OnProgressVideoListener;
import com.video.editor.professional.interfaces.OnRangeSeekBarListener;
import com.video.editor.professional.interfaces.OnTrimVideoListener;
import com.video.editor.professional.view.RangeSeekBarView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Plays a clip, lets the user choose a start and an end of at most the max duration, and cuts that
 * part into a new MP4 file on save.
 */
public class K4LVideoTrimmer extends FrameLayout {

    private final VideoView videoView;
    private final RangeSeekBarView rangeSeekBar;
    private final TextView selectionText;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;
    private final OnProgressVideoListener onProgressVideoListener;
    private Uri src;
    /**
     * All in milliseconds.
     */
    private int maxDuration, duration, start, end;

    /**
     * Reports the playback position while the view lives and loops playback inside the selection.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            int time = videoView.getCurrentPosition();
            // The position reported below is the one read before this jump back to the selection
            // start.
            if (time >= end) {
                videoView.seekTo(start);
            }
            // The scale turns milliseconds into percent: for a 20,000 ms video, 5,000 ms gives 25
            // on a bar of max 100.
            onProgressVideoListener.updateProgress(time, duration, 100f / duration);
            postDelayed(this, 100);
        }
    };

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_trimmer, this, true);
        videoView = findViewById(R.id.video_loader);
        rangeSeekBar = findViewById(R.id.range);
        selectionText = findViewById(R.id.selection);
        final ProgressBar playbackBar = findViewById(R.id.playback);

        onProgressVideoListener = new OnProgressVideoListener() {
            @Override
            public void updateProgress(int time, int max, float scale) {
                playbackBar.setProgress((int) (time * scale));
            }
        };

        rangeSeekBar.setOnRangeSeekBarListener(new OnRangeSeekBarListener() {
            @Override
            public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
            }

            @Override
            public void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value) {
                if (index == 0) {
                    start = (int) value;
                } else {
                    end = (int) value;
                }
                // The selection never grows past the max duration: the other thumb follows.
                if (end - start > maxDuration) {
                    if (index == 0) {
                        end = start + maxDuration;
                    } else {
                        start = end - maxDuration;
                    }
                    // With a max of 10,000 ms and start at 0, dragging the end to 15,000 sets
                    // start to 5,000 and moves thumb 0 there; 1 - index names the other thumb.
                    rangeSeekBarView.setThumbValue(1 - index, index == 0 ? end : start);
                }
                videoView.seekTo(index == 0 ? start : end);
                showSelection();
            }

            @Override
            public void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value) {
                videoView.pause();
            }

            @Override
            public void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value) {
                // After any drag, playback restarts from the selection start.
                videoView.seekTo(start);
                videoView.start();
            }
        });

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                duration = mp.getDuration();
                start = 0;
                // maxDuration is 0 until setMaxDuration runs; a 5-minute limit on a 2-minute clip
                // gives end 120,000.
                end = Math.min(duration, maxDuration);
                rangeSeekBar.initThumbs(duration, end);
                showSelection();
                videoView.start();
                // Removing first keeps a second prepare, such as after a new setVideoURI, from
                // running two loops.
                removeCallbacks(progress);
                post(progress);
                onK4LVideoListener.onVideoPrepared();
            }
        });

        findViewById(R.id.save).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onTrimVideoListener.cancelAction();
            }
        });
    }

    /**
     * The longest selection, in seconds.
     */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener onTrimVideoListener) {
        this.onTrimVideoListener = onTrimVideoListener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener onK4LVideoListener) {
        this.onK4LVideoListener = onK4LVideoListener;
    }

    public void setVideoURI(Uri videoURI) {
        src = videoURI;
        videoView.setVideoURI(videoURI);
    }

    public void setVideoInformationVisibility(boolean visible) {
        selectionText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void destroy() {
        removeCallbacks(progress);
        videoView.stopPlayback();
    }

    private void showSelection() {
        selectionText.setText(String.format(Locale.US, "%s - %s (%s)", format(start), format(end), format(end - start)));
    }

    private static String format(int millis) {
        // Minutes do not wrap at an hour: 125,000 ms gives 02:05 and 3,725,000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", millis / 60000, millis / 1000 % 60);
    }

    private void save() {
        onTrimVideoListener.onTrimStarted();
        final String srcPath = src.getPath();
        final String outPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + System.currentTimeMillis() + "trim.mp4";
        // Taken in seconds into final locals, so thumb moves after the tap do not change a cut
        // already under way.
        final double from = start / 1000.0, to = end / 1000.0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getResult and onError are both called on this worker thread, not the UI thread.
                try {
                    cut(srcPath, outPath, from, to);
                } catch (IOException | RuntimeException e) {
                    onTrimVideoListener.onError("Trimming failed: " + e.getMessage());
                    return;
                }
                onTrimVideoListener.getResult(Uri.parse(outPath));
            }
        }).start();
    }

    /**
     * Copies the samples from the key frame at or before from up to to (in seconds) into a new
     * MP4 file.
     */
    private static void cut(String srcPath, String outPath, double from, double to) throws IOException {
        Movie movie = MovieCreator.build(srcPath);
        List<Track> tracks = movie.getTracks();
        // The track list is emptied so that only the cropped copies added below end up in the
        // movie.
        movie.setTracks(new ArrayList<Track>());
        // syncTime never returns more than the from it is given, so each later track can only move
        // the start further back and all tracks share one start.
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                from = syncTime(track, from);
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale(), time = 0;
            int first = 0, last = 0;
            // first and last count samples starting before from and before to, so CroppedTrack
            // keeps samples first to last - 1. With timescale 1,000, samples 500 long, from 1.0
            // and to 2.0: first is 2 and last is 4, keeping the samples starting at 1.0 and 1.5.
            for (int i = 0; i < durations.length; i++) {
                if (time < from) {
                    first = i + 1;
                }
                if (time < to) {
                    last = i + 1;
                }
                time += durations[i] / timescale;
            }
            movie.addTrack(new CroppedTrack(track, first, last));
        }
        EpEditor.save(movie, outPath);
    }

    private static double syncTime(Track track, double from) {
        long[] durations = track.getSampleDurations(), syncSamples = track.getSyncSamples();
        double timescale = track.getTrackMetaData().getTimescale(), time = 0, syncTime = 0;
        // Sync sample numbers are 1-based and ascending, hence i + 1 and the single cursor next.
        // With key frames 1 and 5, 0.5 s samples and from 2.2, the loop stops at the sample
        // starting at 2.5 and returns 2.0; with no key frame at or before from it returns 0.
        for (int i = 0, next = 0; i < durations.length && time <= from; i++) {
            if (next < syncSamples.length && syncSamples[next] == i + 1) {
                syncTime = time;
                next++;
            }
            time += durations[i] / timescale;
        }
        return syncTime;
    }
}
