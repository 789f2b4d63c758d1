/*
 * Drives EditorActivity under Robolectric through its panels as a user would and checks what the
 * preview shows. setUp builds a fresh activity for each test and keeps its video view and text
 * sticker. Each test opens a panel by clicking its button and letting the main looper run for 200
 * ms, then clicks cells, moves seek bars or drags a range bar pin. Time ranges are checked by
 * seeking the video and idling again, so visibility follows from whatever the activity posts to
 * the main looper. Tests that set a range first store a video path and a 10 s duration in
 * preferences and in the metadata shadow.
 */
package com.video.editor.professional;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.editor.professional.model.Constant;
import com.video.editor.professional.model.StickerTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each panel opened from its button and used as a user would, changing the editor's preview.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    private EditorActivity activity;
    private VideoView video;
    private StickerTextView text;

    /**
     * A player that keeps the speed it is given and reports a set duration.
     */
    static class Player extends MediaPlayer {
        /**
         * Last speed passed to setPlaybackParams; it stays 0 until the activity calls it, so the
         * asserts show that the call happened.
         */
        float speed;
        /**
         * Returned by getDuration; tests set it to make a prepared video look that long, and it is
         * 0 otherwise.
         */
        int duration;

        @Override
        public void setPlaybackParams(PlaybackParams params) {
            // The override keeps only the speed and does not call super, so no real playback
            // engine is involved.
            speed = params.getSpeed();
        }

        @Override
        public int getDuration() {
            return duration;
        }
    }

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views are laid out and findViewById finds them.
        activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        video = activity.findViewById(R.id.video);
        text = activity.findViewById(R.id.text_sticker);
    }

    static void idle() {
        // Runs the main-looper tasks that fall due in the next 200 ms of the fake clock, letting
        // work the activity posts with short delays happen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private View openPanel(int button) {
        activity.findViewById(button).performClick();
        idle();
        // Every panel is looked up under the same id, and only after the click and the idle.
        return activity.findViewById(R.id.panel);
    }

    /**
     * Reaches only cells the recycler has already laid out as children; position 1 is the second
     * cell.
     */
    private static void tapCell(View panel, int position) {
        ((RecyclerView) panel.findViewById(R.id.recycler_view)).getChildAt(position).performClick();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, and the event goes straight to the view with meta
        // state 0.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Drags the range bar's nearest pin to the tick, ticks running from 0 to tickEnd.
     */
    private static void dragPin(View panel, int tick, int tickEnd) {
        View bar = panel.findViewById(R.id.rangebar1);
        float margin = bar.getHeight() / 2f;
        // Pins sit inside a margin of half the bar's height at each end, as in RangeBar's pinX.
        // For a bar 1000 px wide and 40 px high, tick 3 of 10 gives x = 20 + 960 * 3 / 10 = 308.
        float x = margin + (bar.getWidth() - 2 * margin) * tick / tickEnd;
        // The down alone moves the pin nearest this x to the tick; the up only ends the gesture.
        touch(bar, MotionEvent.ACTION_DOWN, x, margin);
        touch(bar, MotionEvent.ACTION_UP, x, margin);
    }

    private void storeVideo(String path, String durationMillis) {
        // commit() writes at once, so the path is in place before any later step reads it.
        activity.getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE).edit().putString(Constant.PATH, path).commit();
        // The metadata shadow answers duration queries for this path with the given string, since
        // no file exists there.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, durationMillis);
    }

    private void assertShownAt(View view, int millis, int visibility) {
        // Seeking and then idling lets the activity react to the new position before the
        // visibility is read.
        video.seekTo(millis);
        idle();
        assertEquals(visibility, view.getVisibility());
    }

    @Test
    public void filterCellNamesTheFilterOnThePreview() {
        // Position 1 is the second filter cell.
        tapCell(openPanel(R.id.filter), 1);

        assertEquals("vintage", ((TextView) activity.findViewById(R.id.filter_name)).getText().toString());
    }

    @Test
    public void speedBarSetsThePlaybackSpeedAlsoOfAVideoOpenedLater() {
        Player player = new Player();
        // Calls the activity's own prepared listener with the fake player, as if the video had
        // finished loading.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        View panel = openPanel(R.id.speed);

        ((SeekBar) panel.findViewById(R.id.seekbar)).setProgress(15);
        // Progress 15 is applied as speed 1.5 at once, before the panel is closed.
        assertEquals(1.5f, player.speed, 0);
        // After text1 is clicked, a newly prepared player must still get the chosen speed.
        panel.findViewById(R.id.text1).performClick();
        Player reopened = new Player();
        shadowOf(video).getOnPreparedListener().onPrepared(reopened);

        assertEquals(1.5f, reopened.speed, 0);
    }

    @Test
    public void rotationViewsTurnThePreviewByTheAngleTheyName() {
        View panel = openPanel(R.id.rotate);

        panel.findViewById(R.id.ninety).performClick();
        // The angle is absolute: after 90 the threesixty view gives 360, not 450.
        assertEquals(90f, video.getRotation(), 0);
        panel.findViewById(R.id.threesixty).performClick();
        assertEquals(360f, video.getRotation(), 0);
    }

    @Test
    public void stickerShowsOnThePreviewInsideItsTimeRange() {
        storeVideo("/sdcard/stored.mp4", "10000");
        View panel = openPanel(R.id.sticker_panel);
        ImageView sticker = activity.findViewById(R.id.sticker);

        tapCell(panel, 1);
        // The shadow records which resource id the drawable was created from, which must be the
        // tapped cell's sticker.
        assertEquals(R.drawable.stickertwo_thumb, shadowOf(sticker.getDrawable()).getCreatedFromResId());
        // Tick 3 is nearer the left pin at 0 than the right at 10, so the range becomes 3 to 10;
        // with a 10 s video, 1000 ms lies before it and 5000 ms inside.
        dragPin(panel, 3, 10);
        panel.findViewById(R.id.text4).performClick();

        assertShownAt(sticker, 1000, View.INVISIBLE);
        assertShownAt(sticker, 5000, View.VISIBLE);
    }

    @Test
    public void textPanelSetsColourSizeAndTimeRangeOfTheText() {
        storeVideo("/sdcard/stored.mp4", "10000");
        View panel = openPanel(R.id.text_panel);

        tapCell(panel, 0);
        // Cell 0 gives red.
        assertEquals(Color.RED, text.getCurrentTextColor());
        ((SeekBar) panel.findViewById(R.id.seekbar)).setProgress(30);
        // Progress 30 must set a 30 sp size; the sticker reports pixels, so the expected value is
        // scaled by the display metrics.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, activity.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        panel.findViewById(R.id.done).performClick();
        // The idle lets whatever done posts run before the range bar is dragged.
        idle();
        // Tick 4 is nearer the left pin, so the range becomes 4 to 10; 2000 ms falls before it and
        // 6000 ms inside.
        dragPin(panel, 4, 10);
        panel.findViewById(R.id.text4).performClick();

        assertShownAt(text, 2000, View.INVISIBLE);
        assertShownAt(text, 6000, View.VISIBLE);
    }

    @Test
    public void colourCellColoursTheText() {
        // Position 5 is the sixth colour cell.
        tapCell(openPanel(R.id.colour), 5);

        assertEquals(Color.parseColor("#00cc00"), text.getCurrentTextColor());
    }
}
