/*
 * Runnable that shows a short toast saying the folder name cannot be empty.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.BaseActivity;

class CreateFolderEmptyNameRunnable implements Runnable {

    final CreateFolderClickListener activity;

    CreateFolderEmptyNameRunnable(CreateFolderClickListener activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        BaseActivity.showShortToast("文件夹名不能为空");
    }
}
