/*
 * Callback that EMusicAdapter fires after each page load, passing the full accumulated song list.
 */
package com.weltetia.cloud.jbox.emusic;

import java.util.ArrayList;

public interface SongsLoadedListener {
    public void onSongsLoaded(ArrayList songs);
}
