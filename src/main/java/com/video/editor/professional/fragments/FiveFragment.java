/*
 * Turns a 0–20 slider into a playback speed from 0.5 to 2.0 and reports it to the host activity.
 * Each move at or above the minimum shows the speed and sends it as a preview. The done label
 * sends the same speed again through a separate callback as the confirmed value. The host must
 * implement both interfaces, because onAttach casts the context to each.
 */
package com.video.editor.professional.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.video.editor.professional.R;

public class FiveFragment extends Fragment {

    private SeekBar seekBar;
    /**
     * The speed last accepted from the slider, starting at 1.0, which is also what done sends if
     * the slider is never moved.
     */
    private float value;
    private TextView textView;
    private TextView doneTextView;

    OnDataPassSpeed dataPasserSpeed;
    OnDataPassSetSpeed dataPasserSetSpeed;

    public void passSpeed(float data) {
        dataPasserSpeed.onDataPassSpeed(data);
    }
    public void passSetSpeed(float data) {
        dataPasserSetSpeed.onDataPassSetSpeed(data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        dataPasserSpeed = (OnDataPassSpeed) context;
        dataPasserSetSpeed = (OnDataPassSetSpeed) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_five, container, false);
        seekBar = view.findViewById(R.id.seekbar);
        textView = view.findViewById(R.id.text);
        doneTextView = view.findViewById(R.id.text1);
        value = 1.0f;
        // Speed is progress divided by 10, so a maximum of 20 gives a top speed of 2.0.
        seekBar.setMax(20);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress below 5 is ignored, which keeps speed at 0.5 or above; the label and
                // value stay at the last accepted speed. For example, progress 13 gives 1.3.
                if(progress>=5) {
                    value = (float) (progress / 10.0);
                    textView.setText(value +"");
                    passSpeed(value);
                    Log.d("progressD", value+"");
                }

            }
        });

        doneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms whatever value holds now, which may be the default 1.0.
                passSetSpeed(value);
            }
        });


        return view;
    }

    public interface OnDataPassSpeed{
        public void onDataPassSpeed(float speed);
    }

    public interface OnDataPassSetSpeed{
        public void onDataPassSetSpeed(float speed);
    }

}
