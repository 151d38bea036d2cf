/*
 * Loads the bitmapkit native library at most once per process: a failed load only logs a warning
 * and leaves loaded false, so a later call, such as the one DecodeFailTask makes, tries again. The
 * Handler variant sends message 1 whether or not loading worked, and onCancel exits the
 * application.
 */
package com.weltetia.cloud.jbox.util;

import android.os.Handler;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

/**
 * 加载解密用的底层库（BitmapkitUtils 的本地实现）
 */
public class NativeLoader {

    private static boolean loaded = false;

    public static synchronized void load() {
        if (!loaded) {
            try {
                System.loadLibrary("bitmapkit");
                loaded = true;
            } catch (Throwable t) {
                Logger.warn("NativeLoader", "load failed: " + t);
            }
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * 加载后让启动页继续（消息 1：进入登录页）
     */
    public static void load(Handler handler) {
        load();
        handler.sendEmptyMessage(1);
    }

    public static void onConfirm(BaseActivity activity) {
        load();
    }

    public static void onCancel() {
        JDBoxApplication.getInstance().exitApp();
    }
}
