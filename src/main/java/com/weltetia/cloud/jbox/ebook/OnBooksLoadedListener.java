/*
 * Callback that receives the whole accumulated purchased-book list after each loaded page.
 */
package com.weltetia.cloud.jbox.ebook;

import java.util.ArrayList;

public interface OnBooksLoadedListener {

    public void onBooksLoaded(ArrayList t);

}
