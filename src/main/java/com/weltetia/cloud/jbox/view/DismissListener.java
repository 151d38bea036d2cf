package com.weltetia.cloud.jbox.view;

/**
 * 对话框消失后需要实现的操作接口
 */
public interface DismissListener {
    /**
     * 对话框消失后回调的函数
     */
    public void onDismiss2();
}
