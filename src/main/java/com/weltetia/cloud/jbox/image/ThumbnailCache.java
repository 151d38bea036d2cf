/*
 * A process-wide bitmap memory cache created lazily, whose byte budget is a share of the app's
 * memory class, with LruMemoryCache doing the storage and eviction. getInstance builds the single
 * instance on first use. release evicts everything and drops the instance, so the next getInstance
 * builds a new one.
 */
package com.weltetia.cloud.jbox.image;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

public class ThumbnailCache {
    private LruMemoryCache cache;

    private static ThumbnailCache instance;

    private int capacity;

    private ThumbnailCache() {
        // The default budget is 25 percent of the memory class.
        this(25);
    }

    private ThumbnailCache(int percentageOfMemoryForCache) {

        ActivityManager am = (ActivityManager) JDBoxApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        // The memory class is in megabytes, and a reported 0 is treated as 12.
        int memClass = am.getMemoryClass();
        Logger.info("ThumbnailsCache", "memClass = " + memClass);
        if (memClass == 0) {
            memClass = 12;
        }
        if (percentageOfMemoryForCache < 0) {
            percentageOfMemoryForCache = 0;
        }
        // Values of 82 and above become 80, while 81 passes through unchanged.
        if (percentageOfMemoryForCache > 81) {
            percentageOfMemoryForCache = 80;
        }
        // Multiplying as long avoids int overflow before the division. For example, 64 MB at 25
        // percent gives 64 * 25 * 1048576 / 100 = 16777216 bytes.
        capacity = (int) ((long) memClass * percentageOfMemoryForCache * 1024 * 1024 / 100);

        // A budget of 0 percent gives a capacity of 0, which falls back to 4 MB here.
        if (capacity <= 0) {
            capacity = 4 * 1024 * 1024;
        }
        Logger.info("ThumbnailsCache", "percentageOfMemoryForCache = " + percentageOfMemoryForCache + " capacity = " + capacity);

        initCache();
    }

    public static ThumbnailCache getInstance() {
        if (instance == null) {
            instance = new ThumbnailCache();
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            // Evicts all entries before dropping the instance, so the next getInstance starts with
            // an empty cache.
            instance.clear();
            instance = null;
        }
    }

    private void initCache() {
        cache = new LruMemoryCache(this, capacity);
    }

    public Bitmap get(String key) {
        return (Bitmap) cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    public void clear() {
        if (cache != null) {
            cache.evictAll();

            Logger.info("ThumbnailsCache", "size = " + cache.size());

            // After clear, this instance has no backing cache.
            cache = null;
        }
    }
}
