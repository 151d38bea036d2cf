/*
 * Modal progress dialog whose content is a LoadingView spinning the loading drawable. While a tip
 * dialog tracked by BaseActivity is open, the back key closes that tip dialog instead of reaching
 * this one.
 */
package com.weltetia.cloud.jbox.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

/**
 * 加载对话框
 */
public class LoadingDialog extends ProgressDialog {

    private BaseActivity activity;

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public LoadingDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 创建加载对话框，显示旋转的加载动画
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadingView lv = new LoadingView(getContext());
        lv.setDrawableResId(R.drawable.loading);
        setContentView(lv);
        // The dialog cannot be cancelled, so onKeyDown alone decides what the back key does here.
        setCancelable(false);
    }

    /**
     * 监听捕获返回键事件
     *
     * @param keyCode 键的代码
     * @param event KeyEvent实例
     * @return 键事件是否被消费
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With a tip dialog open, back closes it and the event is consumed. Otherwise the
                // case falls through to default and the normal handling applies.
                if (BaseActivity.currentTipDialog != null) {
                    BaseActivity.dismissTipDialog((Context) activity);
                    result = true;
                    break;
                }
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

}
