/*
 * Callback interface with a single method that takes a folder name as a string.
 */
package com.weltetia.cloud.jbox.view;

public interface FolderSelectListener {
    void onSelected(String folderName);
}
