/*
 * Offers a horizontal palette of colours, a size slider and a start/end range picker for the video
 * path saved in shared preferences, and reports the user's choices to the host activity. The
 * video's duration in seconds sets the default range and the range bar's upper tick. Tapping a
 * colour sends it at once and also stores it. Moving the slider sends each new size straight away.
 * The done button swaps the palette panel for the range panel, and the range panel's own done
 * button sends the stored colour with the start and end values.
 */
package com.video.editor.professional.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.video.editor.professional.R;
import com.video.editor.professional.model.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Fragment that holds the chosen colour and range between the user's taps and passes them out
 * through three callback interfaces.
 */
public class EightFragment extends Fragment {

    private RecyclerView recyclerView;
    private ItemsAdapter mAdapter;
    private ArrayList<String> arrayList;
    private String color, videoFile;
    private SeekBar seekBar;
    private TextView doneTextView, rangeDoneTextView;
    private RelativeLayout listPanel, rangePanel;
    private RangeBar rangebar;
    /**
     * Range bounds in seconds; they start at 0 and the full duration and are replaced by the range
     * bar's pin indices when the pins move.
     */
    private long start, end;
    private ImageView back;
    private SharedPreferences.Editor mEditior;
    private SharedPreferences mSharedPref;

    /**
     * Set in onAttach from the host context, so each pass method below works only after the
     * fragment is attached.
     */
    OnDataPassDone dataPassDone;
    OnDataPassColor dataPassColor;
    OnDataPassSize dataPasserSize;

    public void passDataSize(int data) {
        dataPasserSize.onDataPassSize(data);
    }
    public void passDataColor(String data) {
        dataPassColor.onDataPassColor(data);
    }
    /**
     * Sends the colour together with the range; this is the only callback that carries start and
     * end.
     */
    public void passDataDone(String data, long start, long end) {
        dataPassDone.onDataPassDone(data, start, end);
    }

    public interface OnDataPassColor {
        public void onDataPassColor(String color);
    }
    public interface OnDataPassSize {
        public void onDataPassSize(int size);
    }
    public interface OnDataPassDone {
        public void onDataPassDone(String color, long start, long end);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement all three interfaces, or one of these casts throws
        // ClassCastException while the fragment is attaching.
        dataPasserSize = (OnDataPassSize) context;
        dataPassColor = (OnDataPassColor) context;
        dataPassDone = (OnDataPassDone) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eight, container, false);

        mSharedPref = getActivity().getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE);
        mEditior = mSharedPref.edit();

        // The stored path is parsed as a Uri below, so it is expected to be a Uri string.
        videoFile = mSharedPref.getString(Constant.PATH, "");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String time;
        try {
            retriever.setDataSource(getActivity(), Uri.parse(videoFile));

            time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                Log.d("release", e.toString());
            }
        }

        // The duration metadata is a millisecond count in text form.
        long timeInMillisec = Long.parseLong( time );

        // Converting to seconds truncates, so 65,900 ms becomes 65 s.
        long duration = TimeUnit.MILLISECONDS.toSeconds(timeInMillisec);

        recyclerView = view.findViewById(R.id.recycler_view);
        // Hex colour strings, each later parsed by Color.parseColor in the view holder.
        arrayList = new ArrayList<String>();

        arrayList.add("#ff0000");
        arrayList.add("#e6ac00");
        arrayList.add("#e6e600");
        arrayList.add("#a6ff4d");
        arrayList.add("#00ff00");
        arrayList.add("#00cc00");
        arrayList.add("#00ffff");
        arrayList.add("#0099ff");
        arrayList.add("#660066");
        arrayList.add("#adad85");
        arrayList.add("#ccccb3");
        arrayList.add("#e0e0d1");
        arrayList.add("#ffffff");
        arrayList.add("#000000");

        // Defaults used if the user confirms the range without tapping a colour or moving the
        // pins: the last palette entry and the whole video.
        color = "#000000";
        start = 0;
        end = duration;


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new EightFragment.ItemsAdapter(arrayList);
        // Turning nested scrolling off lets the horizontal list scroll on its own instead of
        // passing its scroll to an outer scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        seekBar = view.findViewById(R.id.seekbar);
        doneTextView = view.findViewById(R.id.done);
        rangeDoneTextView = view.findViewById(R.id.text4);
        rangebar = view.findViewById(R.id.rangebar1);

        listPanel = view.findViewById(R.id.re3);
        rangePanel = view.findViewById(R.id.re1);
        back = view.findViewById(R.id.back);

        // Makes the bar's last tick equal the whole-second duration, which matches the default
        // value of end.
        rangebar.setTickEnd(duration);

        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue) {
                Log.d("rangebar", leftPinIndex+"---" + rightPinIndex);
                Log.d("rangebar", leftPinValue + "___" + rightPinValue);
                // The pin indices are stored, not the pin value strings, so start and end are tick
                // positions on the bar.
                start = leftPinIndex;
                end = rightPinIndex;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sends the raw progress on every change, whether it came from the user or from
                // code.
                passDataSize(progress);
            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two panels take turns on screen, so showing one hides the other.
                listPanel.setVisibility(View.INVISIBLE);
                rangePanel.setVisibility(View.VISIBLE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listPanel.setVisibility(View.VISIBLE);
                rangePanel.setVisibility(View.INVISIBLE);
            }
        });

        rangeDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the colour and range held in the fields at this moment, then goes back to
                // the palette.
                passDataDone(color, start, end);
                listPanel.setVisibility(View.VISIBLE);
                rangePanel.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }


    /**
     * This adapter passes the data(with in a viewholder) to the viewholder to be displayed in each cell
     */
    private class ItemsAdapter extends RecyclerView.Adapter<EightFragment.ItemsViewHolder> {

        /**
         * Uses the list passed in directly, so changes to the fragment's list show up here.
         */
        private ArrayList<String> mCategory;

        public ItemsAdapter(ArrayList<String> articles) {
            this.mCategory = articles;
        }


        @Override
        public int getItemCount() {
            return mCategory.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(EightFragment.ItemsViewHolder holder, int position) {

            String category = mCategory.get(position);
            holder.bindData(category);
            // Holders bound here are never recycled, so each one keeps the colour it was first
            // bound with.
            holder.setIsRecyclable(false);
        }

        @Override
        public EightFragment.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates each palette cell from the application context's inflater.
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.color_items, parent, false);
            return new EightFragment.ItemsViewHolder(view);
        }

    }


    /**
     * View holder used by the adapter above
     */
    private class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The colour string this cell shows; a click sends it to the host.
         */
        private String mCategory;
        private ImageView imageView;

        public ItemsViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            imageView = view.findViewById(R.id.image);
        }

        public void bindData(String category) {
            mCategory = category;
            // None of the palette strings is this name, so with this list every cell takes the
            // colour branch.
            if(mCategory.equals("color_dropper")) {
                imageView.setImageDrawable(getResources().getDrawable(getResourceID(mCategory.replaceAll("\\s+", "").toLowerCase(), "drawable", getActivity().getApplicationContext())));
            } else {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // so every palette entry must be a valid colour.
                imageView.setBackgroundColor(Color.parseColor(mCategory));
            }
        }

        @Override
        public void onClick(View view) {
            // Storing the colour first means a later range confirmation sends the colour tapped
            // most recently.
            color = mCategory;
            passDataColor(mCategory);
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

    /**
     * Looks up a resource ID by name and type in the app's own package.
     */
    protected static final int getResourceID(final String resName, final String resType, final Context ctx) {
        final int ResourceID = ctx.getResources().getIdentifier(resName, resType, ctx.getApplicationInfo().packageName);

        // getIdentifier returns 0 when no match exists, and that case is turned into an exception
        // instead of being returned as an ID.
        if (ResourceID == 0) {
            throw new IllegalArgumentException("No resource string found with name " + resName);
        }
        else {
            return ResourceID;
        }
    }
}
