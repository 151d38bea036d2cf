/*
 * Debounces detail fetches for the photo pager: each run marks its position as selected, waits one
 * second on its own thread, and fetches that file's detail only if no later bind has claimed the
 * selection meanwhile.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.JDFile;

class DelayedImageLoader implements Runnable {

    private final int position;
    final DisplayPhotoAdapter adapter;

    DelayedImageLoader(final DisplayPhotoAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        try {
            adapter.activity.selectedPosition = this.position;
            Thread.sleep(1 * 1000);
            if (adapter.activity.selectedPosition == this.position) {
                JDFile file = (JDFile) adapter.items.get(this.position);
                adapter.activity.fetchFileDetail(file);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
