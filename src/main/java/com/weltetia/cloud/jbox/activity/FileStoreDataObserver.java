/*
 * Cache listener that holds a reference to the file store activity and declares no methods of its
 * own.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.cache.CacheListener;

class FileStoreDataObserver implements CacheListener {

	final FileStoreAcitivity activity;

	FileStoreDataObserver(FileStoreAcitivity activity) {
		this.activity = activity;
	}
}
