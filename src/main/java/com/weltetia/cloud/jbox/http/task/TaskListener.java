/*
 * Receives task-list changes from TransTaskManager, which calls only onTasksChanged.
 */
package com.weltetia.cloud.jbox.http.task;

import com.weltetia.cloud.jbox.cache.JDFile;

public interface TaskListener {

    void onTasksChanged();

    void onTaskUpdated(JDFile jdfile);

    void onPauseChanged(boolean transmitting);
}
