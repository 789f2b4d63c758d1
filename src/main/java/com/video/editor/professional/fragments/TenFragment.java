/*
 * Shows four rotation choices and sends the chosen angle to the host through OnDataPassRotaion.
 * The host is cast to that interface in onAttach, and each click handler calls passData with a
 * fixed value.
 */
package com.video.editor.professional.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.video.editor.professional.R;

public class TenFragment extends Fragment {

    private ImageView ninety, threeSixty, twoSeventy, oneEighty;

    public interface OnDataPassRotaion {
        public void onDataPassRotaion(int data);
    }

    /**
     * Set in onAttach, where a host lacking the interface fails with ClassCastException; passData
     * relies on it being set.
     */
    OnDataPassRotaion dataPasser;

    public void passData(int data) {
        dataPasser.onDataPassRotaion(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        dataPasser = (OnDataPassRotaion) context;
    }

    public TenFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The four image views must exist in fragment_ten; each gets one click handler below.
        View view = inflater.inflate(R.layout.fragment_ten, container, false);

        ninety = view.findViewById(R.id.ninety);
        threeSixty = view.findViewById(R.id.threesixty);
        twoSeventy = view.findViewById(R.id.twoseventy);
        oneEighty = view.findViewById(R.id.oneeighty);


        // Each view sends the angle it names, so "ninety" sends 90 and "threeSixty" sends 360.
        ninety.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passData(90);
            }
        });

        oneEighty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passData(180);
            }
        });

        twoSeventy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passData(270);
            }
        });

        threeSixty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passData(360);
            }
        });

        return view;
    }
}
