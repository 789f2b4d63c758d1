/*
 * Exercises the Clip panel through EditorActivity. A pick answers the activity's picker intent
 * with a URI, the trimmer dialog that opens is given a fake prepared player of a chosen length,
 * and saving works on real files and is awaited by polling. Results are read from the trimUri
 * extra of the activity the editor starts next, the path stored in shared preferences, and the
 * movie header's duration as parsed by isoparser. setUp copies the clip.mp4 resource into the
 * app's files directory and grants write storage before each test.
 */
package com.video.editor.professional;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.video.editor.professional.model.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Clip panel as EditorActivity hosts it: picking, trimming, merging and storing a clip, and
 * the frame strip of the stored video. clip.mp4 is a real 4 s MP4 with video and audio.
 */
@RunWith(RobolectricTestRunner.class)
public class OneFragmentTest {

    /**
     * A fresh copy of clip.mp4 for each test; some tests overwrite it with bad bytes.
     */
    private File clip;

    /**
     * The picker's provider, reporting the file behind a content: URI in its data column.
     */
    public static class PickerProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider; tests set it before registering the
         * provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Answers every URI and selection with one row holding path; addRow throws unless the
            // projection has exactly one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The permissions stub runs its handler at once only when the permission is held, so the
        // add button acts on the first tap.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clip = new File(context.getFilesDir(), "clip.mp4");
        try (InputStream in = getClass().getResourceAsStream("/clip.mp4")) {
            Files.copy(in, clip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about ten seconds, each draining the main looper so
        // callbacks posted by the background work run; the final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static double seconds(String path) throws IOException {
        try (IsoFile file = new IsoFile(path)) {
            MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
            // The header's duration is in timescale units, so dividing gives seconds: 8000 units
            // at timescale 1000 is 8.0.
            return (double) header.getDuration() / header.getTimescale();
        }
    }

    private static String storedPath(Activity activity) {
        // An empty string means no video has been stored.
        return activity.getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE).getString(Constant.PATH, "");
    }

    /**
     * Taps the add button and answers the picker with the URI; the file reports the MIME type.
     */
    private static void pick(Activity activity, Uri answer, String path, String mimeType) {
        // The MIME type is registered for the file path, which the activity is expected to reach
        // from the URI it is given.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, mimeType);
        activity.findViewById(R.id.fab).performClick();
        // The intent the add button started is answered with RESULT_OK and the URI as data.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(answer));
    }

    /**
     * The trimmer that the pick opened, with its video prepared at the duration.
     */
    private static K4LVideoTrimmer preparedTrimmer(int durationMillis) {
        // The trimmer is found in the latest dialog, which the pick must have opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        K4LVideoTrimmer trimmer = dialog.findViewById(R.id.timeLine);
        EditorActivityTest.Player player = new EditorActivityTest.Player();
        player.duration = durationMillis;
        // Preparing with a fake player of the given duration sets the trimmer's time line without
        // decoding the file.
        shadowOf((VideoView) trimmer.findViewById(R.id.video_loader)).getOnPreparedListener().onPrepared(player);
        return trimmer;
    }

    /**
     * Drags a thumb of the trimmer's range bar from one fraction of its length to another.
     */
    private static void dragThumb(K4LVideoTrimmer trimmer, float from, float to) {
        View bar = trimmer.findViewById(R.id.range);
        // Thumbs are taken as 12 dp at each end, and the track between them runs from fraction 0
        // to 1. At density 1 and width 424, length is 400 and fraction 0.5 lies at x = 12 + 200 =
        // 212.
        float thumb = 12 * bar.getResources().getDisplayMetrics().density, length = bar.getWidth() - 2 * thumb;
        // The down at the start fraction grabs that thumb, the move carries it and the up releases
        // it.
        EditorActivityTest.touch(bar, MotionEvent.ACTION_DOWN, thumb + from * length, 1);
        EditorActivityTest.touch(bar, MotionEvent.ACTION_MOVE, thumb + to * length, 1);
        EditorActivityTest.touch(bar, MotionEvent.ACTION_UP, thumb + to * length, 1);
    }

    private static String selection(K4LVideoTrimmer trimmer) {
        return ((TextView) trimmer.findViewById(R.id.selection)).getText().toString();
    }

    @Test
    public void clipThatIsNotMp4IsRefused() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

        pick(activity, Uri.fromFile(clip), clip.getPath(), "video/webm");

        assertEquals("Video format not supported!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firstClipIsTrimmedAndStoredWithoutMerge() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        PickerProvider.path = clip.getPath();
        Robolectric.setupContentProvider(PickerProvider.class, "media.test");

        pick(activity, Uri.parse("content://media.test/video/1"), clip.getPath(), "video/mp4");
        K4LVideoTrimmer trimmer = preparedTrimmer(4000);
        // Dragging the right thumb from the end to the middle of a 4 s clip leaves 0 s to 2 s.
        dragThumb(trimmer, 1, 0.5f);
        assertEquals("00:00 - 00:02 (00:02)", selection(trimmer));
        trimmer.findViewById(R.id.save).performClick();
        // Waits for the activity start that follows a finished save.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String trimmed = shadowOf(activity).getNextStartedActivity().getStringExtra("trimUri");
        // With nothing stored before, the trimmed file itself becomes the stored video.
        assertEquals(trimmed, storedPath(activity));
        // The cut is about 2 s long, within 0.15 s.
        assertEquals(2.0, seconds(trimmed), 0.15);
    }

    @Test
    public void trimmerSelectionNeverExceedsTheMaxDuration() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

        pick(activity, Uri.fromFile(clip), clip.getPath(), "video/mp4");
        K4LVideoTrimmer trimmer = preparedTrimmer(300000);
        // A 300 s clip opens with its first 240 s selected, the maximum.
        assertEquals("00:00 - 04:00 (04:00)", selection(trimmer));
        // Fraction 0.8 of 300 s is 240 s, the right thumb; moving it to 300 s would make 5:00, so
        // the start follows to 1:00 to keep 4:00.
        dragThumb(trimmer, 0.8f, 1);

        assertEquals("01:00 - 05:00 (04:00)", selection(trimmer));
    }

    @Test
    public void failedCutIsReported() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Three bytes are not an MP4, so the cut fails.
        Files.write(clip.toPath(), new byte[]{1, 2, 3});

        pick(activity, Uri.fromFile(clip), clip.getPath(), "video/mp4");
        preparedTrimmer(4000).findViewById(R.id.save).performClick();

        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Trimming failed"));
        // Nothing is stored after the failed cut.
        assertEquals("", storedPath(activity));
    }

    @Test
    public void failedMergeIsReportedAndItsClipIsNotMergedAgain() throws Exception {
        File stored = new File(clip.getParentFile(), "stored.mp4");
        // The stored video is invalid, so merging the new clip onto it fails.
        Files.write(stored.toPath(), new byte[]{1, 2, 3});
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE)
                .edit().putString(Constant.PATH, stored.getPath()).commit();
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

        pick(activity, Uri.fromFile(clip), clip.getPath(), "video/mp4");
        K4LVideoTrimmer trimmer = preparedTrimmer(4000);
        trimmer.findViewById(R.id.save).performClick();
        waitUntil(() -> "Merge failed!".equals(ShadowToast.getTextOfLatestToast()));
        // The failed merge leaves the stored path as it was.
        assertEquals(stored.getPath(), storedPath(activity));

        // The stored file is made a valid 4 s clip and the same trimmer saved again; about 8 s
        // shows the new clip merged once and not a second time.
        Files.copy(clip.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        trimmer.findViewById(R.id.save).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(8.0, seconds(storedPath(activity)), 0.3);
    }

    @Test
    public void newClipIsMergedAfterTheStoredVideoAndTheEditorReopensOnIt() throws Exception {
        // The clip itself is the stored video, so the merge joins two copies of it.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE)
                .edit().putString(Constant.PATH, clip.getPath()).commit();
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();

        pick(activity, Uri.fromFile(clip), clip.getPath(), "video/mp4");
        preparedTrimmer(4000).findViewById(R.id.save).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        String merged = storedPath(activity);
        // The stored path now names a new file, not the clip.
        assertNotEquals(clip.getPath(), merged);
        // Each clip's audio keeps its encoder priming, about a tenth of a second.
        assertEquals(8.0, seconds(merged), 0.3);

        // The retriever shadow cannot decode the merged file, so it is given an 8 s duration and
        // one frame per second, at frame times in microseconds.
        ShadowMediaMetadataRetriever.addMetadata(merged, MediaMetadataRetriever.METADATA_KEY_DURATION, "8000");
        for (int second = 0; second < 8; second++) {
            ShadowMediaMetadataRetriever.addFrame(merged, second * 1000000L, android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888));
        }
        // The reopened editor is built from the intent the first one started, as the system would
        // do.
        EditorActivity reopened = Robolectric.buildActivity(EditorActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        VideoView preview = reopened.findViewById(R.id.video);
        assertEquals(merged, shadowOf(preview).getVideoURIString());
        reopened.findViewById(R.id.clip).performClick();
        LinearLayout frames = reopened.findViewById(R.id.framesBar);
        // An 8 s video yields eight frames in the strip, one per second.
        waitUntil(() -> frames.getChildCount() == 8);

        frames.getChildAt(3).performClick();
        // The fourth frame seeks to 3000 ms.
        assertEquals(3000, preview.getCurrentPosition());
        reopened.findViewById(R.id.framesView).scrollTo(10, 0);
        // Scrolling the frame view by 10 px seeks to 200 ms, 20 ms per pixel in this layout.
        assertEquals(200, preview.getCurrentPosition());
    }
}
