package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.cache.CacheManager;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.JBoxDatabaseHelper;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.DeviceRegister;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/**
 * Base of the app's tests: the stub server runs in this JVM, each test starts from an empty stub
 * and what a new process on a phone would find, and ends once the app's work has settled; helpers
 * let the app's background threads and main looper run and do what a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The transfer service as the system runs it for the app; stopped when the test ends. */
    protected ServiceController<HttpTransmissionService> service;
    /** The phone's storage card. */
    protected File sd;

    @BeforeClass
    public static void startStub() {
        StubServer.start();
    }

    /**
     * What a new process would start from, on a phone with one storage card that has room, on
     * Wi-Fi, with an empty media store: nothing of an earlier test's app is left running or cached.
     */
    @Before
    public void freshApp() throws Exception {
        StubServer.reset();
        // A listing cached late by an earlier test goes to that test's database first.
        settleCache();
        endServiceThreads();
        // Static caches the app keeps across what would be separate processes on a device.
        setStatic(BaseActivity.class, "prefs", null);
        setStatic(com.weltetia.cloud.jbox.http.CommonHttpUtils.class, "cookie", null);
        setStatic(UserUtils.class, "username", null);
        setStatic(UserUtils.class, "avatar", null);
        setStatic(JBoxDatabaseHelper.class, "database", null);
        setStatic(JBoxDatabaseHelper.class, "instance", null);
        TransTaskManager.clearAll();
        HttpTransmissionService.instance = null;
        HttpTransmissionService.animaListener = null;
        HttpTransmissionService.taskList.clear();
        setStatic(HttpTransmissionService.class, "syncParentId", 0L);
        BaseActivity.setTransmissionService(null);
        BaseActivity.currentTipDialog = null;
        BaseActivity.lastActiveTime = 0L;
        FileStoreAcitivity.firstRun = true;
        FileStoreAcitivity.pendingDir = null;
        ThumbnailCache.release();
        // The phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        setStatic(FileUtils.class, "writableDirs", new ArrayList<>(Arrays.asList(sd)));
        FileUtils.storageDirs = new ArrayList<>(Arrays.asList(sd));
        ShadowStatFs.registerStats(sd, 100000, 90000, 90000);
        network(true, true);
        Media.rows.clear();
        Robolectric.setupContentProvider(Media.class, "media");
    }

    /**
     * The test ends once the app's requests are answered and applied, the cache thread has written
     * them and the transfer service is stopped with its threads, so nothing of it runs in the next.
     */
    @After
    public void settle() throws Exception {
        Field p = DeviceRegister.class.getDeclaredField("pool");
        p.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) p.get(null);
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        int quiet = 0;
        for (long end = System.currentTimeMillis() + 15000; quiet < 3 && System.currentTimeMillis() < end; ) {
            main.idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && main.isIdle() ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        settleCache();
        if (service != null) {
            // Ends the transfer threads, as sign-out does.
            service.withIntent(new Intent("_logout_successfully_task")).startCommand(0, 2);
            service.destroy();
        }
        endServiceThreads();
    }

    /** Lets the cache thread write what was listed, while this test's app is still there. */
    protected static void settleCache() throws Exception {
        Field h = CacheManager.class.getDeclaredField("handler");
        h.setAccessible(true);
        shadowOf(((Handler) h.get(null)).getLooper()).idle();
    }

    /**
     * The transfer threads and the service's handler thread outlive the service here (a phone ends
     * the process): they are ended so that nothing they still hold, such as a toast, runs in another
     * test's app.
     */
    protected static void endServiceThreads() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals("com.weltetia.cloud.jbox.http.TransmissionThread")) {
                java.lang.reflect.Method stop = t.getClass().getMethod("setRunning", boolean.class);
                stop.setAccessible(true);
                stop.invoke(t, false);
            } else if (t instanceof HandlerThread && "backThread".equals(t.getName())) {
                ((HandlerThread) t).quit();
                t.join(2000);
            }
        }
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    // ------------------------------------------------------------------ the phone

    /** The phone's Wi-Fi and mobile links. */
    protected static void network(boolean wifi, boolean mobile) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo w = link(ConnectivityManager.TYPE_WIFI, wifi);
        NetworkInfo m = link(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, w);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, m);
        shadowOf(cm).setActiveNetworkInfo(wifi ? w : mobile ? m : null);
    }

    private static NetworkInfo link(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * The phone's media store: the rows a test puts in, served for the images, audio and video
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

    /** Writes a file at this path of the storage card. */
    protected static File onCard(String path, byte[] data) {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try {
            Files.write(f.toPath(), data);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return f;
    }

    protected static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
        return b;
    }

    protected static byte[] png(int color) {
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF000000 | color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ the stub

    protected static long rootOf(String user) {
        return StubServer.state().users.get(user).rootId;
    }

    /** The user's stored file or folder of this name, or null. */
    protected static State.Node node(String user, String name) {
        synchronized (StubServer.state()) {
            for (State.Node n : StubServer.state().files.values()) {
                if (n.owner.equals(user) && n.name.equals(name)) return n;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ the app

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started next, created and resumed from the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] sent = new Intent[1];
        waitFor("a started " + expected.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null
                    || !i.getComponent().getClassName().equals(expected.getName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            sent[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(expected, sent[0]).setup().get();
    }

    /** Does the system's part for the services the app started; returns each action delivered with its album id. */
    protected List<String> runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> actions = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) service = Robolectric.buildService(HttpTransmissionService.class, i).create();
            actions.add(i.getAction() + ":" + i.getLongExtra("album_id", 0));
            service.withIntent(i).startCommand(0, 1);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        return actions;
    }

    protected static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        assertNotNull(e);
        e.setText(text);
    }

    /** Types the user and password into a new login screen and presses sign-in; returns the screen. */
    protected static LoginActivity logIn(String user, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password);
    }

    protected static LoginActivity logIn(LoginActivity login, String user, String password) {
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /** Signs the user in through the login screen, as a person does; returns the login screen. */
    protected static LoginActivity signIn(String user, String password) {
        StubServer.addUser(user, password);
        return logIn(user, password);
    }

    protected FileStoreAcitivity signedIn(String user, String password) {
        return signedIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), user, password);
    }

    /**
     * The user (added to the stub if new) signs in on this login screen and the system runs the
     * services the app starts; returns the file list once its root is shown.
     */
    protected FileStoreAcitivity signedIn(LoginActivity login, String user, String password) {
        if (!StubServer.state().users.containsKey(user)) StubServer.addUser(user, password);
        FileStoreAcitivity s = next(logIn(login, user, password), FileStoreAcitivity.class);
        runStartedServices();
        waitFor("the root listing", () -> names(s.findViewById(R.id.my_store_file_list)).contains("我的文档"));
        return s;
    }

    // ------------------------------------------------------------------ lists, menus and dialogs

    protected static Adapter inner(AdapterView<?> v) {
        Adapter a = v.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Names shown by a list of cloud files (JDFile rows) or local files (File rows), in order. */
    protected static List<String> names(AdapterView<?> v) {
        List<String> l = new ArrayList<>();
        Adapter a = inner(v);
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            l.add(o instanceof JDFile ? ((JDFile) o).getFileName() : o instanceof File ? ((File) o).getName() : String.valueOf(o));
        }
        return l;
    }

    /** The row showing this name, scrolled into view. */
    protected static View row(AdapterView<?> v, String name) {
        int i = names(v).indexOf(name);
        assertTrue(name + " listed in " + names(v), i >= 0);
        v.setSelection(i);
        waitFor("row laid out", () -> v.getFirstVisiblePosition() <= i && i <= v.getLastVisiblePosition());
        return v.getChildAt(i - v.getFirstVisiblePosition());
    }

    /** Taps the row with this name, laid out as a person sees it. */
    protected static void tap(AdapterView<?> v, String name) {
        int i = names(v).indexOf(name);
        v.performItemClick(row(v, name), i, i);
    }

    protected static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.title_text)).getText().toString();
    }

    /** Chooses the entry at position in the popup menu or folder list shown last. */
    protected static void pick(int position) {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        View c = w.getContentView();
        ListView l = c instanceof ListView ? (ListView) c
                : c.findViewById(R.id.listview) != null ? c.findViewById(R.id.listview) : c.findViewById(R.id.drop_listview);
        l.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the alert dialog shown last, or null when none shows. */
    protected static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
    }

    /** Presses the button with this label in the dialog shown last. */
    protected static void press(String label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = d.getButton(which);
            if (b != null && label.equals(b.getText().toString())) {
                b.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    // ------------------------------------------------------------------ packages the app downloads

    /** The installer intent the activity sent (waits for the download to end). */
    protected static Intent installIntent(Activity a) {
        Intent[] got = new Intent[1];
        waitFor("the installer intent", () -> {
            for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
                if ("application/vnd.android.package-archive".equals(i.getType())) got[0] = i;
            }
            return got[0] != null;
        });
        assertEquals(Intent.ACTION_VIEW, got[0].getAction());
        return got[0];
    }

    /** The package description inside a downloaded package. */
    protected static String packageText(Intent install) throws Exception {
        try (ZipFile z = new ZipFile(new File(install.getData().getPath()));
             InputStream in = z.getInputStream(z.getEntry("assets/package.txt"))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
