/*
 * Passes list-load results to the dialog's handler. Success and failure both send empty message 0,
 * so the header refresh runs either way, on the handler's looper thread rather than inside the
 * adapter's callback.
 */
package com.weltetia.cloud.jbox.view;

import com.weltetia.cloud.jbox.adapter.LoadListener;
import com.weltetia.cloud.jbox.log.Logger;

/**
 * 接口状态监听
 * 
 */
class DialogStateListener implements LoadListener {
    final UploadChooseDirDialog dialog;

    DialogStateListener(UploadChooseDirDialog d) {
        super();
        dialog = d;
    }

    @Override
    public void onLoadSuccess() {
        Logger.debug("UploadChooseDirDialog", "stateListener onSuccess");
        dialog.handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoadFailed() {
        Logger.debug("UploadChooseDirDialog", "stateListener onError");
        dialog.handler.sendEmptyMessage(0);
    }
}
