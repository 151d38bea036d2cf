/*
 * Runnable that captures a task and its row holder at construction and, when run, hands both to
 * the adapter's updateProgress, just as ItemRefreshTask does.
 */
package com.weltetia.cloud.jbox.adapter;

import com.weltetia.cloud.jbox.cache.JDFile;

class ItemUpdateTask implements Runnable
{
    final TransmissionAdapter adapter;
    private final JDFile item;
    private final TransmissionTaskHolder holder;

    ItemUpdateTask(TransmissionAdapter paramTransmissionAdapter, JDFile paramJDFile, TransmissionTaskHolder paramTransmissionTaskHolder)
    {
        adapter = paramTransmissionAdapter;
        item = paramJDFile;
        holder = paramTransmissionTaskHolder;
    }

    @Override
    public void run()
    {
        adapter.updateProgress(item, holder);
    }
}
