/*
 * Click handler for the empty-list buy button; it opens the music app through MusicAppLauncher
 * with action 1 and no song item.
 */
package com.weltetia.cloud.jbox.emusic;

import android.view.View;

class BuyButtonListener implements View.OnClickListener {
    
    final EmptySongsListener parentListener;

    BuyButtonListener(EmptySongsListener parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void onClick(View v) {
        new MusicAppLauncher().openMusicApp(parentListener.activity, null, 1);
    }
}
