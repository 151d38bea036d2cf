/*
 * Opens the music app with action 2 for the tapped song, which it reads through the list's current
 * adapter; a position outside the adapter's range gives null and the tap is ignored.
 */
package com.weltetia.cloud.jbox.emusic;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

class MusicItemClickListener implements AdapterView.OnItemClickListener {
    
    final EMusicAcitivity activity;

    MusicItemClickListener(EMusicAcitivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        EMusicItem e = (EMusicItem) ((Adapter) parent.getAdapter()).getItem(position);
        if (e != null) {
            new MusicAppLauncher().openMusicApp(activity, e, 2);
        }
    }
}
