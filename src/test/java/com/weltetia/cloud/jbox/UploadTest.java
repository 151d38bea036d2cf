package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.ChooseUploadPathActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.UploadFromAlbumsActivity;
import com.weltetia.cloud.jbox.activity.UploadFromAllActivity;
import com.weltetia.cloud.jbox.activity.UploadFromFilesActivity;
import com.weltetia.cloud.jbox.activity.UploadFromMusicActivity;
import com.weltetia.cloud.jbox.activity.UploadFromPictureActivity;
import com.weltetia.cloud.jbox.activity.UploadFromVideoActivity;
import com.weltetia.cloud.jbox.activity.UploadShareFileActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.JBoxDatabaseHelper;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.localfilemgr.LocalFileManagerActivity;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Issue 6: choosing what to upload from the phone and where it goes in the cloud. */
public class UploadTest extends AppTest {

    static final String USER = "carol";
    static final long DAY = 24L * 3600 * 1000;

    /**
     * The device's media store: the rows a test puts in, served for the images, audio and video
     * tables (selection "col=?" and "col DESC" / "col" orders, as the app asks them).
     */
    public static class Media extends ContentProvider {
        static final List<Map<String, Object>> rows = new ArrayList<>();
        static long nextId = 1;

        static long add(String table, String path, Object... more) {
            Map<String, Object> r = new java.util.LinkedHashMap<>();
            long id = nextId++;
            r.put("table", table);
            r.put("_id", id);
            r.put("_data", path);
            r.put("title", new File(path).getName());
            r.put("title_key", new File(path).getName().toLowerCase());
            for (int k = 0; k < more.length; k += 2) r.put((String) more[k], more[k + 1]);
            synchronized (rows) {
                rows.add(r);
            }
            return id;
        }

        /** A photo of a bucket (album), taken at the given time. */
        static long image(File f, String bucketName, long taken) {
            return add("images", f.getPath(), "bucket_id", String.valueOf(bucketName.hashCode()),
                    "bucket_display_name", bucketName, "datetaken", taken, "date_added", taken / 1000);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> seg = uri.getPathSegments();
            String table = seg.size() > 1 ? seg.get(1) : "";
            long id = -1;
            try {
                id = ContentUris.parseId(uri);
            } catch (RuntimeException e) {
                // a table, not one row
            }
            List<Map<String, Object>> l = new ArrayList<>();
            synchronized (rows) {
                for (Map<String, Object> r : rows) {
                    if (!table.equals(r.get("table")) || id >= 0 && !r.get("_id").equals(id)) continue;
                    if (selection != null && selection.endsWith("=?")
                            && !String.valueOf(r.get(selection.substring(0, selection.length() - 2))).equals(args[0])) {
                        continue;
                    }
                    l.add(r);
                }
            }
            if (order != null) {
                String[] o = order.split(" ");
                Comparator<Map<String, Object>> c = Comparator.comparing(r -> String.valueOf(r.get(o[0])));
                if (l.size() > 0 && l.get(0).get(o[0]) instanceof Long) {
                    c = Comparator.comparingLong(r -> (Long) r.get(o[0]));
                }
                l.sort(o.length > 1 && o[1].equalsIgnoreCase("DESC") ? c.reversed() : c);
            }
            String[] cols = projection != null ? projection
                    : new String[] {"_id", "_data", "title", "title_key", "bucket_id", "bucket_display_name", "datetaken", "date_added"};
            MatrixCursor m = new MatrixCursor(cols);
            for (Map<String, Object> r : l) {
                Object[] v = new Object[cols.length];
                for (int k = 0; k < cols.length; k++) v[k] = r.get(cols[k]);
                m.addRow(v);
            }
            return m;
        }

        /** The media scan of a file (a started camera intent asks for one): the file's image item. */
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, add("images", arg)));
            return b;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    ServiceController<HttpTransmissionService> service;
    File sd;

    @Before
    public void freshPhone() throws Exception {
        endServiceThreads();
        setStatic(JBoxDatabaseHelper.class, "database", null);
        setStatic(JBoxDatabaseHelper.class, "instance", null);
        TransTaskManager.clearAll();
        HttpTransmissionService.instance = null;
        HttpTransmissionService.animaListener = null;
        HttpTransmissionService.taskList.clear();
        BaseActivity.setTransmissionService(null);
        BaseActivity.currentTipDialog = null;
        // A phone with one storage card, on wifi, with an empty media store.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        setStatic(FileUtils.class, "writableDirs", new ArrayList<>(Arrays.asList(sd)));
        setStatic(FileUtils.class, "storageDirs", new ArrayList<>(Arrays.asList(sd)));
        ShadowStatFs.registerStats(sd, 100000, 90000, 90000);
        network(true, true);
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
        BaseActivity.getPrefs().edit().putBoolean("is_first_into_filestore", false).commit();
    }

    /**
     * The transfer service's handler thread outlives the service here (a phone ends the process):
     * it is ended so that nothing it still holds, such as a toast, runs in another test's app.
     */
    static void endServiceThreads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof android.os.HandlerThread && "backThread".equals(t.getName())) {
                ((android.os.HandlerThread) t).quit();
                t.join(2000);
            }
        }
    }

    @After
    public void stopService() throws Exception {
        if (service != null) {
            service.withIntent(new Intent("_logout_successfully_task")).startCommand(0, 2);
            service.destroy();
        }
        endServiceThreads();
        // What a later test in this JVM would not find on a new phone.
        HttpTransmissionService.taskList.clear();
        setStatic(HttpTransmissionService.class, "syncParentId", 0L);
        setStatic(FileUtils.class, "writableDirs", null);
        setStatic(FileUtils.class, "storageDirs", new ArrayList<>());
    }

    // ------------------------------------------------------------------ helpers

    static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = info(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo m = info(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
    }

    private static NetworkInfo info(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Does the system's part for the services the app started: create (once) and deliver. */
    void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HttpTransmissionService.class, i).create();
            }
            service.withIntent(i).startCommand(0, 1);
        }
    }

    /** USER signs in; returns the file list once its root is shown. */
    FileStoreAcitivity signedIn() {
        if (!StubServer.state().users.containsKey(USER)) StubServer.addUser(USER, "pw1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, USER);
        type(login, R.id.password, "pw1");
        login.findViewById(R.id.button_login).performClick();
        FileStoreAcitivity s = next(login, FileStoreAcitivity.class);
        runStartedServices();
        waitFor("the root listing", () -> names(s.findViewById(R.id.my_store_file_list)).contains("我的文档"));
        return s;
    }

    File onCard(String rel, byte[] data) {
        File f = new File(sd, rel);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 7 + seed);
        return b;
    }

    static State.Node node(String name) {
        synchronized (StubServer.state()) {
            for (State.Node n : StubServer.state().files.values()) {
                if (n.owner.equals(USER) && n.name.equals(name)) return n;
            }
        }
        return null;
    }

    static long root() {
        return StubServer.state().users.get(USER).rootId;
    }

    /** Waits until the stub holds this file, with these bytes, in the folder. */
    static void stored(long folder, String name, byte[] data) {
        waitFor(name + " in the cloud", () -> {
            synchronized (StubServer.state()) {
                State.Node n = StubServer.state().child(folder, name);
                return n != null && Arrays.equals(n.data, data);
            }
        });
    }

    /** Names shown by a list of cloud folders (JDFile rows) or local files (File rows). */
    static List<String> names(AdapterView<?> v) {
        List<String> l = new ArrayList<>();
        android.widget.Adapter a = v.getAdapter();
        if (a instanceof android.widget.HeaderViewListAdapter) a = ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            l.add(o instanceof JDFile ? ((JDFile) o).getFileName() : o instanceof File ? ((File) o).getName() : String.valueOf(o));
        }
        return l;
    }

    /** Taps the row with this name, laid out as a person sees it. */
    static void tap(AdapterView<?> v, String name) {
        int i = names(v).indexOf(name);
        assertTrue(name + " listed in " + names(v), i >= 0);
        v.setSelection(i);
        waitFor("row laid out", () -> v.getChildCount() > i - v.getFirstVisiblePosition());
        v.performItemClick(v.getChildAt(i - v.getFirstVisiblePosition()), i, i);
    }

    static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses the entry at this position in the popup shown last. */
    static void pick(int position) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        View c = w.getContentView();
        ListView l = c instanceof ListView ? (ListView) c
                : c.findViewById(R.id.listview) != null ? c.findViewById(R.id.listview) : c.findViewById(R.id.drop_listview);
        l.performItemClick(null, position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Opens the upload dialog from the file list and takes one of its options. */
    static void uploadDialog(FileStoreAcitivity s, int option) {
        s.findViewById(R.id.right_upload).performClick();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        d.findViewById(option).performClick();
        assertFalse(d.isShowing());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void uploadButtonOpensThePickerWithTheRootFolderOfItsType() {
        StubServer.addUser(USER, "pw1");
        StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_music);
        Intent music = shadowOf(s).getNextStartedActivity();
        assertEquals(UploadFromMusicActivity.class.getName(), music.getComponent().getClassName());
        List<?> parents = (List<?>) music.getSerializableExtra("parentFiles");
        assertEquals("我的音乐", ((JDFile) parents.get(0)).getFileName());
        assertNull(music.getSerializableExtra("targetFile"));
        // the popup's "upload" targets the folder shown
        tap(s.findViewById(R.id.my_store_file_list), "A");
        waitFor("A opened", () -> "A".equals(title(s)));
        s.findViewById(R.id.right_setting).performClick();
        pick(0);
        dialog().findViewById(R.id.upload_all).performClick();
        Intent all = shadowOf(s).getNextStartedActivity();
        assertEquals(UploadFromAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("A", ((JDFile) all.getSerializableExtra("targetFile")).getFileName());
    }

    @Test
    public void documentsOnTheCardAreFoundAndGoStraightIntoTheTargetFolder() {
        byte[] doc = bytes(3000, 1), txt = bytes(10, 2);
        onCard("work/report.doc", doc);
        onCard("notes.txt", txt);
        onCard("DCIM/photo.jpg", bytes(10, 3));
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn();
        tap(s.findViewById(R.id.my_store_file_list), "A");
        waitFor("A opened", () -> "A".equals(title(s)));
        s.findViewById(R.id.right_setting).performClick();
        pick(0);
        dialog().findViewById(R.id.upload_doc).performClick();
        UploadFromFilesActivity docs = next(s, UploadFromFilesActivity.class);
        ListView l = docs.findViewById(R.id.listview);
        waitFor("the scan", () -> names(l).size() == 2);
        assertTrue(names(l).containsAll(Arrays.asList("report.doc", "notes.txt")));
        docs.findViewById(R.id.title_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已选择2个", title(docs));
        docs.findViewById(R.id.choose).performClick();
        stored(a.id, "report.doc", doc);
        stored(a.id, "notes.txt", txt);
        assertTrue(docs.isFinishing());
    }

    @Test
    public void photosOfADeviceAlbumAreGroupedByDateAndUploaded() {
        long now = System.currentTimeMillis();
        byte[] p1 = bytes(500, 1), p2 = bytes(600, 2), p3 = bytes(700, 3);
        Media.image(onCard("DCIM/Camera/a.jpg", p1), "Camera", now);
        Media.image(onCard("DCIM/Camera/b.jpg", p2), "Camera", now - 1000);
        Media.image(onCard("DCIM/Camera/c.jpg", p3), "Camera", now - DAY);
        Media.image(onCard("Pictures/Shots/d.png", bytes(10, 4)), "Shots", now - 3 * DAY);
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_photo);
        UploadFromAlbumsActivity albums = next(s, UploadFromAlbumsActivity.class);
        GridView g = albums.findViewById(R.id.album_grid);
        waitFor("two albums", () -> g.getAdapter().getCount() == 2 && g.getChildCount() == 2);
        assertEquals("Camera", ((TextView) g.getChildAt(0).findViewById(R.id.album_item_name)).getText().toString());
        assertEquals("3", ((TextView) g.getChildAt(0).findViewById(R.id.album_item_total)).getText().toString());
        assertEquals("1", ((TextView) g.getChildAt(1).findViewById(R.id.album_item_total)).getText().toString());
        g.performItemClick(g.getChildAt(0), 0, 0);
        UploadFromPictureActivity pics = next(albums, UploadFromPictureActivity.class);
        GridView pg = pics.findViewById(R.id.pic_grid);
        // two of today and a padding cell, then one of yesterday and two padding cells
        waitFor("the album's photos", () -> pg.getAdapter().getCount() == 6 && pg.getChildCount() == 6);
        assertEquals("今天", ((TextView) pg.getChildAt(0).findViewById(R.id.time_token)).getText().toString());
        assertEquals("昨天", ((TextView) pg.getChildAt(3).findViewById(R.id.time_token)).getText().toString());
        pg.performItemClick(pg.getChildAt(3), 3, 3);
        assertEquals("已选择1个", title(pics));
        pics.findViewById(R.id.title_btn).performClick();
        assertEquals("已选择3个", title(pics));
        pics.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(pics, ChooseUploadPathActivity.class);
        assertEquals("上传至:我的图片", ((TextView) choose.findViewById(R.id.choose)).getText().toString());
        choose.findViewById(R.id.choose).performClick();
        long pictures = node("我的图片").id;
        stored(pictures, "a.jpg", p1);
        stored(pictures, "b.jpg", p2);
        stored(pictures, "c.jpg", p3);
        assertTrue(choose.isFinishing() && pics.isFinishing() && albums.isFinishing());
    }

    @Test
    public void photosAreGroupedByHowLongAgoTheyWereTaken() {
        long now = System.currentTimeMillis();
        long[] taken = {now, now - 3 * DAY, now - 40 * DAY, now - 200 * DAY, now - 201 * DAY};
        for (int i = 0; i < taken.length; i++) Media.image(onCard("DCIM/Camera/p" + i + ".jpg", bytes(10, i)), "Camera", taken[i]);
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_photo);
        UploadFromAlbumsActivity albums = next(s, UploadFromAlbumsActivity.class);
        GridView g = albums.findViewById(R.id.album_grid);
        waitFor("the album", () -> g.getChildCount() == 1);
        g.performItemClick(g.getChildAt(0), 0, 0);
        UploadFromPictureActivity pics = next(albums, UploadFromPictureActivity.class);
        GridView pg = pics.findViewById(R.id.pic_grid);
        // one row a group, each group's row filled up with empty cells
        waitFor("the photos", () -> pg.getAdapter().getCount() == 12);
        String month = new java.text.SimpleDateFormat("yyyy.MM").format(new java.util.Date(taken[2]));
        List<String> heads = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            TextView t = pg.getAdapter().getView(i, null, pg).findViewById(R.id.time_token);
            heads.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
        }
        assertEquals(Arrays.asList("今天", "", "", "一周内", "", "", month, "", "", "三个月前", "", ""), heads);
        // empty cells cannot be chosen
        pg.performItemClick(pg.getAdapter().getView(1, null, pg), 1, 1);
        assertEquals(pics.getString(R.string.choose_upload_file), title(pics));
        pics.findViewById(R.id.title_btn).performClick();
        assertEquals("已选择5个", title(pics));
    }

    @Test
    public void theCloudFolderIsChosenPageByPageOrMadeNew() {
        byte[] v = bytes(2000, 5);
        Media.add("video", onCard("Movies/clip.mp4", v).getPath());
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        for (int i = 0; i < 20; i++) StubServer.addFolder(USER, a.id, "f" + i);
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_video);
        UploadFromVideoActivity video = next(s, UploadFromVideoActivity.class);
        ListView vl = video.findViewById(R.id.listview);
        waitFor("the video", () -> names(vl).equals(Arrays.asList("clip.mp4")));
        tap(vl, "clip.mp4");
        video.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(video, ChooseUploadPathActivity.class);
        ListView l = choose.findViewById(R.id.listview);
        waitFor("the root's folders", () -> names(l).contains("A"));
        tap(l, "A");
        waitFor("A's first page", () -> names(l).size() == 18);
        l.setSelection(17);
        waitFor("last row shown", () -> l.getLastVisiblePosition() >= 17);
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("A's second page", () -> names(l).size() == 20);
        // a new folder in A
        choose.findViewById(R.id.title_btn_new).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = dialog();
        ((android.widget.EditText) d.findViewById(R.id.newfile_et)).setText("New");
        d.findViewById(R.id.newfile_confirm).performClick();
        waitFor("New listed", () -> names(l).contains("New"));
        waitFor("the created tip", () -> ("New" + choose.getString(R.string.tip_created)).equals(toast()));
        State.Node made = StubServer.state().child(a.id, "New");
        assertNotNull(made);
        // the breadcrumb leads back to the root, back leaves a folder
        tap(l, "New");
        waitFor("New opened", () -> "New".equals(title(choose)) && names(l).isEmpty());
        choose.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        waitFor("A again", () -> "A".equals(title(choose)) && names(l).contains("New"));
        tap(l, "New");
        waitFor("New again", () -> "New".equals(title(choose)));
        assertEquals("上传至:New", ((TextView) choose.findViewById(R.id.choose)).getText().toString());
        choose.findViewById(R.id.choose).performClick();
        stored(made.id, "clip.mp4", v);
        assertTrue(choose.isFinishing() && video.isFinishing());
    }

    @Test
    public void theLocalTreeIsBrowsedFolderByFolder() {
        byte[] song = bytes(900, 6);
        onCard("Music/Pop/song.mp3", song);
        onCard("DCIM/x.jpg", bytes(5, 7));
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_all);
        UploadFromAllActivity all = next(s, UploadFromAllActivity.class);
        ListView l = all.findViewById(R.id.listview);
        waitFor("the card", () -> names(l).equals(Arrays.asList(sd.getName())));
        tap(l, sd.getName());
        waitFor("the card's folders", () -> names(l).containsAll(Arrays.asList("DCIM", "Music")));
        tap(l, "Music");
        waitFor("Music", () -> names(l).equals(Arrays.asList("Pop")));
        tap(l, "Pop");
        waitFor("Pop", () -> names(l).equals(Arrays.asList("song.mp3")));
        assertEquals("Pop", title(all));
        // the breadcrumb jumps back to the card, back goes up one folder
        all.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        waitFor("the card again", () -> names(l).contains("Music"));
        tap(l, "DCIM");
        waitFor("DCIM", () -> names(l).equals(Arrays.asList("x.jpg")));
        all.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitFor("up to the card", () -> names(l).contains("Music"));
        tap(l, "Music");
        waitFor("Music", () -> names(l).equals(Arrays.asList("Pop")));
        tap(l, "Pop");
        waitFor("Pop", () -> names(l).equals(Arrays.asList("song.mp3")));
        tap(l, "song.mp3");
        waitFor("one chosen", () -> "已选择1个".equals(title(all)));
        all.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(all, ChooseUploadPathActivity.class);
        choose.findViewById(R.id.choose).performClick();
        stored(root(), "song.mp3", song);
    }

    @Test
    public void emptySourcesShowTheEmptyViewAndNothingChosenIsRefused() {
        Media.add("video", onCard("Movies/m.mp4", bytes(10, 1)).getPath());
        FileStoreAcitivity s = signedIn();
        uploadDialog(s, R.id.upload_music);
        UploadFromMusicActivity music = next(s, UploadFromMusicActivity.class);
        waitFor("no music", () -> music.findViewById(R.id.my_store_no_file).getVisibility() == View.VISIBLE);
        uploadDialog(s, R.id.upload_doc);
        UploadFromFilesActivity docs = next(s, UploadFromFilesActivity.class);
        waitFor("no documents", () -> docs.findViewById(R.id.my_store_no_file).getVisibility() == View.VISIBLE);
        uploadDialog(s, R.id.upload_video);
        UploadFromVideoActivity video = next(s, UploadFromVideoActivity.class);
        waitFor("the video", () -> names(video.findViewById(R.id.listview)).size() == 1);
        assertEquals(View.GONE, video.findViewById(R.id.my_store_no_file).getVisibility());
        video.findViewById(R.id.choose).performClick();
        assertEquals("请选择上传文件", toast());
        assertNull(shadowOf(video).getNextStartedActivity());
    }

    @Test
    public void aSharedFileGoesIntoAFolderBrowsedOrMadeInTheDialog() {
        byte[] data = bytes(1500, 8);
        File f = onCard("Download/shared.txt", data);
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        StubServer.addFolder(USER, a.id, "B");
        signedIn();
        UploadShareFileActivity share = Robolectric.buildActivity(UploadShareFileActivity.class, send(Uri.fromFile(f))).setup().get();
        Dialog d = dialog();
        ListView l = d.findViewById(R.id.choose_dir_list);
        waitFor("the cloud folders", () -> names(l).contains("A"));
        // into A by its arrow, and back
        View[] rowA = new View[1];
        waitFor("A's row shown", () -> {
            for (int k = 0; k < l.getChildCount(); k++) {
                TextView n = l.getChildAt(k).findViewById(R.id.dir_list_item_name);
                if (n != null && "A".contentEquals(n.getText())) rowA[0] = l.getChildAt(k);
            }
            return rowA[0] != null;
        });
        rowA[0].findViewById(R.id.sub_list).performClick();
        waitFor("A's folders", () -> names(l).equals(Arrays.asList("B")));
        assertEquals("A", ((TextView) d.findViewById(R.id.parent_dir_name)).getText().toString());
        d.findViewById(R.id.back).performClick();
        waitFor("the root again", () -> names(l).contains("A"));
        assertEquals("each folder once", Arrays.asList("我的图片", "我的音乐", "我的文档", "A"), names(l));
        // a new folder, which becomes the choice
        d.findViewById(R.id.newdir).performClick();
        ((android.widget.EditText) d.findViewById(R.id.newdir_name)).setText("Inbox");
        d.findViewById(R.id.newdir_confirm).performClick();
        waitFor("Inbox made", () -> names(l).contains("Inbox") && toast() != null && toast().startsWith("Inbox"));
        State.Node inbox = StubServer.state().child(root(), "Inbox");
        d.findViewById(R.id.confirm).performClick();
        stored(inbox.id, "shared.txt", data);
        assertTrue(share.isFinishing());
    }

    static Intent send(Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, stream);
    }

    @Test
    public void sharingChecksThePathTheSessionAndTheNetwork() throws Exception {
        // a file of the app's own data is refused
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "x.txt");
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), bytes(3, 1));
        UploadShareFileActivity refused = Robolectric.buildActivity(UploadShareFileActivity.class, send(Uri.fromFile(own))).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.upload_unselect_msg), toast());
        // signed out, a media item: through the login screen and back
        StubServer.addUser(USER, "pw1");
        long id = Media.add("images", onCard("DCIM/p.jpg", bytes(30, 2)).getPath());
        Uri item = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        UploadShareFileActivity share = Robolectric.buildActivity(UploadShareFileActivity.class, send(item)).setup().get();
        waitFor("the login screen", () -> shadowOf(share).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult forLogin = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        assertEquals(8964, forLogin.requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        type(login, R.id.username, USER);
        type(login, R.id.password, "pw1");
        login.findViewById(R.id.button_login).performClick();
        waitFor("signed in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        shadowOf(share).receiveResult(forLogin.intent, Activity.RESULT_OK, null);
        waitFor("the folder dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.choose_dir_list) != null);
        // without any network nothing is queued
        network(false, false);
        dialog().findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.warn_no_net_work), toast());
        assertTrue(share.isFinishing());
        // on mobile data in wifi-only mode the settings are offered instead
        network(false, true);
        UploadShareFileActivity mobile = Robolectric.buildActivity(UploadShareFileActivity.class, send(item)).setup().get();
        waitFor("the folder dialog", () -> dialog().isShowing() && dialog().findViewById(R.id.confirm) != null);
        dialog().findViewById(R.id.confirm).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mobile.getString(R.string.network_not_consistent),
                shadowOf(ask).getMessage().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        next(mobile, com.weltetia.cloud.jbox.activity.SettingActivity.class);
        assertEquals(0, TransTaskManager.getInstance().getTransingTasks().size());
    }

    @Test
    public void aPhotoIsSentToTheAppChosenFromTheShareList() {
        android.content.ComponentName viewer = new android.content.ComponentName("com.example.viewer", "com.example.viewer.Receive");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(viewer);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(viewer, filter);
        Uri photo = Uri.fromFile(onCard("jbox/p_5.jpg", bytes(10, 3)));
        Intent sendPhoto = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, photo);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.weltetia.cloud.jbox.activity.ShareDialogActivity.class)
                .putExtra("intent.extra", sendPhoto);
        com.weltetia.cloud.jbox.activity.ShareDialogActivity list = Robolectric.buildActivity(
                com.weltetia.cloud.jbox.activity.ShareDialogActivity.class, open).setup().get();
        ListView l = list.findViewById(R.id.sharelist);
        assertEquals("only the other app", 1, l.getAdapter().getCount());
        l.performItemClick(null, 0, 0);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(viewer, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(list.isFinishing());
    }

    /** The file list, offline, opens a folder that was downloaded before in the local manager. */
    LocalFileManagerActivity offlineFolder(FileStoreAcitivity s, String name) {
        network(false, false);
        tap(s.findViewById(R.id.my_store_file_list), name);
        return next(s, LocalFileManagerActivity.class);
    }

    @Test
    public void offlineADownloadedFolderIsBrowsedOpenedAndCleanedUp() throws Exception {
        StubServer.addUser(USER, "pw1");
        StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn();
        File local = new File(FileUtils.getDownloadFolder(), "A");
        new File(local, "sub").mkdirs();
        Files.write(new File(local, "a.txt").toPath(), bytes(4, 1));
        Files.write(new File(local, "sub/b.txt").toPath(), bytes(4, 2));
        new File(local, "old").mkdirs();
        Files.write(new File(local, "old/c.txt").toPath(), bytes(4, 3));
        LocalFileManagerActivity m = offlineFolder(s, "A");
        ListView l = m.findViewById(R.id.my_store_file_list);
        assertEquals(new java.util.HashSet<>(Arrays.asList("a.txt", "sub", "old")), new java.util.HashSet<>(names(l)));
        assertEquals("A", title(m));
        tap(l, "sub");
        assertEquals(Arrays.asList("b.txt"), names(l));
        m.findViewById(R.id.back_left).performClick();
        assertTrue(names(l).contains("a.txt"));
        tap(l, "a.txt");
        Intent chooser = shadowOf(m).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(local, "a.txt")), view.getData());
        assertEquals("text/plain", view.getType());
        // a long press asks before deleting the folder and what it holds
        int old = names(l).indexOf("old");
        l.getOnItemLongClickListener().onItemLongClick(l, null, old, old);
        dialog().findViewById(R.id.ok).performClick();
        assertFalse(new File(local, "old").exists());
        assertFalse(names(l).contains("old"));
        // thumbnails
        m.findViewById(R.id.right_setting).performClick();
        pick(1);
        assertEquals(View.VISIBLE, m.findViewById(R.id.my_store_file_grid).getVisibility());
        assertEquals(View.GONE, l.getVisibility());
    }

    @Test
    public void theLocalManagersMenusUploadFromTheCardAndExit() {
        byte[] data = bytes(700, 9);
        onCard("upme.txt", data);
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn();
        new File(FileUtils.getDownloadFolder(), "A").mkdirs();
        LocalFileManagerActivity m = offlineFolder(s, "A");
        network(true, true);
        // upload menu, local upload: the cloud folder, then the card's files
        m.findViewById(R.id.right_upload).performClick();
        pick(0);
        Dialog d = dialog();
        ListView dl = d.findViewById(R.id.choose_dir_list);
        waitFor("the cloud folders", () -> names(dl).contains("A"));
        tap(dl, "A");
        d.findViewById(R.id.confirm).performClick();
        com.weltetia.cloud.jbox.activity.UploadManagerActivity up = next(m, com.weltetia.cloud.jbox.activity.UploadManagerActivity.class);
        ListView fl = up.findViewById(R.id.filelist);
        waitFor("the card", () -> names(fl).contains("upme.txt"));
        int i = names(fl).indexOf("upme.txt");
        fl.setSelection(i);
        waitFor("row laid out", () -> fl.getChildCount() > i - fl.getFirstVisiblePosition());
        fl.getChildAt(i - fl.getFirstVisiblePosition()).findViewById(R.id.file_list_item_check_box).performClick();
        up.findViewById(R.id.upload_confirm).performClick();
        stored(a.id, "upme.txt", data);
        assertTrue(up.isFinishing());
        // settings menu: transfers, settings
        m.findViewById(R.id.right_setting).performClick();
        pick(0);
        assertEquals(com.weltetia.cloud.jbox.activity.TransmissionManagerActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.right_setting).performClick();
        pick(2);
        assertEquals(com.weltetia.cloud.jbox.activity.SettingActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // menu key: exit, after asking
        m.onKeyDown(android.view.KeyEvent.KEYCODE_MENU,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imageView4).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.confirm_exit), shadowOf(ask).getMessage().toString());
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(m.isFinishing() && s.isFinishing());
    }

    @Test
    public void aPhotoTakenFromTheLocalManagerGoesIntoTheChosenFolder() throws Exception {
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn();
        new File(FileUtils.getDownloadFolder(), "A").mkdirs();
        LocalFileManagerActivity m = offlineFolder(s, "A");
        network(true, true);
        m.findViewById(R.id.right_upload).performClick();
        pick(1);
        Dialog d = dialog();
        ListView dl = d.findViewById(R.id.choose_dir_list);
        waitFor("the cloud folders", () -> names(dl).contains("A"));
        tap(dl, "A");
        TextView take = d.findViewById(R.id.newdir);
        assertEquals(m.getString(R.string.ok), take.getText().toString());
        take.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(2, camera.requestCode);
        // the camera app writes the photo where it was asked to
        Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Cursor c = m.getContentResolver().query(out, null, null, null, null);
        c.moveToFirst();
        File taken = new File(c.getString(c.getColumnIndex("_data")));
        c.close();
        byte[] photo = bytes(1200, 4);
        Files.write(taken.toPath(), photo);
        shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);
        stored(a.id, taken.getName(), photo);
    }
}
