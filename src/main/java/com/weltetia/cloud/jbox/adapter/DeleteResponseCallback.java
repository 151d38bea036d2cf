/*
 * Finishes a delete request by dropping the item from the shared file list, asking CacheManager to
 * drop it under its parent id, calling decrementTotal(1) when the adapter is a FileListAdapter,
 * and handing the view refresh to DeleteRefreshRunnable.
 */
package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallbackAdapter;

class DeleteResponseCallback extends HttpCallbackAdapter {
    private final JDFile item;  // 操作的file对象
    final DeleteConfirmListener3 deleteListener;

    DeleteResponseCallback(DeleteConfirmListener3 listener, JDFile item2) {
        deleteListener = listener;
        item = item2;
    }

    @Override
    public void onEnd(HttpResponse response) {
        // The response is not inspected. Removal happens before the refresh is posted, so the
        // rebind no longer sees the item.
        deleteListener.adapter.fileList.remove(item);
        CacheManager.deleteFileAsync(item.getParentId(), item);
        if (deleteListener.adapter.adapter != null && deleteListener.adapter.adapter instanceof FileListAdapter) {
            ((FileListAdapter) deleteListener.adapter.adapter).decrementTotal(1);
        }

        BaseActivity.postToUi(new DeleteRefreshRunnable(this));
    }
}
