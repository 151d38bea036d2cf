/*
 * Runnable that calls NativeLoader.load on whichever thread runs it.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.util.NativeLoader;

/**
 * 解密库两次调用失败后，在后台重新加载它，供下次请求使用
 */
class DecodeFailTask implements Runnable {

    @Override
    public void run() {
        NativeLoader.load();
    }
}
