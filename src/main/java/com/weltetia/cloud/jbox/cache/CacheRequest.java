package com.weltetia.cloud.jbox.cache;

/**
 * request for update file table
 */
class CacheRequest {
    /**
     * Key and data for one queued putCacheFileData call.
     */
    Long key;
    CacheFileData data;
}
