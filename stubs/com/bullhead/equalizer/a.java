/*
 * Stand-in for the equalizer library's fragment (com.bullhead.equalizer), which no registry here
 * serves. It keeps the names the player calls: a.d() gives a builder, b(color) tints, a(session)
 * picks the audio session and a() builds the fragment. The fragment shows one slider per band of
 * an android.media.audiofx.Equalizer on that session and sets a band's level when its slider
 * moves.
 */
package com.bullhead.equalizer;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class a extends Fragment {

    private int color;
    private int audioSessionId;
    private Equalizer equalizer;

    public static Builder d() {
        return new Builder();
    }

    public static class Builder {
        private final a fragment = new a();

        public Builder b(int color) {
            fragment.color = color;
            return this;
        }

        public Builder a(int audioSessionId) {
            fragment.audioSessionId = audioSessionId;
            return this;
        }

        public a a() {
            return fragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bands = new LinearLayout(getContext());
        bands.setOrientation(LinearLayout.VERTICAL);
        bands.setBackgroundColor(Color.BLACK);
        bands.setClickable(true);
        equalizer = new Equalizer(0, audioSessionId);
        equalizer.setEnabled(true);
        final short minLevel = equalizer.getBandLevelRange()[0];
        short maxLevel = equalizer.getBandLevelRange()[1];
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            TextView label = new TextView(getContext());
            label.setTextColor(Color.WHITE);
            label.setText("Band " + (band + 1));
            final short thisBand = band;
            SeekBar slider = new SeekBar(getContext());
            slider.setMax(maxLevel - minLevel);
            // the sliders start flat, at 0 mB
            slider.setProgress(-minLevel);
            slider.setProgressTintList(ColorStateList.valueOf(color));
            slider.setThumbTintList(ColorStateList.valueOf(color));
            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(thisBand, (short) (minLevel + progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            bands.addView(label);
            bands.addView(slider);
        }
        return bands;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        equalizer.release();
    }
}
