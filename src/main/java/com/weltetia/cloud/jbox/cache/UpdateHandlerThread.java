/*
 * A looper thread that starts itself when constructed and applies each queued CacheRequest through
 * CacheManager.putCacheFileData.
 */
package com.weltetia.cloud.jbox.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

class UpdateHandlerThread extends HandlerThread implements Handler.Callback {

    public UpdateHandlerThread(String name) {
        super(name);
        setName(name);
        start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        CacheRequest request = (CacheRequest) msg.obj;
        if (request != null) {
            CacheManager.putCacheFileData(request.key, request.data);
        }
        return true;
    }

}
