package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ListView;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.database.JBoxDatabaseHelper;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class TransfersTest extends AppTest {

    private ServiceController<HttpTransmissionService> service;

    @Before
    public void freshDevice() throws Exception {
        // What a new process would start from: no open database, no queued tasks, no service.
        setStatic(JBoxDatabaseHelper.class, "database", null);
        setStatic(JBoxDatabaseHelper.class, "instance", null);
        TransTaskManager.clearAll();
        HttpTransmissionService.instance = null;
        HttpTransmissionService.animaListener = null;
        BaseActivity.setTransmissionService(null);
        // A phone with one storage card, some free space, on wifi.
        File sd = Environment.getExternalStorageDirectory();
        setStatic(FileUtils.class, "writableDirs", new ArrayList<>(Arrays.asList(sd)));
        setStatic(FileUtils.class, "storageDirs", new ArrayList<>(Arrays.asList(sd)));
        ShadowStatFs.registerStats(sd, 100000, 90000, 90000);
        wifi(true);
    }

    @After
    public void stopService() {
        if (service != null) {
            // Ends the transfer threads, as sign-out does, so none outlives its test.
            service.withIntent(new Intent("_logout_successfully_task")).startCommand(0, 2);
            service.destroy();
        }
    }

    private static void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        if (on) shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Does the system's part for the services the app started: create (once) and deliver. */
    private void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(HttpTransmissionService.class, i).create();
            }
            service.withIntent(i).startCommand(0, 1);
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
    }

    /** Signs in through the login screen and lets the app start its transfer service. */
    private FileStoreAcitivity signedIn(String user) {
        if (!StubServer.state().users.containsKey(user)) StubServer.addUser(user, "pass1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, user);
        type(login, R.id.password, "pass1234");
        login.findViewById(R.id.button_login).performClick();
        FileStoreAcitivity files = next(login, FileStoreAcitivity.class);
        runStartedServices();
        return files;
    }

    private static long rootOf(String user) {
        return StubServer.state().users.get(user).rootId;
    }

    private static byte[] bytes(int n, int seed) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) b[i] = (byte) (i * 31 + seed);
        return b;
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

    private static File downloaded(String parent, String name) {
        File dir = FileUtils.getDownloadFolder();
        return new File(parent == null ? dir : new File(dir, parent), name);
    }

    private static byte[] read(File f) {
        try {
            return java.nio.file.Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }

    private TransmissionManagerActivity openTransfers(FileStoreAcitivity files) {
        files.findViewById(R.id.right_trans).performClick();
        return next(files, TransmissionManagerActivity.class);
    }

    @Test
    public void downloadsAFileAndAFolderFromTheFileList() {
        StubServer.addUser("bob", "pass1234");
        byte[] a = bytes(30000, 1), b = bytes(5000, 2);
        State.Node fa = StubServer.addFile("bob", rootOf("bob"), "a.txt", a);
        State.Node docs = StubServer.addFolder("bob", rootOf("bob"), "docs");
        State.Node fb = StubServer.addFile("bob", docs.id, "b.txt", b);
        FileStoreAcitivity files = signedIn("bob");
        downloadFromList(files, "a.txt", "docs");
        File da = downloaded(null, "a_" + fa.id + ".txt"), db = downloaded("docs", "b_" + fb.id + ".txt");
        waitFor("both downloads", () -> da.length() == a.length && db.length() == b.length);
        assertArrayEquals(a, read(da));
        assertArrayEquals(b, read(db));
        waitFor("the completion toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("下载成功"));
    }

    @Test
    public void signInStartsTheServiceThatActivitiesReach() {
        FileStoreAcitivity files = signedIn("bob");
        assertNotNull(service);
        assertSame(service.get(), BaseActivity.getTransmissionService());
        TransmissionManagerActivity tm = openTransfers(files);
        assertEquals(android.view.View.VISIBLE, tm.findViewById(R.id.no_transmission_contents).getVisibility());
    }
}
