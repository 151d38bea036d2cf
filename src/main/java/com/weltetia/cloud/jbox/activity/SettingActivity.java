/*
 * Builds the settings screen. On creation it asks the server for space info, asks for the user
 * image only when no avatar is cached, and restores three sync checkboxes from preferences. Clicks
 * either open other screens, confirm logout, or send setting changes as JSON POSTs whose replies
 * go to callback objects that hold this activity. The sync types -2, -3 and -4 map to the music,
 * book and photo checkboxes in both restoreSyncState and updateSyncStatus. The photo box goes to a
 * cloud-album check, or to a guide dialog while the later-prompt preference is still true.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;
import com.weltetia.cloud.jbox.util.UpgradeManager;
import com.weltetia.cloud.jbox.util.UserUtils;
import com.weltetia.cloud.jbox.view.GuidePageAlbumDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements
                                                View.OnClickListener {

    /**
     * Both fields start at -1 and are package-visible; nothing in this class assigns them again.
     */
    long totalSpace = -1;
    long usedSpace = -1;
    ProgressBar spaceProgress = null;
    private TextView titleView = null;
    private TextView nicknameView = null;
    TextView spaceSizeView = null;
    ImageView avatarView = null;
    private RelativeLayout downloadPathLayout = null;

    private Button feedbackButton = null;
    private Button noticeButton = null;
    private Button updateButton = null; // 版本升级检查
    private Button aboutButton = null; // 关于JBox
    private RelativeLayout recommendLayout = null;

    private CheckBox bookCheckBox = null;
    private CheckBox musicCheckBox = null;
    private CheckBox unusedCheckBox = null;
    private CheckBox wifiCheckBox = null;
    private Button logoutButton = null;
    private LinearLayout backLayout = null;
    Handler handler = new UserIconHandler(this);

    // albumsync
    CheckBox photoCheckBox = null;
    private TextView downloadPathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);

        // 用户剩余空间
        spaceProgress = (ProgressBar) findViewById(R.id.progressbar);
        spaceSizeView = (TextView) findViewById(R.id.user_space_size);
        // 用户头像昵称
        avatarView = (ImageView) findViewById(R.id.user_image);
        nicknameView = (TextView) findViewById(R.id.nickname);
        nicknameView.setText(getString(R.string.set_hello)
                + UserUtils.getUsername());
        JSONObject postBody = new JSONObject();
        // The same empty JSON body is used for the space request and, when needed, the avatar
        // request; each call also passes the inherited lastActiveTime.
        CommonHttpUtils.postJsonTimed("http://files.example/s2c/getSpaceInfoUsingJson.html",
                postBody, new SpaceCallback(this), lastActiveTime);

        // A cached avatar is shown immediately and no image request is sent.
        if (UserUtils.getAvatar() == null) {
            CommonHttpUtils.postJsonTimed("http://files.example/s2c/getUserImg.html",
                    postBody, new AvatarCallback(this), lastActiveTime);
        } else {
            avatarView.setImageBitmap(UserUtils.getAvatar());
        }

        // 标题部分
        backLayout = (LinearLayout) this.findViewById(R.id.back_left);
        titleView = (TextView) this.findViewById(R.id.title_text);
        titleView.setText(R.string.setting);
        ImageView spinner = (ImageView) findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE); // 隐藏spinner
        ImageButton upload = (ImageButton) this.findViewById(R.id.right_upload);
        upload.setVisibility(View.GONE); // 隐藏右上方上传按钮
        ImageButton trans = (ImageButton) this.findViewById(R.id.right_trans);
        trans.setVisibility(View.GONE);
        ImageButton set = (ImageButton) this.findViewById(R.id.right_setting);
        set.setVisibility(View.GONE);
        RelativeLayout titleSetLabel = (RelativeLayout) findViewById(R.id.title_set_label_layout);
        titleSetLabel.setVisibility(View.GONE);
        titleSetLabel.setOnClickListener(this);

        logoutButton = (Button) findViewById(R.id.Logout);
        logoutButton.setOnClickListener(this);

        downloadPathLayout = (RelativeLayout) findViewById(R.id.downloadpath);
        downloadPathLayout.setOnClickListener(this);

        feedbackButton = (Button) findViewById(R.id.user_feedback);
        feedbackButton.setOnClickListener(this);
        noticeButton = (Button) findViewById(R.id.user_notice);
        noticeButton.setOnClickListener(this);
        updateButton = (Button) findViewById(R.id.version_update_test);
        updateButton.setOnClickListener(this);
        aboutButton = (Button) findViewById(R.id.about);
        aboutButton.setOnClickListener(this);
        recommendLayout = (RelativeLayout) findViewById(R.id.recommend_soft);
        recommendLayout.setOnClickListener(this);


        photoCheckBox = (CheckBox) findViewById(R.id.photo_checkbox);
        photoCheckBox.setOnClickListener(this);
        bookCheckBox = (CheckBox) findViewById(R.id.book_checkbox);
        bookCheckBox.setOnClickListener(this);
        musicCheckBox = (CheckBox) findViewById(R.id.music_checkbox);
        musicCheckBox.setOnClickListener(this);

        downloadPathText = (TextView) findViewById(R.id.downloadpath_text);
        wifiCheckBox = (CheckBox) findViewById(R.id.wifi_checkbox);
        boolean isOnlyWifi = UserUtils.isOnlyWifi();
        wifiCheckBox.setChecked(isOnlyWifi);
        wifiCheckBox.setOnClickListener(this);

        backLayout.setOnClickListener(this);

        // Restores music, photo and book in that order; each reads its own preference with a
        // default of false.
        restoreSyncState(-2);
        restoreSyncState(-4);
        restoreSyncState(-3);

        
    }

    /**
     * Only -2, -3 and -4 are handled; any other value leaves every checkbox unchanged.
     */
    private void restoreSyncState(int which) {
        boolean status;

        if (which == -2) {
            status = this.getBooleanPref("is_music_sync", false);
            musicCheckBox.setChecked(status);
        } else if (which == -3) {
            status = this.getBooleanPref("is_book_sync", false);
            bookCheckBox.setChecked(status);
        } else if (which == -4) {
            status = this.getBooleanPref("is_photo_sync", false);
            photoCheckBox.setChecked(status);
        }
    }

    void updateSyncStatus(int type, final boolean status) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("status", status);
            // The device UUID is added only for the photo type.
            if(-4==type){
                json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
            }
        } catch (JSONException e) {
            // A JSON error is logged, but the request is still posted with whatever fields were
            // set.
            if (Logger.TRACE) {
                e.printStackTrace();
            }
            Logger.error("SettingActivity", "");
        }
        String url = "http://files.example/s2c/setUserSettingStatus.html";
        
        CheckBox temp = null;
        // Picks the checkbox that matches the type so the callback can reach it; any other type
        // passes null.
        switch (type) {
        case -4:
            temp = photoCheckBox;
            break;
        case -3:
            temp = bookCheckBox;
            break;
        case -2:
            temp = musicCheckBox;
            break;
        default:
            break;
        }
        final CheckBox cb = temp;
        // The type, the requested state and that checkbox go to SyncToggleCallback along with the
        // POST.
        CommonHttpUtils.postJsonTimed(url, json, new SyncToggleCallback(this,
                type, status, cb), lastActiveTime);
    }

    /**
     * Sends only the device UUID; which and status are carried in CheckAlbumCallback for handling
     * the reply.
     */
    private void checkCloudAlbum(int which, boolean status) {
        Logger.debug("SettingActivity", 
                "checkIsCreateCloudAlbum() uuId=" + StatisticsReportUtil.readDeviceUUID2());
        
        JSONObject json = new JSONObject();
        try {
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHttpUtils.postJsonTimed("http://files.example/s2c/getCloudPhoto.html", json,
                new CheckAlbumCallback(this, which, status), lastActiveTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.Logout:
            DialogHelper.showOkDialog(this,
                    getString(R.string.confirm_logout), 
                    new LogoutClickListener(this));
            break;
        case R.id.back_left:
            // Going back starts FileStoreAcitivity with CLEAR_TOP instead of calling finish.
            Intent home = new Intent(this, FileStoreAcitivity.class);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            break;
        case R.id.recommend_soft:
            Intent recommend = new Intent(this, WebActivity.class);
            recommend.putExtra("url", "http://m.shop.example/download/cloudInner_android.html?v=t");
            startActivity(recommend);
            break;
        case R.id.about:
            startActivity(new Intent(this, AboutActivity.class));
            break;
        case R.id.version_update_test:
            UpgradeManager.checkUpgrade(new VersionCheckListener(this));
            break;
        case R.id.user_notice:
            startActivity(new Intent(this, UserNoticeActivity.class));
            break;
        case R.id.user_feedback:
            startActivity(new Intent(this, NewFeedBackActivity.class));
            break;
        case R.id.downloadpath:
            if (!FileUtils.isSdCardMounted()) {
                showShortToast("请检查SD卡是否安装");
            } else {
                Intent dir = new Intent(this, ChooseDownLoadPathActivity.class);
                startActivity(dir);
            }
            break;
        case R.id.music_checkbox:
            // The checkbox has already toggled by the time onClick runs, so isChecked is the state
            // the user asked for.
            updateSyncStatus(-2, musicCheckBox.isChecked());
            break;
        case R.id.book_checkbox:
            updateSyncStatus(-3, bookCheckBox.isChecked());
            break;
        case R.id.photo_checkbox:
            // The preference defaults to true, so until it is set to false the tap is undone and
            // the album guide dialog appears instead of the server check.
            boolean later_to_say = getBooleanPref("later_to_say", true);//缺省说过稍后设置
            if (later_to_say) {
                this.photoCheckBox.setChecked(false);
                GuidePageAlbumDialog albumDialog = new GuidePageAlbumDialog(this);
                albumDialog.setListener(new LaterPromptListener(this));
                albumDialog.show();
            } else {
                checkCloudAlbum(-4, photoCheckBox.isChecked());
            }
            break;
        case R.id.wifi_checkbox:
            SharedPreferences.Editor prefs = this.getPrefs().edit();
            // The Wi-Fi-only choice is stored through UserUtils.setOnlyWifi.
            UserUtils.setOnlyWifi(wifiCheckBox.isChecked());
            if (Logger.DEBUG) {
                Logger.error("SettingActivity", " SHARE_PREFERENCE_IS_ONLY_WIFI = " + wifiCheckBox.isChecked());
            }
            prefs.commit();
            break;
        default:
            break;
        }

    }

    @Override
    public boolean isUploading() {
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onBack");
        }

        // Always reports false and logs only when debug is on.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onDestroy");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onPause");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onResume");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onStart");
        }
        // The path is read here rather than in onCreate, so it is read again each time the screen
        // returns, for example after the path chooser.
        if (FileUtils.isSdCardMounted()) {
            String path = getStringPref("download_path", FileUtils.getDownloadDir());
            //去掉sdcard信息显示
            String displayString = path.substring(path.substring(1).indexOf("/")+1);
            downloadPathText.setText(displayString);
        } else {
            downloadPathText.setText("未检测到存储卡");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "onStop");
        }
    }

    /**
     * Both logout results pass their UI work to postToUi as a runnable that holds this activity.
     */
    final void onLogoutSuccess() {
        if (Logger.DEBUG) {
            Logger.debug("SettingActivity", "logoutSuccess");
        }
        postToUi(new LogoutSuccessRunnable(this));
    }

    final void onLogoutError() {
        Logger.debug("SettingActivity", "logoutError");
        postToUi(new LogoutErrorRunnable(this));
    }

    final void createCloudAlbum2() {
        Logger.debug("SettingActivity", "createCloudAlbum() ");

        JSONObject json = new JSONObject();
        try {
            // The album folder is requested with parent id -1, named from the device model plus
            // the localized album name, and tied to this device's UUID.
            json.put("parentId", -1);
            json.put("fileName", StatisticsReportUtil.getModel()
                    + getString(R.string.cloud_album_name));
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            // As in checkCloudAlbum, a JSON error is printed and the request is still sent.
            e.printStackTrace();
        }
        CommonHttpUtils.postJsonTimed("http://files.example/s2c/saveCloudPhotoDir.html",
                json, new CreateAlbumCallback(this), lastActiveTime);
    }
}
