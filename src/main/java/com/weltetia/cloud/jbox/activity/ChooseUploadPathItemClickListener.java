/*
 * Reacts to a tap in the upload-path drop-down. It closes the popup, opens the folder at the
 * tapped index of the activity's folder stack, and cuts the stack back to that entry.
 */
package com.weltetia.cloud.jbox.activity;

import android.view.View;
import android.widget.AdapterView;

import com.weltetia.cloud.jbox.cache.JDFile;

class ChooseUploadPathItemClickListener implements AdapterView.OnItemClickListener {

    final ChooseUploadPathActivity activity;

    ChooseUploadPathItemClickListener(ChooseUploadPathActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.popupWindow.dismiss();
        JDFile jdFile = (JDFile) activity.folderStack.get(position);
        activity.openFolder(jdFile);
        // Trimming the drop list at the tapped position and then reloading folderStack from it
        // keeps both lists in step, so the next tap's index points into the shortened path.
        activity.dropListView.trimFilter(position);
        activity.folderStack = activity.dropListView.getFilterJDFileList();
    }
}
