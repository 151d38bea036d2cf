/*
 * Shows a guide dialog with three choices for the cloud photo album and drives the server calls
 * behind them. Copy-all and copy-new save preferences and send a lookup request. Its
 * AlbumCheckCallback then calls syncAlbumSetting(true) when an album exists, or
 * createCloudAlbumDir otherwise. The later choice only stores preferences. Each click dismisses
 * the dialog and then notifies the DismissListener without waiting for any reply.
 */
package com.weltetia.cloud.jbox.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义获取云相册引导界面
 */
public class GuidePageAlbumDialog extends Dialog implements View.OnClickListener {
    /**
     * context and activity hold the same object; the callbacks in this package use activity to
     * write preferences and context to start the service.
     */
    Context context = null;
    BaseActivity activity = null;
    private LinearLayout copyAllView = null;
    private LinearLayout copyNewView = null;
    private LinearLayout laterView = null;
    private DismissListener listener = null;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public GuidePageAlbumDialog(Context context) {
        super(context);
        this.context = context;
        // The cast throws ClassCastException for any context that is not a BaseActivity.
        this.activity = (BaseActivity) context;
    }

    /**
     * 绑定各种监听事件监听器
     */
    private void bindListeners() {

        copyAllView.setOnClickListener(GuidePageAlbumDialog.this);
        copyNewView.setOnClickListener(GuidePageAlbumDialog.this);
        laterView.setOnClickListener(GuidePageAlbumDialog.this);
    }

    /**
     * 通知服务器云相册同步状态
     *
     * @param success 要设置的云相册同步状态
     */
    void syncAlbumSetting(final boolean success) {
        JSONObject json = new JSONObject();
        try {
            // The type code and the requested status make up the setting body. A JSONException
            // here is printed only in debug builds, and the request is still sent with whatever
            // was put.
            json.put("type", -4);
            json.put("status", success);
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }

        // SyncSettingCallback gets the same flag, writes it to is_photo_sync and uses it to word
        // the result toast.
        CommonHttpUtils.postJsonTimed("https://files.example/s2c/setUserSettingStatus.html", json,
                new SyncSettingCallback(this, success), -1L);
    }


    /**
     * 获取各种View控件
     */
    private void findViews() {
        copyAllView = (LinearLayout) findViewById(R.id.copyallphoto);
        copyNewView = (LinearLayout) findViewById(R.id.copynewphoto);
        laterView = (LinearLayout) findViewById(R.id.later_to_say);
    }

    /**
     * 向服务器查询云相册，若已存在则开启同步，否则创建云相册目录
     */
    private void requestCloudPhoto() {
        JSONObject json = new JSONObject();
        try {
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply decides the next step in AlbumCheckCallback, so this lookup can lead to one
        // further request: either the sync setting or the folder creation.
        CommonHttpUtils.postJsonTimed("https://files.example/s2c/getCloudPhoto.html", json, new AlbumCheckCallback(this),
                -1L);
    }

    /**
     * 在云端创建以设备型号加相册名称命名的文件夹
     */
    final void createCloudAlbumDir() {
        JSONObject json = new JSONObject();
        try {
            json.put("parentId", -1);
            // The folder name is the device model followed by the cloud_album_name string; for a
            // model string M the name is M plus that string.
            json.put("fileName", StatisticsReportUtil.getModel() + context.getString(R.string.cloud_album_name));
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommonHttpUtils.postJsonTimed("https://files.example/s2c/saveCloudPhotoDir.html", json, new AlbumCreateCallback(this),
                -1L);
    }

    /**
     * 设置界面退出的监听器
     *
     * @param listener:退出监听器
     */
    public void setListener(final DismissListener listener) {
        this.listener = listener;
    }

    /**
     * 处理各选项的点击，随后关闭对话框
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.later_to_say:
                // Declining stores later_to_say as true and sync as off, and sends no request.
                activity.putBooleanPref("later_to_say", true);
                activity.putBooleanPref("is_photo_sync", false);
                break;

            case R.id.copynewphoto:
                // Copy-new records the current time as newphoto_taketime before making the same
                // lookup as copy-all; copy-all leaves that time untouched.
                activity.putLongPref("newphoto_taketime", System.currentTimeMillis());
                activity.putBooleanPref("later_to_say", false);

                requestCloudPhoto();
                break;

            case R.id.copyallphoto:
                activity.putBooleanPref("later_to_say", false);
                requestCloudPhoto();
                break;
        }
        // Dismissal and the listener call happen on every click, before any server reply arrives.
        this.dismiss();
        if (listener != null) {
            listener.onDismiss2();
        }
    }

    /**
     * 导入引导界面的布局，寻找各种控件，并设置监听器
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView. findViews needs the inflated
        // layout, and bindListeners needs the views that findViews found.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guidepagealbumsetting);
        findViews();
        bindListeners();
    }
}
