/*
 * Shows a horizontal list of named video filters, each with a matching drawable icon, and reports
 * the tapped name to the host activity. The adapter binds each name to a cell. The cell looks up
 * an icon resource with that name and shows the name as text. A click passes the name out through
 * the filter callback, which onAttach takes from the host context.
 */
package com.video.editor.professional.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.editor.professional.R;

import java.util.ArrayList;

public class FourFragment extends Fragment {

    private RecyclerView recyclerView;
    private ItemsAdapter mAdapter;
    private ArrayList<String> arrayList;
    private String filter;

    OnDataPassFilter dataPasserFilter;

    public void passDataFilter(String data) {
        dataPasserFilter.onDataPassFilter(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement OnDataPassFilter, or this cast throws ClassCastException
        // when the fragment attaches.
        dataPasserFilter = (OnDataPassFilter) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_four, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        arrayList = new ArrayList<String>();

        // Each name is shown as a label and also used as a drawable resource name for its icon.
        arrayList.add("sepia");
        arrayList.add("vintage");
        arrayList.add("blackandwhite");
        arrayList.add("purple");
        arrayList.add("saturated");
        arrayList.add("brightness");
        arrayList.add("gray");
        arrayList.add("sharpness");
        arrayList.add("negative");
        arrayList.add("laplacian");
        arrayList.add("emboss");
        arrayList.add("doublefade");
        arrayList.add("colornegative");
        arrayList.add("crossprocess");
        arrayList.add("increasecontrast");
        arrayList.add("lighter");
        arrayList.add("linearcontrast");
        arrayList.add("mediumcontrast");
        // This name is also listed earlier, so that filter appears twice in the list.
        arrayList.add("negative");
        arrayList.add("strongcontrast");
        arrayList.add("kerndeint");
        arrayList.add("blur");
        arrayList.add("tremblingeffect");
        arrayList.add("fadeinout");
        arrayList.add("erraticeffect");
        arrayList.add("technicoloreffect");

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new FourFragment.ItemsAdapter(arrayList);
        // Turning nested scrolling off lets the horizontal list scroll on its own instead of
        // passing its scroll to an outer scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        return view;
    }


    /**
     * This adapter passes the data(with in a viewholder) to the viewholder to be displayed in each cell
     */
    private class ItemsAdapter extends RecyclerView.Adapter<FourFragment.ItemsViewHolder> {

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
        public void onBindViewHolder(FourFragment.ItemsViewHolder holder, int position) {

            String category = mCategory.get(position);
            // Unlike the colour palette, holders here can be recycled, so bindData sets the text
            // and icon again for each position.
            holder.bindData(category);

        }

        @Override
        public FourFragment.ItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.filter_items, parent, false);
            return new FourFragment.ItemsViewHolder(view);
        }

    }


    /**
     * View holder used by the adapter above
     */
    private class ItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The filter name this cell shows; a click sends it to the host.
         */
        private String mCategory;
        private ImageView imageView;
        private TextView textView;

        public ItemsViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            imageView = view.findViewById(R.id.image);
            textView = view.findViewById(R.id.text);
        }

        public void bindData(String category) {
            mCategory = category;
            textView.setText(mCategory);
            try {
                // Spaces are stripped and the name is lowercased before the lookup; the listed
                // names are already lowercase with no spaces, so they are used as they are.
                imageView.setImageDrawable(getResources().getDrawable(getResourceID(mCategory.replaceAll("\\s+", "").toLowerCase(), "drawable", getActivity().getApplicationContext())));
            } catch (Exception e) {
                Log.d("setImageDrawable", mCategory);
            }

        }

        @Override
        public void onClick(View view) {
            // Stores the filter name, then sends it to the host straight away.
            filter = mCategory;
            passDataFilter(mCategory);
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

        // getIdentifier returns 0 when no match exists; that case becomes an
        // IllegalArgumentException, which bindData catches.
        if (ResourceID == 0) {
            throw new IllegalArgumentException("No resource string found with name " + resName);
        }
        else {
            return ResourceID;
        }
    }

    /**
     * Callback the host implements to receive the name of the tapped filter.
     */
    public interface OnDataPassFilter{
        public void onDataPassFilter(String filter);
    }

}
