/*
 * Tests downloads and uploads end to end on Robolectric against the stub server. They cover the
 * file list, the local upload manager, and the transfer manager's rows, menus, filters, edit mode
 * and completed tab. They also cover resuming, size limits, wifi-only mode and card removal. The
 * helpers find list rows by the name they show, tap them as a person would, and then poll with
 * waitFor. Polling continues until the stub State or the files in the download folder change. Many
 * steps run while holding the stub State's monitor, which the stub also locks, so queued tasks can
 * be inspected before the server answers them.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanmelix.hash.FileFingerprinter;
import com.weltetia.cloud.jbox.activity.ChooseDownLoadPathActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.SDCardPathActivity;
import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.activity.UploadManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.localfilemgr.LocalFileManagerActivity;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TransfersTest extends AppTest {

    @Test
    public void serviceKeepsUnfinishedTasksAcrossSignOutAndSignIn() {
        StubServer.addUser("bob", "pass1234");
        byte[] big = bytes(200000, 3);
        State.Node f = StubServer.addFile("bob", rootOf("bob"), "big.bin", big);
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        // The service reached through the base's handle must be the very instance that
        // BaseActivity returns.
        HttpTransmissionService first = service.get();
        assertSame(first, BaseActivity.getTransmissionService());
        TransmissionManagerActivity tm;
        // Waits for the listing first, so that the download below can find its row.
        row(files, "big.bin");
        // Holding the state lock keeps the download running until the test has paused it by its
        // row flag.
        synchronized (StubServer.state()) {
            // The server holds the answer; the person pauses the running download meanwhile.
            downloadFromList(files, "big.bin");
            tm = openTransfers(files);
            rowState(tm, "big.bin", "下载中").findViewById(R.id.transmission_item_flag).performClick();
        }
        rowState(tm, "big.bin", "暂停");
        signOut();
        // Signing out drops the service handle. The next sign-in brings a new service, yet the
        // task paused before it is still listed.
        assertNull(service);
        FileStoreAcitivity again = signedIn("bob", "pass1234");
        assertNotSame(first, service.get());
        assertSame(service.get(), BaseActivity.getTransmissionService());
        tm = openTransfers(again);
        rowState(tm, "big.bin", "暂停").findViewById(R.id.transmission_item_flag).performClick();
        // Downloads are saved as name_id.ext. For example, big.bin with id 7 becomes big_7.bin in
        // the download folder.
        File local = downloaded(null, "big_" + f.id + ".bin");
        waitFor("the resumed download", () -> local.length() == big.length);
        // The whole 200000-byte file must match, so the resumed part joined the earlier bytes
        // correctly.
        assertArrayEquals(big, read(local));
    }

    @Test
    public void downloadsAFileAndAFolderFromTheFileList() {
        StubServer.addUser("bob", "pass1234");
        byte[] a = bytes(30000, 1), b = bytes(5000, 2);
        State.Node fa = StubServer.addFile("bob", rootOf("bob"), "a.txt", a);
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        State.Node fb = StubServer.addFile("bob", docs.id, "b.txt", b);
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        downloadFromList(files, "a.txt", "docs");
        // A downloaded folder keeps its name as a subfolder, so b.txt ends up as docs/b_<id>.txt.
        File da = downloaded(null, "a_" + fa.id + ".txt"), db = downloaded("docs", "b_" + fb.id + ".txt");
        waitFor("both downloads", () -> da.length() == a.length && db.length() == b.length);
        assertArrayEquals(a, read(da));
        assertArrayEquals(b, read(db));
        // The toast ends with 下载成功 (download succeeded). String.valueOf turns a missing toast into
        // "null" rather than throwing.
        waitFor("the completion toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("下载成功"));
    }

    @Test
    public void uploadsAFileAndAFolderIntoTheChosenCloudFolder() throws Exception {
        StubServer.addUser("bob", "pass1234");
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        // A small block size splits a.bin into several pieces: 10000 bytes makes 4096 + 4096 +
        // 1808.
        StubServer.state().blockSize = 4096;
        byte[] a = bytes(10000, 1), x = bytes(3000, 2), y = bytes(5000, 3);
        onCard("a.bin", a);
        onCard("album/x.jpg", x);
        onCard("album/deep/y.txt", y);
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        UploadManagerActivity m = openUploadManager(files, "docs");
        waitFor("the card's files", () -> shown(m).contains("album"));
        tick(m, "a.bin");
        // Ticking the album folder uploads its whole tree. The deep file must arrive at
        // album/deep/y.txt under docs.
        tick(m, "album");
        m.findViewById(R.id.upload_confirm).performClick();
        waitFor("the uploads", () -> cloud(docs.id, "a.bin") != null
                && cloud(docs.id, "album/x.jpg") != null && cloud(docs.id, "album/deep/y.txt") != null);
        assertArrayEquals(a, cloud(docs.id, "a.bin").data);
        assertArrayEquals(x, cloud(docs.id, "album/x.jpg").data);
        assertArrayEquals(y, cloud(docs.id, "album/deep/y.txt").data);
        waitFor("the success toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("上传成功"));
        // Opening docs in the file list must then show the uploaded a.bin, which proves the list
        // is reloaded from the server.
        int r = row(files, "docs");
        ((ListView) files.findViewById(R.id.my_store_file_list)).performItemClick(null, r, r);
        row(files, "a.bin");
    }

    @Test
    public void transferRowsShowProgressAndTheirActions() throws Exception {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        st.blockSize = 1024;
        // Blocks of 1024 bytes and a 400 KiB file make 400 pieces. This keeps the upload running
        // long enough to catch it part way.
        byte[] up = bytes(400 * 1024, 7);
        onCard("up.bin", up);
        State.Node d = StubServer.addFile("bob", rootOf("bob"), "d.bin", bytes(5000, 8));
        State.Node r = StubServer.addFile("bob", rootOf("bob"), "r.bin", bytes(6000, 9));
        State.Node q = StubServer.addFile("bob", rootOf("bob"), "q.bin", bytes(7000, 10));
        StubServer.addFile("bob", rootOf("bob"), "p.bin", bytes(2000, 13));
        StubServer.addFile("bob", rootOf("bob"), "e1.bin", bytes(1000, 11));
        StubServer.addFile("bob", rootOf("bob"), "e2.bin", bytes(400 * 1024, 12));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        row(files, "r.bin");
        UploadManagerActivity m = openUploadManager(files, "docs");
        waitFor("the card's files", () -> shown(m).contains("up.bin"));
        tick(m, "up.bin");
        TransmissionManagerActivity tm;
        // Holding the lock while confirming keeps the upload from sending anything before its row
        // shows 上传中 (uploading).
        synchronized (st) {
            m.findViewById(R.id.upload_confirm).performClick();
            tm = openTransfers(files);
            rowState(tm, "up.bin", "上传中");
        }
        // Caught half way: the row shows the running upload's share; its flag pauses it.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(1)) {
            assertTrue("caught the upload half way", System.currentTimeMillis() < end);
            synchronized (st) {
                if (!st.uploads.isEmpty() && st.uploads.values().iterator().next().data.size() > up.length / 10) {
                    View row = rowState(tm, "up.bin", "上传中");
                    waitFor("live progress", () -> percent(transferRow(tm, "up.bin")) > 0);
                    assertTrue(percent(row) < 100);
                    row.findViewById(R.id.transmission_item_flag).performClick();
                    break;
                }
            }
        }
        rowState(tm, "up.bin", "暂停");
        // The paused upload stays only among the stub's pending uploads; no stored file appears
        // yet.
        assertTrue(cloud(docs.id, "up.bin") == null);
        // The row menu starts it again; the server keeps what it had.
        View menu = openRowMenu(tm, "up.bin");
        // The menu's operation entry reads 开始 (start) for a paused task.
        assertEquals("开始", ((TextView) menu.findViewById(R.id.transmission_menu_operation)).getText().toString());
        menu.findViewById(R.id.transmission_menu_operation).performClick();
        waitFor("the resumed upload", () -> cloud(docs.id, "up.bin") != null);
        // The bytes match only if the resumed upload appended to what the server held, with no gap
        // and no repeats.
        assertArrayEquals(up, cloud(docs.id, "up.bin").data);
        // Failed downloads are retried from the flag and from the menu's retry all; a waiting one
        // is deleted from its row menu.
        tm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key on the running tab closes the screen rather than leaving some mode.
        assertTrue(tm.isFinishing());
        // The row above d.bin ends while its delete dialog is open; the dialog still deletes d.bin.
        TransmissionManagerActivity tm2;
        synchronized (st) {
            // p.bin is queued ahead of d.bin, and the other three are removed from the server. The
            // three can then only fail, and p.bin can end while d.bin's delete dialog is still
            // open.
            downloadFromList(files, "p.bin", "d.bin", "r.bin", "q.bin");
            st.files.remove(d.id);
            st.files.remove(r.id);
            st.files.remove(q.id);
            tm2 = openTransfers(files);
            openRowMenu(tm2, "d.bin").findViewById(R.id.transmission_menu_delete).performClick();
        }
        // p.bin succeeds and leaves while the dialog is still open. That shifts the rows above
        // d.bin, yet the confirm below must still delete d.bin.
        waitFor("p.bin to leave the list", () -> transfers(tm2).size() == 3 && !transfers(tm2).contains("p.bin"));
        confirmDialog();
        assertEquals(new HashSet<>(Arrays.asList("r.bin", "q.bin")), new HashSet<>(transfers(tm2)));
        rowState(tm2, "r.bin", "失败");
        rowState(tm2, "q.bin", "失败");
        // The files are put back on the server, so the retries below can succeed.
        synchronized (st) {
            st.files.put(r.id, r);
            st.files.put(q.id, q);
        }
        transferRow(tm2, "r.bin").findViewById(R.id.transmission_item_flag).performClick();
        File local = downloaded(null, "r_" + r.id + ".bin");
        waitFor("the retried download", () -> local.length() == r.data.length);
        // 全部重试 (retry all) in the settings menu restarts q.bin, the failed task that is left.
        tm2.findViewById(R.id.right_setting).performClick();
        choose("全部重试");
        File localQ = downloaded(null, "q_" + q.id + ".bin");
        waitFor("the download retried with the rest", () -> localQ.length() == q.data.length);
        // File.length is 0 for a missing file, so d.bin was never fetched after its deletion.
        assertEquals(0, downloaded(null, "d_" + d.id + ".bin").length());
        View empty = tm2.findViewById(R.id.no_transmission_contents);
        waitFor("an empty list", () -> empty.getVisibility() == View.VISIBLE);
        // Two downloads that both end before the list is redrawn each leave it.
        tm2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TransmissionManagerActivity tm3;
        synchronized (st) {
            downloadFromList(files, "e1.bin", "e2.bin");
            tm3 = openTransfers(files);
            assertEquals(Arrays.asList("e1.bin", "e2.bin"), transfers(tm3));
        }
        // Polls the task manager, up to 15 s, until no unfinished task is left. Both downloads may
        // end before the list redraws, and the short sleep lets that redraw happen.
        for (long end = System.currentTimeMillis() + 15000; TransTaskManager.getInstance().getUnCompleteSize() > 0; Thread.sleep(10)) {
            assertTrue("both downloads ended", System.currentTimeMillis() < end);
        }
        Thread.sleep(200);
        View none = tm3.findViewById(R.id.no_transmission_contents);
        waitFor("an empty list after both", () -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void transferScreenEditModeAndSettingsMenu() throws Exception {
        // Setting a 1000-byte limit for bob makes the 2000-byte big.bin too large. The upload
        // fails with the size-limit toast and a 失败 (failed) row.
        StubServer.addUser("bob", "pass1234").singleFileMaxSize = 1000;
        State st = StubServer.state();
        StubServer.addFolder("bob", rootOf("bob"), "docs");
        onCard("big.bin", bytes(2000, 1));
        State.Node f1 = StubServer.addFile("bob", rootOf("bob"), "f1.bin", bytes(3000, 2));
        State.Node f2 = StubServer.addFile("bob", rootOf("bob"), "f2.bin", bytes(4000, 3));
        StubServer.addFile("bob", rootOf("bob"), "f3.bin", bytes(5000, 4));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        row(files, "f3.bin");
        UploadManagerActivity m = openUploadManager(files, "docs");
        waitFor("the card's files", () -> shown(m).contains("big.bin"));
        tick(m, "big.bin");
        m.findViewById(R.id.upload_confirm).performClick();
        waitFor("the size-limit message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("big.bin超过单个文件上传大小上限"));
        TransmissionManagerActivity tm;
        synchronized (st) {
            downloadFromList(files, "f1.bin", "f2.bin", "f3.bin");
            tm = openTransfers(files);
            rowState(tm, "big.bin", "失败");
            // The filters: uploads, downloads, all.
            View settings = tm.findViewById(R.id.right_setting);
            settings.performClick();
            // Positions in the settings menu: 4 filters to uploads, 5 to downloads and 3 to all,
            // as the list checks that follow show.
            chooseAt(4);
            assertEquals(Arrays.asList("big.bin"), transfers(tm));
            settings.performClick();
            chooseAt(5);
            assertEquals(Arrays.asList("f1.bin", "f2.bin", "f3.bin"), transfers(tm));
            settings.performClick();
            chooseAt(3);
            assertEquals(4, transfers(tm).size());
            // Edit mode: tick one row and delete it; select all; the back key leaves edit mode.
            Button edit = tm.findViewById(R.id.trans_edit);
            edit.performClick();
            transferRow(tm, "f3.bin").findViewById(R.id.file_list_item_check_box).performClick();
            // Ticking one row in edit mode sets the delete button to 删除(1), which is delete with
            // the count of ticked rows.
            assertEquals("删除(1)", ((TextView) tm.findViewById(R.id.file_delete_for_edit)).getText().toString());
            tm.findViewById(R.id.file_delete_for_edit).performClick();
            assertFalse(transfers(tm).contains("f3.bin"));
            edit.performClick();
            // These two taps leave the button reading 全不选 (select none) and all three remaining
            // rows counted for deletion.
            edit.performClick();
            assertEquals("全不选", edit.getText().toString());
            assertEquals("删除(3)", ((TextView) tm.findViewById(R.id.file_delete_for_edit)).getText().toString());
            tm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Back in edit mode only leaves edit mode; the screen stays open and the button reads
            // 编辑 (edit) again.
            assertFalse(tm.isFinishing());
            assertEquals("编辑", edit.getText().toString());
            // Pause all while the server still holds both answers.
            settings.performClick();
            // 全部暂停 (pause all) is chosen while the lock still holds both downloads, so neither can
            // finish first.
            choose("全部暂停");
        }
        rowState(tm, "f1.bin", "暂停");
        rowState(tm, "f2.bin", "暂停");
        // Resuming one by its flag leaves pause-all mode: the menu offers pausing all again.
        synchronized (st) {
            // Resuming f1.bin by its flag has to end pause-all mode. Otherwise the menu would not
            // offer 全部暂停 again.
            transferRow(tm, "f1.bin").findViewById(R.id.transmission_item_flag).performClick();
            tm.findViewById(R.id.right_setting).performClick();
            choose("全部暂停");
        }
        rowState(tm, "f1.bin", "暂停");
        tm.findViewById(R.id.right_setting).performClick();
        // 全部开始 (start all) resumes both paused downloads, which then complete in full.
        choose("全部开始");
        File l1 = downloaded(null, "f1_" + f1.id + ".bin"), l2 = downloaded(null, "f2_" + f2.id + ".bin");
        waitFor("both downloads", () -> l1.length() == f1.data.length && l2.length() == f2.data.length);
        // Clearing the list drops the failed upload too; the last entry opens the settings.
        tm.findViewById(R.id.right_setting).performClick();
        // 清空列表 (clear list) and its confirmation empty the list, the failed big.bin upload
        // included.
        choose("清空列表");
        confirmDialog();
        assertEquals(View.VISIBLE, tm.findViewById(R.id.no_transmission_contents).getVisibility());
        tm.findViewById(R.id.right_setting).performClick();
        choose("设置");
        next(tm, SettingActivity.class);
        // On the completed tab the back key leaves edit mode; the title's back closes the screen.
        tm.findViewById(R.id.title_type_label_layout).performClick();
        // Switches the title popup to the 传输完成 (transfer complete) tab.
        choose("传输完成");
        Button edit = tm.findViewById(R.id.trans_edit);
        edit.performClick();
        // On this tab, edit mode starts with the button offering 全选 (select all).
        assertEquals("全选", edit.getText().toString());
        tm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        tm.findViewById(R.id.back_left).performClick();
        assertTrue(tm.isFinishing());
    }

    @Test
    public void completedTabOpensDeletesAndClears() {
        StubServer.addUser("bob", "pass1234");
        State.Node c1 = StubServer.addFile("bob", rootOf("bob"), "c1.txt", bytes(100, 1));
        StubServer.addFile("bob", rootOf("bob"), "c2.txt", bytes(200, 2));
        StubServer.addFile("bob", rootOf("bob"), "c3.txt", bytes(300, 3));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        downloadFromList(files, "c1.txt", "c2.txt", "c3.txt");
        // Waits until the task manager counts three completed tasks, so the completed tab has all
        // of them.
        waitFor("the downloads", () -> TransTaskManager.getInstance().getCompletedCount() == 3);
        TransmissionManagerActivity tm = openTransfers(files);
        tm.findViewById(R.id.title_type_label_layout).performClick();
        choose("传输完成");
        // The completed names are sorted before comparison, so the list's own order does not
        // matter.
        waitFor("the completed list", () -> completed(tm).equals(Arrays.asList("c1.txt", "c2.txt", "c3.txt")));
        assertEquals("传输完成(3)", ((TextView) tm.findViewById(R.id.title_text)).getText().toString());
        // Tapping a completed file opens it in another app.
        ListView lv = tm.findViewById(R.id.transed_layout);
        View r1 = completedRow(tm, "c1.txt");
        lv.performItemClick(r1, lv.indexOfChild(r1), 0);
        // The started activity carries the actual view intent in EXTRA_INTENT, as a chooser does.
        // Its data path must be the downloaded c1 file.
        Intent view = shadowOf(tm).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(downloaded(null, "c1_" + c1.id + ".txt").getPath(), view.getData().getPath());
        // Deleting one from its row menu; it stays gone when the list is drawn again.
        View r2 = completedRow(tm, "c2.txt");
        // Tapping the row icon shows its menu. The menu's image button then asks to delete, which
        // confirmDialog accepts.
        r2.findViewById(R.id.file_list_item_icon).performClick();
        r2.findViewById(R.id.menu_right_image).performClick();
        confirmDialog();
        assertEquals("传输完成(2)", ((TextView) tm.findViewById(R.id.title_text)).getText().toString());
        // Going to the running tab and back redraws the completed list, so the deletion must have
        // been stored.
        tm.findViewById(R.id.title_type_label_layout).performClick();
        choose("正在传输");
        tm.findViewById(R.id.title_type_label_layout).performClick();
        choose("传输完成");
        assertEquals(Arrays.asList("c1.txt", "c3.txt"), completed(tm));
        // The menu key opens the settings menu; its first entry deletes all.
        key(tm, KeyEvent.KEYCODE_MENU);
        // 删除全部 (delete all) empties the list, shows the empty view and sets the title count to 0.
        choose("删除全部");
        confirmDialog();
        assertEquals(0, completed(tm).size());
        assertEquals(View.VISIBLE, tm.findViewById(R.id.no_transmission_contents).getVisibility());
        assertEquals("传输完成(0)", ((TextView) tm.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void uploadManagerBrowsesByTypeAndUploadsTheSelection() throws Exception {
        StubServer.addUser("bob", "pass1234");
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        onCard("notes.txt", bytes(100, 1));
        // The type views list only files registered through Media. Pictures, music and video
        // therefore each show one file, while the document view scans the card for text files.
        Media.add("images", onCard("pic.jpg", bytes(200, 2)).getPath());
        Media.add("audio", onCard("song.mp3", bytes(300, 3)).getPath());
        Media.add("video", onCard("clip.mp4", bytes(400, 4)).getPath());
        byte[] inner = bytes(500, 5), more = bytes(600, 6);
        onCard("sub/inner.txt", inner);
        onCard("sub/more.txt", more);
        UploadManagerActivity m = openUploadManager(signedIn("bob", "pass1234"), "docs");
        waitFor("the card's files", () -> shown(m).contains("sub"));
        m.findViewById(R.id.upload_confirm).performClick();
        // Confirming with nothing ticked shows the 请选择要上传的文件 (please choose files to upload) toast
        // instead of starting uploads.
        waitFor("the nothing-selected message", () -> "请选择要上传的文件".equals(ShadowToast.getTextOfLatestToast()));
        showType(m, "图片");
        assertEquals(Arrays.asList("pic.jpg"), shown(m));
        showType(m, "音乐");
        assertEquals(Arrays.asList("song.mp3"), shown(m));
        showType(m, "视频");
        assertEquals(Arrays.asList("clip.mp4"), shown(m));
        showType(m, "文档");
        // The document scan reaches into sub, so its two text files appear next to notes.txt.
        waitFor("the document scan", () -> shown(m).equals(Arrays.asList("inner.txt", "more.txt", "notes.txt")));
        showType(m, "全部");
        waitFor("the card's files", () -> shown(m).contains("sub"));
        ListView lv = m.findViewById(R.id.filelist);
        // Opens the sub folder by clicking its row; the adapter items here are File objects.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if ("sub".equals(((File) lv.getAdapter().getItem(i)).getName())) click(lv, i);
        }
        waitFor("the folder's files", () -> shown(m).equals(Arrays.asList("inner.txt", "more.txt")));
        // After this tap, confirming uploads both files of sub, so the control leaves every shown
        // row selected.
        m.findViewById(R.id.select_cancel).performClick();
        m.findViewById(R.id.upload_confirm).performClick();
        waitFor("the uploads", () -> cloud(docs.id, "inner.txt") != null && cloud(docs.id, "more.txt") != null);
        assertArrayEquals(inner, cloud(docs.id, "inner.txt").data);
        assertArrayEquals(more, cloud(docs.id, "more.txt").data);
        // The upload manager closes itself once the uploads are queued.
        assertTrue(m.isFinishing());
    }

    @Test
    public void downloadFolderIsChosenInSettingsAndUsedLater() {
        StubServer.addUser("bob", "pass1234");
        State.Node f = StubServer.addFile("bob", rootOf("bob"), "a.txt", bytes(700, 1));
        File card = Environment.getExternalStorageDirectory();
        new File(card, "Movies/old").mkdirs();
        new File(card, "Music").mkdirs();
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        row(files, "a.txt");
        files.findViewById(R.id.right_setting).performClick();
        choose("设置");
        SettingActivity settings = next(files, SettingActivity.class);
        settings.findViewById(R.id.downloadpath).performClick();
        ChooseDownLoadPathActivity chooser = next(settings, ChooseDownLoadPathActivity.class);
        ListView cards = chooser.findViewById(R.id.sdcard_listview);
        // Robolectric provides one external storage directory, so the chooser lists a single card.
        assertEquals(1, cards.getAdapter().getCount());
        click(cards, 0);
        SDCardPathActivity pick = next(chooser, SDCardPathActivity.class);
        ListView dirs = pick.findViewById(R.id.listview);
        assertTrue(folders(dirs).containsAll(Arrays.asList("Movies", "Music")));
        click(dirs, folders(dirs).indexOf("Movies"));
        // Entering Movies lists only its subfolder old.
        assertEquals(Arrays.asList("old"), folders(dirs));
        // The path popup jumps back to the card.
        pick.findViewById(R.id.title_type_label_layout).performClick();
        // The title opens a popup of the path. Its first entry goes back to the card root, where
        // Music shows again.
        ListView path = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.drop_listview);
        click(path, 0);
        assertTrue(folders(dirs).contains("Music"));
        // A new folder, then choose it.
        pick.findViewById(R.id.title_btn_new).performClick();
        // Idles the main looper so the new-folder dialog is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.newfile_et)).setText("dl");
        d.findViewById(R.id.newfile_confirm).performClick();
        // A successful mkdir shows the folder name followed by 创建成功 (created successfully).
        assertEquals("dl创建成功", ShadowToast.getTextOfLatestToast());
        click(dirs, folders(dirs).indexOf("dl"));
        pick.findViewById(R.id.choose).performClick();
        assertTrue(pick.isFinishing());
        File dl = new File(card, "dl");
        // The chosen folder's path is saved under download_path, and later downloads are written
        // there.
        assertEquals(dl.getPath(), BaseActivity.getPrefs().getString("download_path", ""));
        downloadFromList(files, "a.txt");
        File local = new File(dl, "a_" + f.id + ".txt");
        waitFor("the download into the chosen folder", () -> local.length() == 700);
    }

    @Test
    public void queuePausesWithoutWifiOrCardAndResumesWhenTheyReturn() {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        State.Node[] f = new State.Node[4];
        for (int k = 0; k < 4; k++) f[k] = StubServer.addFile("bob", rootOf("bob"), "f" + k + ".bin", bytes(4000 + k, k));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        row(files, "f3.bin");
        File[] local = new File[4];
        for (int k = 0; k < 4; k++) local[k] = downloaded(null, "f" + k + "_" + f[k].id + ".bin");
        // The same connectivity intent is broadcast after each network change to tell the app that
        // it happened.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Wifi-only (the default): losing wifi stops the running downloads until wifi is back.
        synchronized (st) {
            // Under the lock, wifi is switched off before the server can answer, so neither
            // download writes a byte.
            downloadFromList(files, "f0.bin", "f1.bin");
            network(false, true);
            broadcast(change);
        }
        runFor(6000);
        // 6000 ms of device time with no bytes written shows the tasks are held, not merely slow.
        assertEquals(0, local[0].length() + local[1].length());
        network(true, true);
        broadcast(change);
        // The sizes are 4000 + k bytes, so f0 and f1 must reach 4000 and 4001.
        waitFor("the downloads after wifi came back", () -> local[0].length() == 4000 && local[1].length() == 4001);
        // Taking the card out stops them too; putting it back resumes.
        Uri card = Uri.fromFile(Environment.getExternalStorageDirectory());
        synchronized (st) {
            downloadFromList(files, "f2.bin", "f3.bin");
            // The card is reported removed before the server answers, so f2 and f3 cannot start
            // writing.
            broadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, card));
        }
        runFor(1000);
        assertEquals(0, local[2].length() + local[3].length());
        broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, card));
        waitFor("the downloads after the card came back", () -> local[2].length() == 4002 && local[3].length() == 4003);
    }

    @Test
    public void transfersResumeFromWhatIsAlreadyThere() throws Exception {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        st.blockSize = 4096;
        // The 8000-byte marker of 0x55 stands in for an earlier partial download. Any byte fetched
        // again over it would show as changed content.
        byte[] data = bytes(20000, 1), part = bytes(12000, 2), marker = new byte[8000];
        Arrays.fill(marker, (byte) 0x55);
        State.Node half = StubServer.addFile("bob", rootOf("bob"), "half.bin", data);
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        // A download paused earlier left its first bytes on disk: only the rest is fetched.
        File local = downloaded(null, "half_" + half.id + ".bin");
        java.nio.file.Files.write(local.toPath(), marker);
        downloadFromList(files, "half.bin");
        waitFor("the rest of the download", () -> local.length() == data.length);
        byte[] got = read(local);
        // The first 8000 bytes remain the marker, and the rest matches the server's file from
        // offset 8000. The download therefore continued from the local file's length.
        assertArrayEquals(marker, Arrays.copyOf(got, 8000));
        assertArrayEquals(Arrays.copyOfRange(data, 8000, 20000), Arrays.copyOfRange(got, 8000, 20000));
        // An upload paused earlier left its first block on the server: only the rest is sent.
        File card = onCard("part.bin", part);
        // Builds a pending upload on the stub as if an earlier attempt had sent one block. The
        // upload is keyed by owner, parent id, name and fingerprint.
        State.Upload held = new State.Upload();
        held.owner = "bob";
        held.parentId = docs.id;
        held.fileName = "part.bin";
        held.relativePath = "";
        held.jmd = new FileFingerprinter().fingerprint(card);
        held.length = part.length;
        // Only one block, 4096 bytes of marker, is held. The stored file proves the client sent
        // bytes 4096 to 12000 from part and nothing before.
        held.data.write(marker, 0, 4096);
        synchronized (st) {
            st.uploads.put("bob|" + docs.id + "|part.bin|" + held.jmd, held);
        }
        UploadManagerActivity m = openUploadManager(files, "docs");
        waitFor("the card's files", () -> shown(m).contains("part.bin"));
        tick(m, "part.bin");
        m.findViewById(R.id.upload_confirm).performClick();
        waitFor("the rest of the upload", () -> cloud(docs.id, "part.bin") != null);
        byte[] stored = cloud(docs.id, "part.bin").data;
        assertArrayEquals(Arrays.copyOf(marker, 4096), Arrays.copyOf(stored, 4096));
        assertArrayEquals(Arrays.copyOfRange(part, 4096, 12000), Arrays.copyOfRange(stored, 4096, 12000));
    }

    @Test
    public void wifiOnlyModeKeepsTransfersOffTheMobileLink() {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        State.Node w = StubServer.addFile("bob", rootOf("bob"), "w.bin", bytes(3000, 1));
        network(false, true);
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        // On mobile in wifi-only mode the file list offers the settings instead of queueing.
        downloadFromList(files, "w.bin");
        // In wifi-only mode on the mobile link, downloading asks whether to open the settings, and
        // no task is queued.
        assertEquals("您已设置仅在WiFi下传输，当前不是WiFi网络，是否前往设置？", ((TextView) ShadowAlertDialog
                .getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(TransTaskManager.getInstance().getUnTransTasks().isEmpty());
        confirmDialog();
        SettingActivity settings = next(files, SettingActivity.class);
        // Without wifi-only, a lost wifi pauses the download and the mobile link resumes it.
        settings.findViewById(R.id.wifi_checkbox).performClick();
        settings.finish();
        wifi(true);
        File local = downloaded(null, "w_" + w.id + ".bin");
        // Queued on wifi and then switched to the mobile link under the lock. Without wifi-only
        // mode the download resumes and completes.
        synchronized (st) {
            downloadFromList(files, "w.bin");
            network(false, true);
            broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        waitFor("the download over the mobile link", () -> local.length() == 3000);
    }

    @Test
    public void uploadOfAMissingFileFailsAndAHeldFileCompletesAtOnce() throws Exception {
        StubServer.addUser("bob", "pass1234");
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        byte[] same = bytes(7000, 3);
        State.Node held = StubServer.addFile("bob", docs.id, "same.bin", same);
        onCard("same.bin", same);
        File gone = onCard("gone.bin", bytes(100, 4));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        UploadManagerActivity m = openUploadManager(files, "docs");
        waitFor("the card's files", () -> shown(m).contains("gone.bin"));
        tick(m, "gone.bin");
        tick(m, "same.bin");
        // gone.bin is deleted after it was ticked, so the upload meets a missing file.
        assertTrue(gone.delete());
        m.findViewById(R.id.upload_confirm).performClick();
        waitFor("the missing-file message", () -> "要上传的文件不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("the held file's success", () -> "same.bin上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // gone.bin is absent and docs holds only the original same.bin, so the sum is 1 + 1. A
        // second copy of same.bin would make it 3.
        assertEquals(2, StubServer.state().childrenOf(docs.id).size() + (cloud(docs.id, "gone.bin") == null ? 1 : 0));
        // The same node instance proves the server kept its existing file instead of storing the
        // upload again.
        assertSame(held, cloud(docs.id, "same.bin"));
        rowState(openTransfers(files), "gone.bin", "失败");
    }

    @Test
    public void sameNamesDownloadApartAndAFileIsQueuedOnce() {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        State.Node n1 = StubServer.addFile("bob", rootOf("bob"), "same.txt", bytes(100, 1));
        State.Node n2 = StubServer.addFile("bob", rootOf("bob"), "same.txt", bytes(200, 2));
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        ListView lv = files.findViewById(R.id.my_store_file_list);
        int second = -1;
        // Finds the index of the second same.txt row, since row() returns only the first one.
        for (int i = row(files, "same.txt") + 1; i < lv.getAdapter().getCount(); i++) {
            if ("same.txt".equals(((JDFile) lv.getAdapter().getItem(i)).getFileName())) second = i;
        }
        int first = row(files, "same.txt");
        TransmissionManagerActivity tm;
        synchronized (st) {
            // Both are queued; then the first once more while it is still waiting.
            lv.getOnItemLongClickListener().onItemLongClick(lv, null, first, first);
            lv.performItemClick(null, second, second);
            files.findViewById(R.id.file_download_for_edit).performClick();
            // Queues the first same.txt again while it is still waiting. The list still shows two
            // entries, so a file is queued only once.
            lv.getOnItemLongClickListener().onItemLongClick(lv, null, first, first);
            files.findViewById(R.id.file_download_for_edit).performClick();
            tm = openTransfers(files);
            assertEquals(Arrays.asList("same.txt", "same.txt"), transfers(tm));
        }
        // The id in each saved name keeps two files called same.txt apart on disk.
        File l1 = downloaded(null, "same_" + n1.id + ".txt"), l2 = downloaded(null, "same_" + n2.id + ".txt");
        waitFor("both downloads", () -> l1.length() == 100 && l2.length() == 200);
        assertArrayEquals(n1.data, read(l1));
        assertArrayEquals(n2.data, read(l2));
    }

    @Test
    public void runFirstTakesAWaitingTaskBeforeTheOthers() {
        StubServer.addUser("bob", "pass1234");
        State st = StubServer.state();
        for (String n : new String[] {"a.bin", "b.bin", "c.bin", "d.bin"}) {
            StubServer.addFile("bob", rootOf("bob"), n, bytes(3000, n.charAt(0)));
        }
        FileStoreAcitivity files = signedIn("bob", "pass1234");
        row(files, "d.bin");
        TransmissionManagerActivity tm;
        synchronized (st) {
            downloadFromList(files, "a.bin", "b.bin", "c.bin", "d.bin");
            tm = openTransfers(files);
            rowState(tm, "a.bin", "下载中");
            rowState(tm, "b.bin", "下载中");
            // With a.bin and b.bin running, d.bin waits with a blank state label. Its flag asks
            // 确定要优先传输此任务吗 (run this task first?).
            rowState(tm, "d.bin", "").findViewById(R.id.transmission_item_flag).performClick();
            assertEquals("确定要优先传输此任务吗？", ((TextView) ShadowAlertDialog
                    .getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
            confirmDialog();
        }
        waitFor("all four", () -> TransTaskManager.getInstance().getCompletedCount() == 4);
        List<String> order = new ArrayList<>();
        for (Object o : TransTaskManager.getInstance().getCompletedTasks()) order.add(((JDFile) o).getFileName());
        // The completed list's first entry is d.bin, so the confirmed task ran before the still
        // waiting c.bin.
        assertEquals("d.bin", order.get(0));
    }

    private void signOut() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.Logout).performClick();
        // This app's confirm dialogs put the confirming action on the negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(settings, LoginActivity.class);
        runStartedServices();
    }

    private static void wifi(boolean on) {
        network(on, true);
    }

    /**
     * Idles the main looper after sending, so registered receivers run before the caller
     * continues.
     */
    private static void broadcast(Intent i) {
        RuntimeEnvironment.getApplication().sendBroadcast(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for a while of device time. */
    private static void runFor(long ms) {
        // Each step advances device time by 100 ms and sleeps 20 ms of real time so background
        // transfer threads can run. For example, 6000 ms takes 60 steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static byte[] read(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            // An unreadable file gives an empty array, so the content check fails instead of
            // throwing.
            return new byte[0];
        }
    }

    /** The stored file at this path below a cloud folder, or null. */
    private static State.Node cloud(long folderId, String path) {
        State st = StubServer.state();
        synchronized (st) {
            State.Node n = null;
            for (String seg : path.split("/")) {
                n = st.child(n == null ? folderId : n.id, seg);
                if (n == null) return null;
            }
            return n;
        }
    }

    /** Row of the file list showing this name, once the listing has arrived. */
    private static int row(FileStoreAcitivity files, String name) {
        ListView lv = files.findViewById(R.id.my_store_file_list);
        int[] at = {-1};
        waitFor("row " + name, () -> {
            for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
                Object o = lv.getAdapter().getItem(i);
                if (o instanceof JDFile && name.equals(((JDFile) o).getFileName())) {
                    at[0] = i;
                    return true;
                }
            }
            return false;
        });
        return at[0];
    }

    /** Long-presses the first name, taps the others, then the edit bar's download. */
    private static void downloadFromList(FileStoreAcitivity files, String... names) {
        ListView lv = files.findViewById(R.id.my_store_file_list);
        int first = row(files, names[0]);
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, first, first);
        for (int k = 1; k < names.length; k++) {
            int r = row(files, names[k]);
            lv.performItemClick(null, r, r);
        }
        files.findViewById(R.id.file_download_for_edit).performClick();
    }

    /**
     * A null parent means the file lies directly in the download folder.
     */
    private static File downloaded(String parent, String name) {
        File dir = FileUtils.getDownloadFolder();
        return new File(parent == null ? dir : new File(dir, parent), name);
    }

    private TransmissionManagerActivity openTransfers(FileStoreAcitivity files) {
        files.findViewById(R.id.right_trans).performClick();
        return next(files, TransmissionManagerActivity.class);
    }

    /** The row of the transfer list showing this name, laid out. */
    private static View transferRow(TransmissionManagerActivity tm, String name) {
        ListView lv = tm.findViewById(R.id.transmission_contents_list);
        View[] found = new View[1];
        waitFor("transfer row " + name, () -> {
            shadowOf(lv).populateItems();
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView t = lv.getChildAt(i).findViewById(R.id.transmission_item_name);
                if (t != null && name.equals(t.getText().toString())) {
                    found[0] = lv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits until the named row's state label reads this text. */
    private static View rowState(TransmissionManagerActivity tm, String name, String state) {
        View[] row = new View[1];
        waitFor(name + " " + state, () -> {
            row[0] = transferRow(tm, name);
            return state.equals(((TextView) row[0].findViewById(R.id.transmission_item_state)).getText().toString());
        });
        return row[0];
    }

    /** Taps a row of the transfer list, which opens its menu. */
    private static View openRowMenu(TransmissionManagerActivity tm, String name) {
        ListView lv = tm.findViewById(R.id.transmission_contents_list);
        View row = transferRow(tm, name);
        // The adapter position is the first visible position plus the row's place among the
        // children.
        int pos = lv.getFirstVisiblePosition() + lv.indexOfChild(row);
        lv.performItemClick(row, pos, pos);
        // The item click shows the row's own menu; the caller taps entries on the returned row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.transmission_item_menu).getVisibility());
        return row;
    }

    private static int percent(View row) {
        String t = ((TextView) row.findViewById(R.id.transmission_item_textview)).getText().toString();
        // The progress label reads like 37%; removing the sign gives 37.
        return Integer.parseInt(t.replace("%", ""));
    }

    /** The names the transfer list shows, in order. */
    private static List<String> transfers(TransmissionManagerActivity tm) {
        return names(tm.findViewById(R.id.transmission_contents_list));
    }

    /** The laid-out row of the completed list showing this name, or null. */
    private static View completedRow(TransmissionManagerActivity tm, String name) {
        ListView lv = tm.findViewById(R.id.transed_layout);
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = lv.getChildAt(i).findViewById(R.id.file_list_item_name);
            if (name.equals(t.getText().toString())) return lv.getChildAt(i);
        }
        return null;
    }

    private static List<String> completed(TransmissionManagerActivity tm) {
        List<String> names = names(tm.findViewById(R.id.transed_layout));
        java.util.Collections.sort(names);
        return names;
    }

    private static void key(TransmissionManagerActivity tm, int code) {
        tm.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Accepts through the negative button, the confirming one here, and then idles so the result
     * is applied.
     */
    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry of the latest popup menu showing this label. */
    private static void choose(String label) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = w.getContentView().findViewById(R.id.listview);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (label.equals(text(lv.getAdapter().getView(i, null, lv)))) {
                click(lv, i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Taps the entry at this position of the latest popup menu. */
    private static void chooseAt(int pos) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(w.getContentView().findViewById(R.id.listview), pos);
    }

    /** Taps a row of a list, as a person does. */
    private static void click(ListView lv, int pos) {
        // Builds the row view from the adapter and clicks it with its position as id, as a tap
        // would.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
    }

    /** The first text of a view tree, trimmed. */
    private static String text(View v) {
        // Depth-first search that skips empty TextViews and returns the first non-empty text
        // found.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) return ((TextView) v).getText().toString().trim();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * The way into the upload manager: a folder downloaded earlier opens offline in the local
     * file manager, whose upload menu asks for the cloud folder.
     */
    private static UploadManagerActivity openUploadManager(FileStoreAcitivity files, String cloudFolder) {
        int r = row(files, cloudFolder);
        // Creating the folder locally gives it a downloaded copy. With the network off, tapping it
        // then opens the local file manager.
        new File(FileUtils.getDownloadFolder(), cloudFolder).mkdirs();
        network(false, false);
        ((ListView) files.findViewById(R.id.my_store_file_list)).performItemClick(null, r, r);
        LocalFileManagerActivity local = next(files, LocalFileManagerActivity.class);
        wifi(true);
        local.findViewById(R.id.right_upload).performClick();
        choose("本地上传");
        Dialog d = ShadowDialog.getLatestDialog();
        ListView dirs = d.findViewById(R.id.choose_dir_list);
        int[] at = {-1};
        // Waits for the cloud folder list in the dialog and keeps the last row with this name.
        waitFor("the cloud folders", () -> {
            for (int i = 0; dirs.getAdapter() != null && i < dirs.getAdapter().getCount(); i++) {
                Object o = dirs.getAdapter().getItem(i);
                if (o instanceof JDFile && cloudFolder.equals(((JDFile) o).getFileName())) at[0] = i;
            }
            return at[0] >= 0;
        });
        dirs.performItemClick(null, at[0], at[0]);
        d.findViewById(R.id.confirm).performClick();
        return next(local, UploadManagerActivity.class);
    }

    /**
     * Sorted, so checks on the upload manager's list do not depend on its order.
     */
    private static List<String> shown(UploadManagerActivity m) {
        List<String> names = names(m.findViewById(R.id.filelist));
        java.util.Collections.sort(names);
        return names;
    }

    private static void showType(UploadManagerActivity m, String type) {
        m.findViewById(R.id.title_type_label_layout).performClick();
        choose(type);
    }

    /** Ticks the row of this name in the upload manager's list. */
    private static void tick(UploadManagerActivity m, String name) {
        ListView lv = m.findViewById(R.id.filelist);
        shadowOf(lv).populateItems();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.file_list_item_name)).getText().toString())) {
                row.findViewById(R.id.file_list_item_check_box).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The folder names a path list shows. */
    private static List<String> folders(ListView lv) {
        List<String> names = new ArrayList<>();
        // Each item's text is taken as a path, and only its last segment is kept.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(new File(String.valueOf(lv.getAdapter().getItem(i))).getName());
        return names;
    }
}
