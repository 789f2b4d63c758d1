/*
 * Lets the user pick a video, trim it in a dialog, and then either store it as the project video
 * or merge it onto the one already stored, before opening EditorActivity with the result. The path
 * stored in shared preferences seeds videoList, and the size of that list decides, in getResult,
 * between storing the clip directly and calling mergeVideo. The picker opens from the button only
 * after the storage permission is granted. Its result goes through onActivityResult to the
 * trimmer, whose callbacks arrive through OnTrimVideoListener and OnK4LVideoListener. The static
 * framesBar and dataPasser let static helpers fill a thumbnail strip and send seek times to the
 * host.
 */
package com.video.editor.professional.fragments;

import VideoHandle.OnEditorListener;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.video.editor.professional.EditorActivity;
import com.video.editor.professional.EpEditor;
import com.video.editor.professional.EpVideo;
import com.video.editor.professional.K4LVideoTrimmer;
import com.video.editor.professional.R;
import com.video.editor.professional.UriUtils;
import com.video.editor.professional.async.FramesExtractorTask;
import com.video.editor.professional.interfaces.OnFrameClickListener;
import com.video.editor.professional.interfaces.OnK4LVideoListener;
import com.video.editor.professional.interfaces.OnTrimVideoListener;
import com.video.editor.professional.model.Constant;
import com.video.editor.professional.utils.MyHorizontalScrollView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OneFragment extends Fragment implements OnTrimVideoListener, OnK4LVideoListener {

    /**
     * Request code for the picker; onActivityResult acts only on this code.
     */
    private static final int CHOOSE_FILE = 11;

    /**
     * Trimmer view found inside the trim dialog; it stays null until a picked MP4 opens the
     * dialog.
     */
    private K4LVideoTrimmer mVideoTrimmer;

    /**
     * Trim dialog, replaced on each accepted pick. Both onPause and onStop dismiss and clear it,
     * so whichever of the two runs second finds null and does nothing.
     */
    private Dialog dialog;

    /**
     * Built anew for each accepted pick; onTrimStarted shows it, and getResult, cancelAction and
     * onError cancel it.
     */
    private ProgressDialog mProgressDialogTrimmer;

    private ImageView floatingActionButton;

    /**
     * Static so the static loadVideoFrames and clearVideoFrames can reach it; it holds the bar of
     * the most recently created view until that view is destroyed, and those methods throw when
     * no view holds it.
     */
    private static LinearLayout framesBar;

    private MyHorizontalScrollView frameView;
    private SharedPreferences mSharedPref;
    /**
     * Editor for the same preferences; PATH is written and committed after a direct store or a
     * successful merge.
     */
    private SharedPreferences.Editor mEditior;
    private String path;
    /**
     * The first entry is the stored path from preferences when there is one, so a trimmed clip
     * added later makes the size above 1 and sends it through mergeVideo; the first clip of all
     * is stored without a merge.
     */
    private List<EpVideo> videoList;
    /**
     * Horizontal merge progress running from 0 to 100; it cannot be cancelled, so the user waits
     * for success or failure.
     */
    private ProgressDialog mProgressDialog;

    public interface OnDataPassInt {
        public void onDataPass(long data);
    }

    public interface OnDataPassVideo {
        public void onDataPassVideo(Uri data);
    }

    /**
     * Host cast in onAttach; passDataVideo forwards through it.
     */
    OnDataPassVideo dataPasserVideo;

    public void passDataVideo(Uri data) {
        dataPasserVideo.onDataPassVideo(data);
    }

    /**
     * Static so the static passData can reach it; each onAttach overwrites it with the latest
     * host, which is let go at its detach, and passData throws while no fragment is attached.
     */
    static OnDataPassInt dataPasser;

    public static void passData(long data) {
        dataPasser.onDataPass(data);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both casts throw ClassCastException if the host lacks either interface, so the host must
        // implement both.
        dataPasser = (OnDataPassInt) context;
        dataPasserVideo = (OnDataPassVideo) context;

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A newer host that attached in the meantime is kept.
        if (dataPasser == getActivity()) {
            dataPasser = null;
        }
    }

    public OneFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);
        mSharedPref = getActivity().getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE);
        mEditior = mSharedPref.edit();
        // The saved path, or the empty default when none is stored.
        path = mSharedPref.getString(Constant.PATH, "");
        floatingActionButton = view.findViewById(R.id.fab);
        framesBar = view.findViewById(R.id.framesBar);
        frameView = view.findViewById(R.id.framesView);
        videoList = new ArrayList<>();
        // With no saved path the list starts empty.
        if (!path.isEmpty()) {
            videoList.add(new EpVideo(path));
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle("Merging..");

        // Turns the scroll offset into a time for the host by multiplying by 20000; a scrollX of 3
        // sends 60000 through showVideoFrame and passData.
        frameView.setOnScrollChangedListener(new MyHorizontalScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int clampedX, int clampedY) {
                Log.d("onscroll", scrollX / 10000 + "---" + scrollX);
                showVideoFrame(scrollX * 20000);
            }
        });
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is started only in onGranted, so it opens only once the storage
                // permission is granted.
                Permissions.check(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent();
                        //limits the selectable files to videos
                        intent.setType("video/*");
                        //allows to select data and return it
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        //only files that can be opened as a stream
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        // The result comes back to onActivityResult under CHOOSE_FILE.
                        startActivityForResult(intent, CHOOSE_FILE);
                    }
                });

            }
        });


        // The bar was just assigned from this view. Clearing it before loading keeps the strip to
        // one set of frames, taken from the stored path.
        clearVideoFrames();
        loadVideoFrames(mSharedPref.getString(Constant.PATH, ""));

        return view;
    }

    /**
     * Shared by every frames task; the time of a tapped frame goes through showVideoFrame to the
     * host.
     */
    private static OnFrameClickListener listener = new OnFrameClickListener() {

        @Override
        public void onFrameClicked(int time) {
            showVideoFrame(time);
        }
    };

    /**
     * Starts a FramesExtractorTask on the path with the current static bar and listener. framesBar
     * must be set, so a view of this fragment must exist.
     */
    public static void loadVideoFrames(String videoPath) {
        Log.d("loadVideoFrames", videoPath);
        FramesExtractorTask task = new FramesExtractorTask(framesBar, listener);
        task.execute(videoPath);
    }

    public static void clearVideoFrames() {
        framesBar.removeAllViews();
    }

    /**
     * Sends the time to the host through the static passData, so a fragment must be attached.
     */
    public static void showVideoFrame(final long timeOfVideo) {
        passData(timeOfVideo);
    }

    /**
     * Acts only when the list holds two or more clips, that is, the stored one plus the new trim;
     * with one clip it does nothing. The dialog is shown through runOnUiThread, as is every dialog
     * and toast change in the callbacks below.
     */
    private void mergeVideo() {
        if (videoList.size() > 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.setProgress(0);
                    mProgressDialog.show();
                }
            });

            // The output name is the current time in milliseconds followed by outmerge.mp4, under
            // mediapicker/videos on external storage, so each merge writes a new file.
            final String outPath = Environment.getExternalStorageDirectory() + "/mediapicker/videos/" + Calendar.getInstance().getTimeInMillis() + "outmerge.mp4";
            EpEditor.merge(videoList, new EpEditor.OutputOption(outPath), new OnEditorListener() {
                @Override
                public void onSuccess() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();

                        }
                    });


                    // The merged file becomes the stored path, so the next opening of this
                    // fragment starts from it and merges further clips onto it.
                    mEditior.putString(Constant.PATH, outPath);
                    mEditior.commit();
                    Intent intent = new Intent(getActivity(), EditorActivity.class);
                    intent.putExtra("trimUri", outPath);
                    startActivity(intent);
                    // Finishing the host after starting the editor leaves the editor in its place.
                    getActivity().finish();
                }

                @Override
                public void onFailure() {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mProgressDialog.dismiss();
                            // The new clip is dropped so that a later merge does not carry it.
                            videoList.remove(videoList.size() - 1);
                            Toast.makeText(getActivity(), "Merge failed!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onProgress(final float v) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Scales v to the dialog's 0 to 100 range; a v of 0.42 shows 42.
                            mProgressDialog.setProgress((int) (v * 100));
                        }
                    });
                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHOOSE_FILE:
                // A cancelled picker falls through and nothing changes.
                if (resultCode == Activity.RESULT_OK) {
                    // The picked content URI is turned into a path string, which is parsed back
                    // into a URI for both the retriever and the trimmer.
                    String videoPathuri = UriUtils.getPath(getActivity(), data.getData());
                    // If setDataSource throws, type stays "mp4", which does not equal "video/mp4",
                    // so the pick is rejected; a null MIME type is rejected the same way.
                    String type = "mp4";
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(getActivity(), Uri.parse(videoPathuri));
                        type = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                    } catch (Exception e1) {
                    } finally {
                        try {
                            retriever.release();
                        } catch (IOException e2) {
                        }
                    }
                    // Only files whose MIME type is exactly video/mp4 reach the trimmer; anything
                    // else gets a toast.
                    if ("video/mp4".equals(type)) {
                        dialog = new Dialog(getActivity(), R.style.AppTheme);
                        dialog.setContentView(R.layout.trimmer_dialog);
                        dialog.show();

                        mProgressDialogTrimmer = new ProgressDialog(getActivity());
                        mProgressDialogTrimmer.setCancelable(false);
                        mProgressDialogTrimmer.setMessage(getString(R.string.trimming_progress));

                        // When the dialog layout lacks the timeline, the dialog still shows, but
                        // nothing is wired to it.
                        mVideoTrimmer = dialog.findViewById(R.id.timeLine);
                        if (mVideoTrimmer != null) {
                            // Passes 240 as the maximum duration and registers this fragment for
                            // the trim and video callbacks before the URI is set.
                            mVideoTrimmer.setMaxDuration(240);
                            mVideoTrimmer.setOnTrimVideoListener(this);
                            mVideoTrimmer.setOnK4LVideoListener(this);
                            mVideoTrimmer.setVideoURI(Uri.parse(videoPathuri));
                            mVideoTrimmer.setVideoInformationVisibility(true);
                        }
                    } else {
                        Toast.makeText(getActivity(), "Video format not supported!", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer view's bar is kept; only this view's is let go with it.
        if (framesBar == getView().findViewById(R.id.framesBar)) {
            framesBar = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onTrimStarted() {
        // Shows the dialog built in onActivityResult, so that method must have run first.
        mProgressDialogTrimmer.show();
    }

    @Override
    public void getResult(final Uri uri) {
        mProgressDialogTrimmer.cancel();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        // With a stored path, the list already holds it, so this add makes the size 2 and a merge
        // follows. With no stored path, the size is 1 and the clip is stored and opened directly.
        videoList.add(new EpVideo(uri.toString()));

        if (videoList.size() > 1) {
            mergeVideo();
        } else {
            // Same store-and-open steps as a successful merge, using the trimmed clip itself.
            mEditior.putString(Constant.PATH, uri.toString());
            mEditior.commit();
            Intent intent = new Intent(getActivity(), EditorActivity.class);
            intent.putExtra("trimUri", uri.toString());
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void cancelAction() {
        mProgressDialogTrimmer.cancel();
        // Cancelling the trim releases the trimmer and closes the host activity, not just the
        // dialog.
        mVideoTrimmer.destroy();
        getActivity().finish();
    }

    @Override
    public void onError(final String message) {
        mProgressDialogTrimmer.cancel();
        // Posted to the UI thread so the toast is made there, whatever thread reports the error.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), "onVideoPrepared", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
