/*
 * Callback that receives the full accumulated free-book list after each load.
 */
package com.weltetia.cloud.jbox.ebook;

import java.util.ArrayList;

public interface FreeBookListener {

    public void onBooksLoaded(ArrayList t);

}
