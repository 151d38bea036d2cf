/*
 * Stores the MAC address in StatisticsReportUtil, marks it ready, and wakes any thread waiting on
 * this callback's monitor.
 */
package com.weltetia.cloud.jbox.util;

class SimpleMacCallback implements Callback {

    @Override
    public void accept(String arg) {
        synchronized (this) {
            StatisticsReportUtil.macAddress = arg;
            StatisticsReportUtil.macReady = true;
            notifyAll();
        }
    }

}
