/*
 * Handles the server reply to a folder-creation request. It builds the new folder from the
 * response, marks the parent's cached listing for refresh, appends the folder to the activity's
 * list and posts a confirmation to the UI handler.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;
import com.weltetia.cloud.jbox.json.HttpResponse;

class CreateFolderHttpCallback extends HttpCallbackAdapter {
    final ChooseUploadPathActivity activity;
    private final String folderName;

    CreateFolderHttpCallback(ChooseUploadPathActivity activity, String folderName) {
        this.activity = activity;
        this.folderName = folderName;
    }

    @Override
    public void onEnd(HttpResponse httpResp) {
        super.onEnd(httpResp);
        JDFile folder = new JDFile(httpResp);

        JDFile parentFolder = folder.getParentFolder();
        // A root parent is swapped for the folder from createRootFolder, so the refresh flag is
        // keyed by that folder's id.
        if (parentFolder.isRoot()) {
            parentFolder = JDFile.createRootFolder();
        }
        CacheManager.setNeedRefresh(parentFolder.getFileId());

        // With no list loader, the cache is still marked for refresh, but neither the list nor the
        // toast is updated.
        if (activity.fileListLoader != null) {
            activity.fileListLoader.getItems().add(folder);
            BaseActivity.uiHandler.post(new FolderCreatedRunnable(this, folderName));
        }
    }
}
