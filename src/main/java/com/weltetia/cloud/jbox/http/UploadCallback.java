/*
 * Handles the pre-upload check for one file. A passing check starts the real upload through
 * uploadPhotoToServer2, with the same task and file. Error 604 splits the message on "_". If the
 * first part equals the target remote path, it stops. Otherwise the file gets the next duplicate
 * name and the check runs again, and each further 604 renames again. Other errors and onDone do
 * nothing, so no tip dialog is dismissed.
 */
package com.weltetia.cloud.jbox.http;

import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.upload.SocketUploader;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;

class UploadCallback extends HttpCallbackAdapter {
    final HttpTransmissionService service;
    private final JDFile file;
    private final String remotePath;
    private final SocketUploader task;

    UploadCallback(HttpTransmissionService service, SocketUploader task, JDFile file, String remotePath) {
        this.service = service;
        this.task = task;
        this.file = file;
        this.remotePath = remotePath;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Logger.log("HttpTransmissionService", "checkBeforUpload onError() errorCode=" + errorCode);
        if (604 == errorCode) {
            try {
                // A null errorMsg or a split with no parts throws here; the catch prints the stack
                // trace, and no recheck runs.
                String[] pathAndName = errorMsg.split("_");
                if (this.remotePath.equals(pathAndName[0])) {
                    Logger.log("HttpTransmissionService", "onError() the same fime");
                    return;
                }
                // Retry the check with a new file name.
                JDFile jdfile = this.file;
                // The new name is set on this callback's JDFile itself, so the recheck sends the
                // renamed file.
                String s = HttpTransmissionService.nextDuplicateName(jdfile.getFileName());
                Logger.log("HttpTransmissionService", "parsed name=" + s);
                jdfile.setFileName(s);
                this.service.checkBeforeUpload(this.task, jdfile, this.remotePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEnd(HttpResponse response) {
        Logger.log("HttpTransmissionService", "checkBeforUpload onEnd()");
        this.service.uploadPhotoToServer2(this.task, this.file);
    }

    @Override
    public void onMessage(String msg) {
    }

    @Override
    public void onDone() {
    }
}
