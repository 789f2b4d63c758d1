/*
 * Shows the chosen video in a VideoView with a sticker image, a text sticker and a filter label
 * over it, and swaps one editing panel at a time into the panel container. Each panel is a
 * fragment that calls back through the OnDataPass interfaces implemented here, and each callback
 * changes the preview: seek position, video, speed, rotation, filter label, sticker image, text
 * colour and size, or the seconds in which sticker and text show. A main-thread loop running
 * between onResume and onPause rechecks those seconds every 100 ms. Speed is kept in a field and
 * reaches the player once it is prepared.
 */
package com.video.editor.professional;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.editor.professional.fragments.EightFragment;
import com.video.editor.professional.fragments.FiveFragment;
import com.video.editor.professional.fragments.FourFragment;
import com.video.editor.professional.fragments.OneFragment;
import com.video.editor.professional.fragments.SevenFragment;
import com.video.editor.professional.fragments.TenFragment;
import com.video.editor.professional.fragments.TextTwoFragment;
import com.video.editor.professional.model.Constant;
import com.video.editor.professional.model.StickerTextView;

/**
 * The editor screen: a preview of the current video with a sticker, a text and the filter name
 * over it, the panel container and a row of buttons that open the panels. Every value a panel
 * hands on changes the preview.
 */
public class EditorActivity extends FragmentActivity implements OneFragment.OnDataPassInt, OneFragment.OnDataPassVideo,
        TextTwoFragment.OnDataPassPencil, FourFragment.OnDataPassFilter, FiveFragment.OnDataPassSpeed,
        FiveFragment.OnDataPassSetSpeed, SevenFragment.OnDataPassSticker, SevenFragment.OnDataPassStickerDone,
        EightFragment.OnDataPassColor, EightFragment.OnDataPassSize, EightFragment.OnDataPassDone,
        TenFragment.OnDataPassRotaion {

    private VideoView videoView;
    private ImageView stickerView;
    private StickerTextView textSticker;
    private TextView filterView;
    private MediaPlayer mediaPlayer;
    /**
     * Kept so that a speed chosen before the player is prepared, or before a new video replaces
     * it, can be applied in onPrepared; 1.0 is normal speed.
     */
    private float speed = 1.0f;
    /**
     * The seconds of the video between which the sticker and the text show.
     */
    private long stickerStart, stickerEnd = Long.MAX_VALUE, textStart, textEnd = Long.MAX_VALUE;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Reads the position in whole seconds (2,900 ms gives 2) and shows the sticker and the text
     * only inside their ranges, both ends included, then reposts itself every 100 ms. With the
     * default start 0 and end Long.MAX_VALUE both stay visible for the whole video.
     */
    private final Runnable showInRange = new Runnable() {
        @Override
        public void run() {
            long second = videoView.getCurrentPosition() / 1000;
            stickerView.setVisibility(second >= stickerStart && second <= stickerEnd ? View.VISIBLE : View.INVISIBLE);
            textSticker.setVisibility(second >= textStart && second <= textEnd ? View.VISIBLE : View.INVISIBLE);
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Each tap builds a fresh panel fragment, so a reopened panel starts from scratch; any id not
     * listed, such as the colour button wired in onCreate, opens the text panel.
     */
    private final View.OnClickListener panelButtons = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clip:
                    showPanel(new OneFragment());
                    break;
                case R.id.filter:
                    showPanel(new FourFragment());
                    break;
                case R.id.speed:
                    showPanel(new FiveFragment());
                    break;
                case R.id.rotate:
                    showPanel(new TenFragment());
                    break;
                case R.id.sticker_panel:
                    showPanel(new SevenFragment());
                    break;
                case R.id.text_panel:
                    showPanel(new EightFragment());
                    break;
                default:
                    showPanel(new TextTwoFragment());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        videoView = findViewById(R.id.video);
        stickerView = findViewById(R.id.sticker);
        textSticker = findViewById(R.id.text_sticker);
        filterView = findViewById(R.id.filter_name);
        textSticker.setText(getString(R.string.caption));

        for (int id : new int[]{R.id.clip, R.id.filter, R.id.speed, R.id.rotate, R.id.sticker_panel, R.id.text_panel, R.id.colour}) {
            findViewById(id).setOnClickListener(panelButtons);
        }

        // mediaPlayer is set only here, once the video is prepared, so applySpeed has a player to
        // act on.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                applySpeed();
            }
        });
        // A trimmed clip passed in the intent comes first; otherwise the path saved in shared
        // preferences is used, and an empty result leaves the preview without a video.
        String path = getIntent().getStringExtra("trimUri");
        if (path == null) {
            path = getSharedPreferences(Constant.SHARED_PREF, MODE_PRIVATE).getString(Constant.PATH, "");
        }
        if (!path.isEmpty()) {
            onDataPassVideo(Uri.parse(path));
        }

        // On recreation the fragment manager restores the panel that was showing, so the clip
        // panel is added only on a fresh start.
        if (savedInstanceState == null) {
            showPanel(new OneFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause so the self-reposting loop runs only while the
        // activity is in the foreground.
        handler.post(showInRange);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(showInRange);
    }

    private void showPanel(Fragment panel) {
        getSupportFragmentManager().beginTransaction().replace(R.id.panel, panel).commit();
    }

    private void applySpeed() {
        if (mediaPlayer != null) {
            // With no prepared player this does nothing, and onPrepared applies the stored speed
            // later.
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    /**
     * For example 2,500,000 microseconds seek to 2,500 ms.
     */
    @Override
    public void onDataPass(long data) {
        // The time comes in microseconds.
        videoView.seekTo((int) (data / 1000));
    }

    @Override
    public void onDataPassVideo(Uri data) {
        // The player of the previous video is released; the new one comes to onPrepared.
        mediaPlayer = null;
        videoView.setVideoURI(data);
        videoView.start();
    }

    @Override
    public void onDataPassFilter(String filter) {
        filterView.setText(filter);
    }

    @Override
    public void onDataPassSpeed(float speed) {
        this.speed = speed;
        applySpeed();
    }

    /**
     * Both speed callbacks share one path: store the speed, then apply it if a player exists.
     */
    @Override
    public void onDataPassSetSpeed(float speed) {
        onDataPassSpeed(speed);
    }

    @Override
    public void onDataPassRotaion(int data) {
        videoView.setRotation(data);
    }

    /**
     * The name gains a _thumb suffix and is looked up as a drawable in this package, so "star"
     * loads drawable star_thumb.
     */
    @Override
    public void onDataPassSticker(String data) {
        stickerView.setImageResource(getResources().getIdentifier(data + "_thumb", "drawable", getPackageName()));
    }

    /**
     * Sets the image, then the range in seconds that showInRange compares against on its next
     * tick.
     */
    @Override
    public void onDataPassStickerDone(String data, int start, int end) {
        onDataPassSticker(data);
        stickerStart = start;
        stickerEnd = end;
    }

    /**
     * Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB or a colour name, and throws
     * IllegalArgumentException for anything else.
     */
    @Override
    public void onDataPassPencil(String data) {
        textSticker.setTextColor(Color.parseColor(data));
    }

    @Override
    public void onDataPassColor(String color) {
        onDataPassPencil(color);
    }

    @Override
    public void onDataPassSize(int size) {
        textSticker.setTextSize(size);
    }

    /**
     * The colour goes through the pencil path, then the text range in seconds is stored for
     * showInRange.
     */
    @Override
    public void onDataPassDone(String color, long start, long end) {
        onDataPassPencil(color);
        textStart = start;
        textEnd = end;
    }
}
