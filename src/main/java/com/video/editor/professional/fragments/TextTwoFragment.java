/*
 * Shows a horizontal row of hex color swatches and reports the tapped one's string to the host
 * activity. onAttach stores the host as an OnDataPassPencil, onCreateView builds a fourteen-entry
 * list for ItemsAdapter, each ItemsViewHolder paints its swatch from its string, and a tap reaches
 * the host through passDataPencil, so onAttach must run before any tap.
 */
package com.video.editor.professional.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.video.editor.professional.R;

import java.util.ArrayList;

public class TextTwoFragment extends Fragment {

    private Dialog dialog;

    private RecyclerView recyclerView;
    /**
     * Swatch strings in display order, rebuilt on every onCreateView.
     */
    private ArrayList<String> arrayList;
    private TextTwoFragment.ItemsAdapter mAdapter;

    /**
     * Host callback, null until onAttach runs.
     */
    OnDataPassPencil dataPasserPencil;

    public void passDataPencil(String data) {
        dataPasserPencil.onDataPassPencil(data);
    }

    public interface OnDataPassPencil {
        public void onDataPassPencil(String data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDataPassPencil, or this cast throws ClassCastException.
        dataPasserPencil = (OnDataPassPencil) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four_text, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);

        // Each entry must be accepted by Color.parseColor, or binding its row throws
        // IllegalArgumentException.
        arrayList = new ArrayList<>();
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

        // Horizontal layout puts the swatches left to right in list order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        mAdapter = new TextTwoFragment.ItemsAdapter(arrayList);

        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Resolves a resource by name and type in the app's package; the 0 that getIdentifier gives
     * for an unknown name becomes an IllegalArgumentException.
     */
    protected static final int getResourceID(final String resName, final String resType, final Context ctx) {
        final int ResourceID = ctx.getResources().getIdentifier(resName, resType, ctx.getApplicationInfo().packageName);
        if (ResourceID == 0) {
            throw new IllegalArgumentException("No resource string found with name " + resName);
        } else {
            return ResourceID;
        }
    }

    /**
     * Keeps the very list it is given, so the item count is that list's size.
     */
    private class ItemsAdapter extends RecyclerView.Adapter<TextTwoFragment.ItemsViewHolder> {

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
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(final TextTwoFragment.ItemsViewHolder holder, int position) {
            String category = mCategory.get(position);
            holder.bindData(category);
            // While this flag is set, RecyclerView does not reuse this row's view for another
            // position.
            holder.setIsRecyclable(false);
        }

        @Override
        public TextTwoFragment.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row to the parent itself.
            View view = LayoutInflater.from(TextTwoFragment.this.getActivity().getApplicationContext())
                    .inflate(R.layout.color_items, parent, false);
            return new TextTwoFragment.ItemsViewHolder(view);
        }
    }

    private class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private ImageView imageView;

        private String mCategory;

        public ItemsViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            imageView = view.findViewById(R.id.image);
        }

        public void bindData(String category) {
            mCategory = category;
            // Only the literal "color_dropper" takes the drawable path, stripped of whitespace and
            // lowercased before a lookup that throws if no drawable matches; any other string
            // becomes the row's background color.
            if (mCategory.equals("color_dropper")) {
                imageView.setImageDrawable(getResources().getDrawable(TextTwoFragment.getResourceID(mCategory.replaceAll("\\s+", "").toLowerCase(), "drawable", TextTwoFragment.this.getActivity().getApplicationContext())));
            } else {
                imageView.setBackgroundColor(Color.parseColor(category));
            }
        }

        @Override
        public void onClick(View v) {
            // Sends the bound string, not the position: the eighth swatch sends "#0099ff".
            passDataPencil(mCategory);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }

}
