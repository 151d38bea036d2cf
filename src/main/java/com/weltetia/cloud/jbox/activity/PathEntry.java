/*
 * Pairs a filter id with the name shown for it.
 */
package com.weltetia.cloud.jbox.activity;

class PathEntry {
    int id;
    String name;
    final FileStoreAcitivity activity;

    PathEntry(FileStoreAcitivity activity){
        this.activity = activity;
    }
}
