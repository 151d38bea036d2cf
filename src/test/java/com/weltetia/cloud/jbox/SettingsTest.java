/*
 * Robolectric tests that drive the settings, upgrade, feedback, information, web and dialog
 * screens against an in-process stub server. Most tests reach Settings through settings(), which
 * signs a user in, waits for the file list and opens Settings from its menu; others build one
 * screen directly with Robolectric. The stub's state is shared with the app: tests seed it before
 * the screen loads, clear its sessions to make later requests fail, and read it back to check what
 * the server kept. Clicks go through click(), which drains the main looper so posted UI work has
 * run before each assertion.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.AboutActivity;
import com.weltetia.cloud.jbox.activity.ChooseDownLoadPathActivity;
import com.weltetia.cloud.jbox.activity.FeedbackActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LawStatementActivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.NewFeedBackActivity;
import com.weltetia.cloud.jbox.activity.PsHelpActivity;
import com.weltetia.cloud.jbox.activity.SearchableActivity;
import com.weltetia.cloud.jbox.activity.ServiceProtocolActivity;
import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.activity.StartPhotoActivity;
import com.weltetia.cloud.jbox.activity.UserNoticeActivity;
import com.weltetia.cloud.jbox.activity.UserProtocolActivity;
import com.weltetia.cloud.jbox.activity.WebActivity;
import com.weltetia.cloud.jbox.activity.WebViewActivity;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.http.HttpCallback;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.DialogHelper;
import com.weltetia.cloud.jbox.util.SizeFormatter;
import com.weltetia.cloud.jbox.util.UpgradeManager;
import com.weltetia.cloud.jbox.util.UserUtils;
import com.weltetia.cloud.jbox.view.LoadingDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: settings, upgrade, feedback, the information and web screens, the shared dialogs. */
public class SettingsTest extends AppTest {

    /**
     * The account every test signs in as; user() and the feedback check look it up by this name.
     */
    private static final String USER = "carol";

    // ------------------------------------------------------------------ helpers

    /** USER signs in; the file list shows; the title bar's menu opens Settings. */
    private SettingActivity settings() {
        // Seeds nothing, so the user keeps the stub's default quota and files.
        return settings(u -> { });
    }

    /** As settings(), with what seed puts in the stub for USER. */
    private SettingActivity settings(java.util.function.Consumer<State.User> seed) {
        LoginActivity login = signIn(USER, "pw1");
        seed.accept(user());
        FileStoreAcitivity store = next(login, FileStoreAcitivity.class);
        // Waits for at least one row so the menu click below acts on a loaded listing.
        waitFor("the root listing", () -> ((ListView) store.findViewById(R.id.my_store_file_list)).getCount() > 0);
        store.findViewById(R.id.right_setting).performClick();
        // Picks the menu entry at this position; the next() call fails if it does not open
        // Settings.
        pick(6);
        return next(store, SettingActivity.class);
    }

    private static State.User user() {
        // Returns the stub's live record rather than a copy taken at sign-in, so later reads see
        // what the server stored after each request.
        return StubServer.state().users.get(USER);
    }

    private static String text(Activity a, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so toasts, dialogs and started
        // activities exist by the time the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the text one character at a time, as a keyboard does. */
    private static void keyIn(EditText e, String text) {
        // Appending one character per call means any input filter or watcher on the field runs
        // once per character, as with real typing, rather than once for the whole string.
        for (char c : text.toCharArray()) e.append(String.valueOf(c));
    }

    // ------------------------------------------------------------------ job 1: the settings screen

    @Test
    public void settingsShowGreetingQuotaAndAvatar() {
        // Worked numbers: a 1000-byte quota with one 300-byte file leaves 700 free, and 300 of
        // 1000 gives the progress of 30 asserted below.
        SettingActivity s = settings(u -> {
            u.spaceMaxSize = 1000;
            // A parent of -1 puts the file at the root of the user's store.
            StubServer.addFile(USER, -1, "a.bin", new byte[300]);
        });
        assertEquals("您好，" + USER, text(s, R.id.nickname));
        String quota = "已用：" + SizeFormatter.formatSize(300) + "，可用：" + SizeFormatter.formatSize(700);
        waitFor("the quota", () -> quota.equals(text(s, R.id.user_space_size)));
        ProgressBar bar = s.findViewById(R.id.progressbar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(30, bar.getProgress());
        waitFor("the avatar", () -> UserUtils.getAvatar() != null);
        // Same bitmap instance, so the avatar view shows the cached image rather than a separately
        // decoded one.
        assertSame(UserUtils.getAvatar(), ((BitmapDrawable) ((ImageView) s.findViewById(R.id.user_image)).getDrawable()).getBitmap());
    }

    @Test
    public void quotaLoadFailureShowsTheCodesText() {
        // Signs in only to set up a logged-in app; the Settings built from that path is not used.
        settings();
        // With no sessions the stub rejects the next request, so the fresh Settings screen built
        // below fails its quota load and shows the failure text and toast.
        StubServer.state().sessions.clear();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor("the failure text", () -> "加载失败,请检查网络".equals(text(s, R.id.user_space_size)));
        assertTrue(ShadowToast.showedToast("加载用户使用容量失败，请检查网络"));
    }

    @Test
    public void syncSwitchesAreKeptByTheServerAndAFailureRevertsTheBox() {
        SettingActivity s = settings();
        CheckBox book = s.findViewById(R.id.book_checkbox);
        CheckBox music = s.findViewById(R.id.music_checkbox);
        assertFalse(book.isChecked());
        book.performClick();
        waitFor("book sync on", () -> ShadowToast.showedToast("我的电子书打开成功"));
        // The server record, the box and the saved preference must all agree after a successful
        // switch.
        assertTrue(user().bookSync);
        assertTrue(book.isChecked());
        // The default is false, so this passes only if the preference was actually written true.
        assertTrue(BaseActivity.getPrefs().getBoolean("is_book_sync", false));
        music.performClick();
        waitFor("music sync on", () -> ShadowToast.showedToast("我的音乐打开成功"));
        assertTrue(user().musicSync);

        StubServer.state().sessions.clear();
        // Sessions are gone, so this click's request fails.
        music.performClick();
        // The box flips at once on click, before any reply arrives.
        assertFalse(music.isChecked());
        // When the failure comes back the box is set back to checked, while the server and
        // preference below keep the earlier true.
        waitFor("the box reverted", music::isChecked);
        assertTrue(user().musicSync);
        assertTrue(BaseActivity.getPrefs().getBoolean("is_music_sync", false));
    }

    @Test
    public void refusedSwitchLeavesThePreferenceAsTheBoxShows() throws Exception {
        SettingActivity s = settings();
        CheckBox book = s.findViewById(R.id.book_checkbox);
        book.setChecked(true);
        // The callback class is looked up by name and built by reflection so a refused reply can
        // be fed to it directly; the constructor takes the screen, an int, a boolean and the box
        // it updates.
        java.lang.reflect.Constructor<?> c = Class.forName("com.weltetia.cloud.jbox.activity.SyncToggleCallback")
                .getDeclaredConstructor(SettingActivity.class, int.class, boolean.class, CheckBox.class);
        c.setAccessible(true);
        HttpCallback refused = (HttpCallback) c.newInstance(s, -3, true, book);
        // A reply with success false, as the server would send when it refuses the switch.
        refused.onEnd(new HttpResponse(new JSONObject("{\"success\":false}")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的电子书打开失败", ShadowToast.getTextOfLatestToast());
        assertFalse(book.isChecked());
        // The default is true, so this passes only if false was actually written: the preference
        // follows the box, which is now unchecked.
        assertFalse(BaseActivity.getPrefs().getBoolean("is_book_sync", true));
    }

    @Test
    public void wifiOnlyDownloadFolderAndBack() {
        // Stored with a leading /mnt; the label below shows the path with that prefix removed.
        BaseActivity.getPrefs().edit().putString("download_path", "/mnt/sdcard/jbox/mine").commit();
        SettingActivity s = settings();
        assertEquals("/sdcard/jbox/mine", text(s, R.id.downloadpath_text));
        CheckBox wifi = s.findViewById(R.id.wifi_checkbox);
        // Wi-Fi-only starts on, so one click turns it off.
        assertTrue(wifi.isChecked());
        wifi.performClick();
        assertFalse(UserUtils.isOnlyWifi());
        click(s, R.id.downloadpath);
        assertEquals(ChooseDownLoadPathActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        click(s, R.id.back_left);
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(FileStoreAcitivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP makes back return to the existing file list instead of stacking a new one on
        // top of Settings.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    // ------------------------------------------------------------------ job 2: upgrade

    @Test
    public void checkForAnUpdateSaysLatestOrDownloadsAndInstalls() throws Exception {
        SettingActivity s = settings();
        // With the stub's default latest version, the check finds nothing newer.
        click(s, R.id.version_update_test);
        waitFor("the latest-version toast", () -> ShadowToast.showedToast("当前已是最新版本"));

        // Version 3 names the downloaded file Jbox3.apk and is saved as saved_version after the
        // install is started.
        StubServer.state().latestVersionCode = 3;
        click(s, R.id.version_update_test);
        waitFor("the upgrade dialog", () -> "发现新版本，是否立即升级？".equals(dialogMessage()));
        press("确定");
        Intent install = installIntent(s);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("正在下载Acme云盘客户端", shadowOf(progress).getTitle().toString());
        assertTrue(shadowOf(progress).getMessage().toString().startsWith("已下载 : "));
        assertTrue(install.getData().getPath().endsWith("/jbox/Jbox3.apk"));
        assertEquals("app=jbox\nversionCode=3\n", packageText(install));
        assertEquals(3, BaseActivity.getPrefs().getInt("saved_version", 0));
        // A non-forced upgrade leaves the app running after starting the installer.
        assertFalse(s.isFinishing());
        // Accepting the same version again opens the installer on the file already downloaded.
        File apk = new File(install.getData().getPath());
        // Marking the file's time lets the second run prove the file was reused: a new download
        // would change it.
        apk.setLastModified(1000L);
        click(s, R.id.version_update_test);
        waitFor("the upgrade dialog again", () -> "发现新版本，是否立即升级？".equals(dialogMessage()));
        press("确定");
        assertEquals(apk.getPath(), installIntent(s).getData().getPath());
        // Still 1000, so the installer was opened on the existing file without rewriting it.
        assertEquals(1000L, apk.lastModified());
    }

    @Test
    public void fileListChecksForAnUpdateByItself() {
        // Cleared first so the wait below can see the automatic check set it again once the dialog
        // is answered.
        FileStoreAcitivity.firstRun = false;
        StubServer.state().latestVersionCode = 2;
        FileStoreAcitivity store = next(signIn(USER, "pw1"), FileStoreAcitivity.class);
        waitFor("the upgrade dialog", () -> "发现新版本，是否立即升级？".equals(dialogMessage()));
        // Declining a non-forced upgrade keeps the file list open.
        press("取消");
        waitFor("the check settled", () -> FileStoreAcitivity.firstRun);
        assertFalse(store.isFinishing());
    }

    @Test
    public void forcedUpgradeInstallsThenExits() throws Exception {
        StubServer.state().latestVersionCode = 2;
        // 302 is the upgrade code these tests use for the forced path.
        StubServer.state().upgradeCode = 302;
        SettingActivity s = settings();
        click(s, R.id.version_update_test);
        waitFor("the forced dialog", () -> "发现新版本，是否立即升级？".equals(dialogMessage()));
        press("确定");
        assertEquals("app=jbox\nversionCode=2\n", packageText(installIntent(s)));
        // After the installer is started the forced path closes the screen.
        waitFor("the app exits", s::isFinishing);
    }

    @Test
    public void versionRulesOfTheUpgradeCheck() {
        // The upgrade check needs a running screen for any dialog it shows.
        Robolectric.buildActivity(AboutActivity.class).setup();
        int[] result = {-1};
        // Each row is latest version, upgrade code and the value the callback must pass; for
        // example {2, 303, 0} expects 0.
        int[][] cases = {{1, 301, 2}, {0, 301, 2}, {2, 303, 0}};
        for (int[] c : cases) {
            StubServer.state().latestVersionCode = c[0];
            StubServer.state().upgradeCode = c[1];
            // -1 is the sentinel the wait polls on, reset so each row waits for its own callback.
            result[0] = -1;
            UpgradeManager.checkUpgrade(r -> result[0] = r);
            waitFor("the check", () -> result[0] != -1);
            assertEquals("version " + c[0] + " code " + c[1], c[2], result[0]);
        }
        // A forced upgrade dismissed without OK closes the app.
        StubServer.state().latestVersionCode = 2;
        StubServer.state().upgradeCode = 302;
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpgradeManager.checkUpgrade(r -> { });
        waitFor("the forced dialog", () -> dialogMessage() != null);
        // Dismissing without pressing OK must still close the app when the upgrade is forced.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // ------------------------------------------------------------------ job 3: feedback

    @Test
    public void feedbackIsSentWithItsTypeAndContact() {
        SettingActivity s = settings();
        click(s, R.id.user_feedback);
        NewFeedBackActivity f = next(s, NewFeedBackActivity.class);
        // Submitting with no content stops at the empty-content toast and sends nothing.
        click(f, R.id.submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        click(f, R.id.linearlayout_type);
        // Picking the type entry at this position sets the label below and is sent as type 2.
        pick(2);
        assertEquals("您的新需求", text(f, R.id.feedback_type));
        keyIn(f.findViewById(R.id.feedback_content), "上传速度很快");
        keyIn(f.findViewById(R.id.feedback_contact), "13800000000");
        click(f, R.id.submit);
        waitFor("the feedback kept", () -> StubServer.state().feedback.size() == 1);
        java.util.Map<String, Object> kept = StubServer.state().feedback.get(0);
        assertEquals("上传速度很快", kept.get("content"));
        assertEquals("13800000000", kept.get("contact"));
        // Read as Number because the stub may store the JSON integer as any numeric type.
        assertEquals(2, ((Number) kept.get("type")).intValue());
        assertEquals(USER, kept.get("user"));
        waitFor("the screen closes", f::isFinishing);
        assertEquals("反馈提交成功，感谢您的意见", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFieldsStopAt140Bytes() {
        NewFeedBackActivity f = Robolectric.buildActivity(NewFeedBackActivity.class).setup().get();
        EditText content = f.findViewById(R.id.feedback_content);
        EditText contact = f.findViewById(R.id.feedback_contact);
        // The assertions fit a limit of 140 bytes with each of these characters counting two: 70
        // of them make exactly 140, which is accepted without a toast.
        keyIn(content, "好".repeat(70));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The 71st character would reach 142 bytes, so it is dropped, the cursor stays after the
        // 70th, and the limit toast appears.
        keyIn(content, "好");
        assertEquals("好".repeat(70), content.getText().toString());
        assertEquals("the cursor stays at the end", 70, content.getSelectionStart());
        assertEquals("反馈内容已达到字数上限", ShadowToast.getTextOfLatestToast());
        // 139 one-byte digits plus a two-byte character would be 141, so that character is
        // dropped, while a further digit makes exactly 140 and is kept.
        keyIn(contact, "1".repeat(139) + "好");
        assertEquals("1".repeat(139), contact.getText().toString());
        keyIn(contact, "2");
        assertEquals("1".repeat(139) + "2", contact.getText().toString());
        // Each field has its own limit: filling the contact field leaves the content untouched.
        assertEquals("好".repeat(70), content.getText().toString());
    }

    @Test
    public void oldFeedbackScreenSendsAMessage() {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("还可以输入200个字符", text(f, R.id.count_hint));
        keyIn(f.findViewById(R.id.feedback_edit), "希望增加夜间模式");
        // The eight characters typed count two each, so 200 minus 16 leaves 184.
        assertEquals("还可以输入184个字符", text(f, R.id.count_hint));
        click(f, R.id.btn_ok);
        waitFor("the message kept", () -> StubServer.state().messages.size() == 1);
        assertEquals("希望增加夜间模式", StubServer.state().messages.get(0).get("message"));
        waitFor("the screen closes", f::isFinishing);
    }

    // ------------------------------------------------------------------ job 4: information screens

    @Test
    public void aboutNoticesAndHelpScreens() {
        SettingActivity s = settings();
        click(s, R.id.about);
        AboutActivity about = next(s, AboutActivity.class);
        assertEquals("V1.0 build1755", text(about, R.id.about_version_code));
        click(about, R.id.back_left);
        assertTrue(about.isFinishing());

        click(s, R.id.user_notice);
        UserNoticeActivity notice = next(s, UserNoticeActivity.class);
        // buttons[k] opens screens[k]; asSubclass lets next() take the page type.
        int[] buttons = {R.id.law_statement, R.id.user_protocol, R.id.service_protocol};
        Class<?>[] screens = {LawStatementActivity.class, UserProtocolActivity.class, ServiceProtocolActivity.class};
        for (int k = 0; k < buttons.length; k++) {
            click(notice, buttons[k]);
            Activity page = next(notice, screens[k].asSubclass(Activity.class));
            click(page, R.id.back_left);
            assertTrue(page.isFinishing());
        }
        click(notice, R.id.back_left);
        assertTrue(notice.isFinishing());

        Intent help = new Intent(s, PsHelpActivity.class).putExtra("openAlbum", 77L).putExtra("albumName", "手机相册");
        PsHelpActivity ps = Robolectric.buildActivity(PsHelpActivity.class, help).setup().get();
        assertEquals("手机相册", text(ps, R.id.title_text));
        click(ps, R.id.open_cloud_album);
        Intent album = shadowOf(ps).getNextStartedActivity();
        assertEquals(StartPhotoActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(77L, album.getLongExtra("openAlbum", 0));
        // Opening the cloud album both starts the album screen with the same album id and closes
        // the help screen.
        assertTrue(ps.isFinishing());
        // A new instance is built because the first one has already finished.
        PsHelpActivity begin = Robolectric.buildActivity(PsHelpActivity.class, help).setup().get();
        click(begin, R.id.unselect);
        assertEquals(StartPhotoActivity.class.getName(), shadowOf(begin).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ job 5: web screens

    @Test
    public void recommendedAppsPageAndItsApkLink() throws Exception {
        SettingActivity s = settings();
        click(s, R.id.recommend_soft);
        WebActivity w = next(s, WebActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The web view is found by walking the layout rather than by id.
        WebView view = findWebView(w.findViewById(R.id.app_webview_layout));
        assertEquals("http://m.shop.example/download/cloudInner_android.html?v=t", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        ProgressBar progress = findProgress(w.findViewById(R.id.app_webview_layout));
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, progress.getVisibility());
        client.onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());

        // The page's link to a package on the shop host.
        client.onPageStarted(view, "http://mall.example/download/reader.apk", null);
        assertEquals("需要下载安装该应用，是否开始下载？", dialogMessage());
        press("确定");
        Intent install = installIntent(w);
        // The saved file name is the link's last path segment in upper case.
        assertTrue(install.getData().getPath().endsWith("/jbox/READER.APK"));
        assertEquals("app=reader\nversionCode=1\n", packageText(install));
        click(w, R.id.back_left);
        assertTrue(w.isFinishing());
    }

    @Test
    public void webViewScreenLoadsItsUrlShowsProgressAndHandsDownloadsOn() {
        String url = "http://help.example/app/register.html";
        WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url)).setup().get();
        WebView view = w.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        // Starting a page shows the shared tip dialog; finishing it clears the shared field.
        assertTrue(BaseActivity.currentTipDialog.isShowing());
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertNull(BaseActivity.currentTipDialog);
        // A download from the page is handed to another app with ACTION_VIEW on the same URL
        // rather than fetched here.
        shadowOf(view).getDownloadListener().onDownloadStart("http://mall.example/download/music.apk", "", "", "", 10);
        Intent browse = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://mall.example/download/music.apk", browse.getDataString());

        // Without a url extra the screen shows an error toast and finishes at once.
        WebViewActivity none = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        assertTrue(none.isFinishing());
        assertEquals("网址错误", ShadowToast.getTextOfLatestToast());
    }

    private static WebView findWebView(View v) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View c : all) if (c instanceof WebView) return (WebView) c;
        // Fails the test rather than returning null when the layout holds no web view.
        throw new AssertionError("no web view");
    }

    private static ProgressBar findProgress(View v) {
        List<View> all = new ArrayList<>();
        collect(v, all);
        for (View c : all) if (c instanceof ProgressBar) return (ProgressBar) c;
        throw new AssertionError("no progress bar");
    }

    /**
     * Depth-first, parent before children. It does not descend into a WebView, so the search only
     * finds views of the app's own layout.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup && !(v instanceof WebView)) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    // ------------------------------------------------------------------ job 6: shared dialogs

    @Test
    public void tipDialogAndConfirmDialog() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        BaseActivity.showTipDialog(a);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof LoadingDialog);
        assertTrue(tip.isShowing());
        // The back key dismisses the loading dialog and clears BaseActivity's shared reference to
        // it.
        tip.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(tip.isShowing());
        assertNull(BaseActivity.currentTipDialog);

        // A one-element array so the listener lambda can record the choice.
        boolean[] chosen = {false};
        DialogHelper.showConfirmDialog(a, "删除吗？", (d, w) -> chosen[0] = true, null);
        assertEquals("删除吗？", dialogMessage());
        // Cancel dismisses without calling the OK listener; the second dialog checks that OK does
        // call it.
        press("取消");
        assertFalse(chosen[0]);
        DialogHelper.showConfirmDialog(a, "删除吗？", (d, w) -> chosen[0] = true, null);
        press("确定");
        assertTrue(chosen[0]);
    }

    @Test
    public void touchBelowTheTitleClosesTheSearchHistory() {
        // One saved search term, stored with a trailing comma.
        BaseActivity.getPrefs().edit().putString("search_history", "report,").commit();
        SearchableActivity q = Robolectric.buildActivity(SearchableActivity.class).setup().get();
        click(q, R.id.jbox_serach_edit);
        View history = q.findViewById(R.id.serMemoryLayout);
        waitFor("history shown", history::isShown);
        android.view.MotionEvent down = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The touch at (5, 5) below the title hides the history and is not consumed, so it returns
        // false.
        assertFalse(q.findViewById(R.id.underTitleLayout).dispatchTouchEvent(down));
        // INVISIBLE rather than GONE, so the history keeps its place in the layout.
        assertEquals(View.INVISIBLE, history.getVisibility());
    }
}
