/*
 * Click listener whose onClick does nothing; DialogUtils substitutes it for null button listeners.
 */
package com.weltetia.cloud.jbox.util;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
