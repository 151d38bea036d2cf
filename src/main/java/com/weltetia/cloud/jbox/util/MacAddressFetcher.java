/*
 * Thread that waits on the shared lock for up to one second, or less if another thread notifies
 * that lock, then reads the MAC address from WifiManager and hands it, or null if reading failed,
 * to the callback.
 */
package com.weltetia.cloud.jbox.util;

import android.net.wifi.WifiManager;

/**
 * wifi 未打开时另起线程再取一次 mac 地址，取到或取不到都通知回调
 */
class MacAddressFetcher extends Thread {

    private final WifiManager wifiMan;
    private final Object lock;
    private final Callback callback;

    MacAddressFetcher(WifiManager wifiMan, Object lock, Callback callback) {
        this.wifiMan = wifiMan;
        this.lock = lock;
        this.callback = callback;
    }

    @Override
    public void run() {
        String mac = null;
        try {
            synchronized (lock) {
                lock.wait(1000);
            }
            mac = wifiMan.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback.accept(mac);
    }
}
