package com.weltetia.cloud.jbox.cache;

/**
 * Has no methods. CacheManager.setListener keeps one instance in a static field.
 */
public interface CacheListener {

}
