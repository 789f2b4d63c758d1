/*
 * Shows a horizontal list of 33 sticker thumbnails and lets the user set a time range over the
 * stored video for the chosen sticker. Tapping a thumbnail records its sticker name, sends it to
 * the host at once and swaps the list panel for the range panel. Done sends the name with the
 * range's start and end pin indices and swaps back, while back swaps without sending anything. The
 * range bar ends at the stored video's duration in whole seconds, read once per view. The host
 * must implement both data interfaces, and the static panels let the static hide return to the
 * list from outside.
 */
package com.video.editor.professional.fragments;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;

import com.appyvet.materialrangebar.RangeBar;
import com.video.editor.professional.R;
import com.video.editor.professional.model.Constant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class SevenFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Drawable names of the thumbnails, in display order.
     */
    private ArrayList<String> arrayList;
    private ItemsAdapter mAdapter;
    private TextView rangeDoneTextView;
    /**
     * Static so the static hide can switch panels; these point at the panels of the view created
     * last, until that view is destroyed.
     */
    private static RelativeLayout listPanel, rangePanel;
    private RangeBar rangebar;
    private String videoFile;
    private ImageView back;
    /**
     * Sticker sent on Done; it starts as stickerone, so pressing Done without a tap sends that.
     */
    private String sticker;
    /**
     * Range pin indices sent on Done; start is 0 and end is the duration in seconds until the bar
     * moves.
     */
    private int start, end;

    public interface OnDataPassSticker {
        public void onDataPassSticker(String data);
    }

    /**
     * Told of each tapped sticker; cast from the host in onAttach.
     */
    OnDataPassSticker dataPasserSticker;

    public void passDataSticker(String data) {
        dataPasserSticker.onDataPassSticker(data);
    }

    public interface OnDataPassStickerDone {
        public void onDataPassStickerDone(String data, int start, int end);
    }

    /**
     * Told of the sticker together with its range when Done is tapped.
     */
    OnDataPassStickerDone dataPasserStickerDone;

    public void passDataStickerDone(String sticker, int start, int end) {
        dataPasserStickerDone.onDataPassStickerDone(sticker, start, end);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host lacking either interface fails here with ClassCastException.
        dataPasserSticker = (OnDataPassSticker) context;
        dataPasserStickerDone = (OnDataPassStickerDone) context;
    }

    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditior;

    public SevenFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seven, container, false);
        mSharedPref = getActivity().getSharedPreferences(Constant.SHARED_PREF, Context.MODE_PRIVATE);
        mEditior = mSharedPref.edit();
        // The duration is read from this path below, so a video must be stored before this view is
        // built.
        videoFile = mSharedPref.getString(Constant.PATH, "");

        rangeDoneTextView = view.findViewById(R.id.text4);
        rangebar = view.findViewById(R.id.rangebar1);
        recyclerView = view.findViewById(R.id.recycler_view);
        listPanel = view.findViewById(R.id.re3);
        rangePanel = view.findViewById(R.id.re1);
        back = view.findViewById(R.id.back);

        arrayList = new ArrayList<>();

        // Each name must match a drawable; on a tap, the part before the underscore becomes the
        // sticker name.
        arrayList.add("stickerone_thumb");
        arrayList.add("stickertwo_thumb");
        arrayList.add("stickerthree_thumb");
        arrayList.add("stickerfour_thumb");
        arrayList.add("stickerfive_thumb");
        arrayList.add("stickersix_thumb");
        arrayList.add("stickerseven_thumb");
        arrayList.add("stickereight_thumb");
        arrayList.add("stickernine_thumb");
        arrayList.add("stickerten_thumb");
        arrayList.add("stickereleven_thumb");
        arrayList.add("stickertewelve_thumb");
        arrayList.add("stickerthirteen_thumb");
        arrayList.add("stickerfourteen_thumb");
        arrayList.add("stickerfifteen_thumb");
        arrayList.add("stickersixteen_thumb");
        arrayList.add("stickerseventeen_thumb");
        arrayList.add("stickereighteen_thumb");
        arrayList.add("stickernineteen_thumb");
        arrayList.add("stickertwenty_thumb");
        arrayList.add("stickertwentyone_thumb");
        arrayList.add("stickertwentytwo_thumb");
        arrayList.add("stickertwentythree_thumb");
        arrayList.add("stickertwentyfour_thumb");
        arrayList.add("stickertwentyfive_thumb");
        arrayList.add("stickertwentysix_thumb");
        arrayList.add("stickertwentyseven_thumb");
        arrayList.add("stickertwentyeight_thumb");
        arrayList.add("stickertwentynine_thumb");
        arrayList.add("stickerthirty_thumb");
        arrayList.add("stickerthirtyone_thumb");
        arrayList.add("stickerthirtytwo_thumb");
        arrayList.add("stickerthirtythree_thumb");


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ItemsAdapter(arrayList);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        // No catch here: if setDataSource fails, the exception leaves onCreateView after release
        // runs, and a missing duration makes parseLong throw.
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
        long timeInMillisec = Long.parseLong(time);

        // Truncates to whole seconds: 12800 ms gives 12, which becomes both the bar's tick end and
        // the default end.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(timeInMillisec);
        sticker = "stickerone";
        start = 0;
        end = (int) seconds;
        rangebar.setTickEnd(seconds);
        rangebar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex,
                                              int rightPinIndex, String leftPinValue, String rightPinValue) {
                Log.d("rangebar", leftPinIndex + "---" + rightPinIndex);
                Log.d("rangebar", leftPinValue + "___" + rightPinValue);
                // Stores the pin indices, not the pin value strings.
                start = leftPinIndex;
                end = rightPinIndex;

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPanel.setVisibility(View.VISIBLE);
                rangePanel.setVisibility(View.INVISIBLE);
            }
        });

        rangeDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current sticker and indices, then returns to the list; the range is
                // kept for the next sticker.
                passDataStickerDone(sticker, start, end);
                listPanel.setVisibility(View.VISIBLE);
                rangePanel.setVisibility(View.INVISIBLE);
            }
        });


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A newer view's panels are kept; only this view's are let go with it.
        if (listPanel == getView().findViewById(R.id.re3)) {
            listPanel = null;
            rangePanel = null;
        }
    }

    public static void hide() {
        // Throws while no view of this fragment exists, since the panels are null then.
        listPanel.setVisibility(View.VISIBLE);
        rangePanel.setVisibility(View.INVISIBLE);
    }

    /**
     * Looks up a resource id by name and type in the app's own package. getIdentifier returns 0
     * for an unknown name, which is turned into an IllegalArgumentException.
     */
    protected static final int getResourceID
            (final String resName, final String resType, final Context ctx) {
        final int ResourceID =
                ctx.getResources().getIdentifier(resName, resType, ctx.getApplicationInfo().packageName);
        if (ResourceID == 0) {
            throw new IllegalArgumentException
                    (
                            "No resource string found with name " + resName
                    );
        } else {
            return ResourceID;
        }
    }

    /**
     * Shows the names list as thumbnails; it keeps the list it is given, not a copy.
     */
    private class ItemsAdapter extends RecyclerView.Adapter<ItemsViewHolder> {
        private ArrayList<String> mCategory;

        public ItemsAdapter(ArrayList<String> articles) {
            mCategory = articles;
        }

        @Override
        public int getItemCount() {
            return mCategory.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Delegates to the default, so every row has the same type.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(ItemsViewHolder holder, int position) {
            String category = mCategory.get(position);
            holder.bindData(category);
            // Marks the holder as not recyclable, so it is not reused for another position.
            holder.setIsRecyclable(false);
        }

        @Override
        public ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is a stickers_item layout wrapped in a new holder.
            View view = LayoutInflater.from(getActivity().getApplicationContext())
                    .inflate(R.layout.stickers_item, parent, false);
            return new ItemsViewHolder(view);
        }
    }

    /**
     * The holder is its own click and long-click listener; mCategory is the name it was bound to
     * last.
     */
    private class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ImageView imageView;
        private String mCategory;


        public ItemsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            imageView = itemView.findViewById(R.id.image);

        }


        public void bindData(String category) {
            mCategory = category;
            try {
                // Whitespace is stripped and the name lowercased before the lookup; a name with no
                // drawable is logged and leaves the image unchanged.
                imageView.setImageDrawable(getResources().getDrawable(
                        SevenFragment.getResourceID(mCategory.replaceAll("\\s+", "").toLowerCase(),
                                "drawable", getActivity().getApplicationContext())));
            } catch (Exception e) {

                Log.d("imageview", e.toString());
            }
        }

        @Override
        public void onClick(View v) {
            // For example "stickerfive_thumb" gives "stickerfive", which becomes the sticker sent
            // on confirm.
            String[] splits = mCategory.split("_");
            sticker = splits[0];
            listPanel.setVisibility(View.INVISIBLE);
            rangePanel.setVisibility(View.VISIBLE);

            // The host hears of the sticker at once, and again with the range on Done.
            passDataSticker(splits[0]);


        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }
}
