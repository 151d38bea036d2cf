/*
 * Turns the LoadingView matrix by -10 degrees about the bitmap centre, redraws, and reposts the
 * same message after 20 ms. A full turn therefore takes 36 steps, at least about 720 ms.
 */
package com.weltetia.cloud.jbox.view;

import android.os.Handler;
import android.os.Message;

final class RotateHandler extends Handler {
    RotateHandler(LoadingView loadingView) {
        this.view = loadingView;
    }

    @Override
    public void handleMessage(Message msg) {
        view.matrix.postRotate(-10.0F, view.bitmap.getWidth() / 2.0F, view.bitmap.getHeight() / 2.0F);

        view.invalidate();
        view.handler.sendEmptyMessageDelayed(msg.what, 20L);
    }

    final LoadingView view;
}
