/*
 * When a load finishes with no songs, it shows the empty message and wires the start-buying view
 * to a BuyButtonListener; a non-empty result changes nothing, so nothing here hides the message
 * again.
 */
package com.weltetia.cloud.jbox.emusic;

import android.view.View;

import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;

class EmptySongsListener implements SongsLoadedListener {
    
    final EMusicAcitivity activity;

    EmptySongsListener(EMusicAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSongsLoaded(ArrayList songs) {
        if (songs == null || songs.size() < 1) {
            activity.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.tv_start_buy_emusic).setOnClickListener(new BuyButtonListener(this));
        }
    }
}
