/*
 * Robolectric tests of the cloud photo album against the stub server: the album screen's grid,
 * device switch, viewer and deletion; its menus; the first-listing and settings guides that create
 * or switch on this phone's album; and the background sync that uploads camera photos. Albums are
 * seeded as root folders plus State.Album records keyed by a device id, and the phone's own album
 * is matched by the id the app reads once its login screen exists. Checks wait on the stub's
 * state, the transfer service's recorded starts and task list, and the main looper's clock, which
 * is advanced a second at a time while waiting for a sync.
 */
package com.weltetia.cloud.jbox;

import static com.weltetia.cloud.jbox.UploadTest.USER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.weltetia.cloud.jbox.activity.DisplayPhotoActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.activity.StartPhotoActivity;
import com.weltetia.cloud.jbox.activity.TransmissionManagerActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.SyncInfoTable;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Issue 7: the cloud photo album, its guide, the sync setting and the background photo sync. */
public class AlbumTest extends AppTest {

    /**
     * Built lazily and shared by signedIn and uuid, so the device id is read in the same setup the
     * test signs in from.
     */
    private LoginActivity login;

    // ------------------------------------------------------------------ helpers

    /** Waits until the app has started the transfer service with this action and album id. */
    private void serviceTold(String action, long albumId) {
        // seen collects starts across polls, so a start seen on one poll still counts on later
        // ones.
        List<String> seen = new ArrayList<>();
        waitFor(action, () -> {
            seen.addAll(runStartedServices());
            // Each start is matched as the action, a colon and the album id, e.g.
            // "_open_album_success:7".
            return seen.contains(action + ":" + albumId);
        });
    }

    private FileStoreAcitivity signedIn(boolean firstListing) {
        // Marking the file list as already visited keeps the first-listing album guide from
        // appearing; only the guide test passes true.
        if (!firstListing) BaseActivity.getPrefs().edit().putBoolean("is_first_into_filestore", false).commit();
        if (login == null) login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        return signedIn(login, USER, "pw1");
    }

    /** Opens Settings from the file list's menu; returns its photo sync box. */
    private static CheckBox photoBox(FileStoreAcitivity s) {
        s.findViewById(R.id.right_setting).performClick();
        // Item 6 of the menu is Settings, the same position the album screen's menu uses.
        pick(6);
        return next(s, SettingActivity.class).findViewById(R.id.photo_checkbox);
    }

    /** This phone's id, as the app reads it once its login screen is up. */
    private String uuid() {
        if (login == null) login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The id is read only after a login screen exists, which the line above ensures.
        return StatisticsReportUtil.readDeviceUUID2();
    }

    /** A device's album as saveCloudPhotoDir makes it: a root folder known by the device's id. */
    private static State.Node album(String name, String uuId, boolean sync) {
        // Parent -1 puts the folder at the user's root.
        State.Node dir = StubServer.addFolder(USER, -1, name);
        State.Album a = new State.Album();
        a.fileId = dir.id;
        a.uuId = uuId;
        a.owner = USER;
        a.sync = sync;
        // Changes to and scans of the album list hold the stub state's monitor, which inAlbum and
        // albumOf take as well.
        synchronized (StubServer.state()) {
            StubServer.state().albums.add(a);
        }
        return dir;
    }

    private static State.Album albumOf(String uuId) {
        synchronized (StubServer.state()) {
            // The first album with that device id, or null while none exists; the waits below poll
            // for it.
            for (State.Album a : StubServer.state().albums) if (a.uuId.equals(uuId)) return a;
        }
        return null;
    }

    private static List<String> childNames(long folder) {
        List<String> l = new ArrayList<>();
        for (State.Node n : StubServer.state().childrenOf(folder)) l.add(n.name);
        return l;
    }

    /** A camera photo: the file under DCIM/Camera and its media store item. */
    private static File cameraPhoto(String name, byte[] data, long taken) {
        // onCard writes the file under the test's card storage, and Media.image adds its media
        // store row in the Camera bucket with the given taken time.
        File f = onCard("DCIM/Camera/" + name, data);
        Media.image(f, "Camera", taken);
        return f;
    }

    /**
     * Waits, letting the app's clock run a second per step (the sync is due 15 s after sign-in),
     * until the album on the stub holds this file with these bytes.
     */
    private static void inAlbum(long album, String name, byte[] data) {
        // A 25 s wall-clock limit covers the 15 s delay plus the uploads; each pass advances the
        // app's clock by one second and sleeps 50 ms so background threads can run.
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            synchronized (StubServer.state()) {
                State.Node n = StubServer.state().child(album, name);
                // Name and bytes must both match, so a same-named file with other contents keeps
                // the wait going.
                if (n != null && Arrays.equals(n.data, data)) return;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError(name + " not synced");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean synced(File f, long album) {
        // The sync record is looked up by the MD5 and path that the app's file wrapper computes
        // for that album.
        return SyncInfoTable.existsSyncInfo(new JDFile(f.getPath(), album).getMd5(), f.getPath());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void theAlbumScreenShowsSwitchesOpensAndDeletesPhotos() {
        StubServer.addUser(USER, "pw1");
        // Two albums: this phone's, under its own device id, and another device's, so the title
        // switch has somewhere to go.
        State.Node mine = album("Phone云相册", uuid(), true);
        State.Node other = album("Pad云相册", "pad-1", true);
        byte[] a = png(1);
        State.Node na = StubServer.addFile(USER, mine.id, "a.png", a);
        StubServer.addFile(USER, mine.id, "b.png", png(2));
        StubServer.addFile(USER, mine.id, "c.png", png(3));
        StubServer.addFile(USER, other.id, "t.png", png(4));
        FileStoreAcitivity s = signedIn(false);
        // A task list size equal to the number of seeded albums is what the label takes as both
        // albums being known.
        waitFor("the albums known", () -> HttpTransmissionService.taskList.size() == 2);
        tap(s.findViewById(R.id.my_store_file_list), "Phone云相册");
        StartPhotoActivity p = next(s, StartPhotoActivity.class);
        assertEquals("Phone云相册", title(p));
        GridView g = p.findViewById(R.id.my_store_file_grid);
        waitFor("the album's photos", () -> new HashSet<>(names(g)).equals(new HashSet<>(Arrays.asList("a.png", "b.png", "c.png"))));
        // The thumbnail of a.png is cached under "file_" plus its id and must hold exactly the
        // image's bytes.
        File thumb = new File(FileUtils.getImageCachePath("file_" + na.id));
        waitFor("a thumbnail", () -> thumb.length() == a.length);
        // the title switches to the other device's album and back
        p.findViewById(R.id.title_type_label_layout).performClick();
        // Item 1 of the device list is the other album, item 0 this phone's.
        pick(1);
        waitFor("the other album", () -> names(g).equals(Arrays.asList("t.png")));
        assertEquals("Pad云相册", title(p));
        p.findViewById(R.id.title_type_label_layout).performClick();
        pick(0);
        waitFor("back in mine", () -> names(g).size() == 3);
        // a tap opens the viewer at that photo
        tap(g, "b.png");
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals(DisplayPhotoActivity.class.getName(), view.getComponent().getClassName());
        // The viewer's intent carries type 3 and the tapped photo's position in the grid.
        assertEquals(3, view.getIntExtra("type", 0));
        assertEquals(names(g).indexOf("b.png"), view.getIntExtra("photoPosition", -1));
        // edit: a long press, select all, delete after asking
        int b = names(g).indexOf("b.png");
        // A long press on b.png enters edit mode with that one photo selected; the title button
        // then selects all three.
        g.getOnItemLongClickListener().onItemLongClick(g, g.getChildAt(b), b, b);
        assertEquals("已选择1个", title(p));
        p.findViewById(R.id.title_btn).performClick();
        assertEquals("已选择3个", title(p));
        assertEquals("删除(3)", ((android.widget.TextView) p.findViewById(R.id.file_delete_for_edit)).getText().toString());
        p.findViewById(R.id.file_delete_for_edit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.getString(R.string.confirm_delete), shadowOf(ask).getMessage().toString());
        // The negative button is the one that confirms the deletion.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the photos deleted", () -> StubServer.state().childrenOf(mine.id).isEmpty());
        waitFor("the grid reloaded", () -> names(g).isEmpty() && p.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // Only this phone's album was emptied; the other device's photo is still there.
        assertEquals(1, StubServer.state().childrenOf(other.id).size());
    }

    @Test
    public void theAlbumScreensTitleBarLeadsOn() {
        StubServer.addUser(USER, "pw1");
        State.Node mine = album("Phone云相册", uuid(), true);
        StubServer.addFile(USER, mine.id, "a.png", png(1));
        FileStoreAcitivity s = signedIn(false);
        waitFor("the album known", () -> HttpTransmissionService.taskList.size() == 1);
        tap(s.findViewById(R.id.my_store_file_list), "Phone云相册");
        StartPhotoActivity p = next(s, StartPhotoActivity.class);
        GridView g = p.findViewById(R.id.my_store_file_grid);
        waitFor("the photo", () -> names(g).size() == 1);
        // the menu: list view, refresh, settings
        p.findViewById(R.id.right_setting).performClick();
        // Item 5 switches the grid to a list.
        pick(5);
        ListView l = p.findViewById(R.id.my_store_file_list);
        assertEquals(View.VISIBLE, l.getVisibility());
        assertEquals(View.GONE, g.getVisibility());
        // A file added on the stub behind the app's back shows only after the refresh, item 4.
        StubServer.addFile(USER, mine.id, "new.png", png(2));
        p.findViewById(R.id.right_setting).performClick();
        pick(4);
        waitFor("refreshed", () -> names(l).contains("new.png"));
        p.findViewById(R.id.right_setting).performClick();
        pick(6);
        assertEquals(SettingActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // upload and transfer doors
        p.findViewById(R.id.right_upload).performClick();
        // Upload opens a dialog offering photo upload; transfer opens the transfer manager.
        assertTrue(dialog().isShowing());
        assertNotNull(dialog().findViewById(R.id.upload_photo));
        dialog().dismiss();
        p.findViewById(R.id.right_trans).performClick();
        assertEquals(TransmissionManagerActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideOnTheFirstListingMakesThisPhonesAlbum() {
        // Passing true leaves the first-listing flag unset, so the guide comes up.
        FileStoreAcitivity s = signedIn(true);
        waitFor("the album guide", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.copyallphoto) != null);
        // Copying all photos creates the album on the stub, named after the phone model plus the
        // cloud album suffix.
        dialog().findViewById(R.id.copyallphoto).performClick();
        waitFor("the album made", () -> albumOf(uuid()) != null);
        String name = StatisticsReportUtil.getModel() + s.getString(R.string.cloud_album_name);
        State.Node dir = StubServer.state().files.get(albumOf(uuid()).fileId);
        assertEquals(name, dir.name);
        waitFor("the success toast", () -> "打开云相册成功".equals(toast()));
        // Taking the guide turns photo sync on and stores later_to_say as false.
        assertTrue(BaseActivity.getPrefs().getBoolean("is_photo_sync", false));
        assertFalse(BaseActivity.getPrefs().getBoolean("later_to_say", true));
        // The new album is in the transfer task list at once and its opening is announced to the
        // service.
        assertTrue(HttpTransmissionService.isFileInTaskList(dir.id));
        serviceTold("_open_album_success", dir.id);
        waitFor("the album listed", () -> names(s.findViewById(R.id.my_store_file_list)).contains(name));
    }

    @Test
    public void theSettingsGuideWaitsOrSwitchesOnAnExistingAlbum() {
        StubServer.addUser(USER, "pw1");
        // This phone already has an album, but with sync off.
        State.Node mine = album("Phone云相册", uuid(), false);
        FileStoreAcitivity s = signedIn(false);
        CheckBox box = photoBox(s);
        box.performClick();
        // The click does not check the box; it opens the guide, whose later_to_say button closes
        // it, records that choice and leaves sync off.
        assertFalse(box.isChecked());
        Dialog guide = dialog();
        guide.findViewById(R.id.later_to_say).performClick();
        assertFalse(guide.isShowing());
        assertTrue(BaseActivity.getPrefs().getBoolean("later_to_say", false));
        assertFalse(BaseActivity.getPrefs().getBoolean("is_photo_sync", true));
        // again, copying new photos only: the existing album is switched on
        box.performClick();
        // The newphoto_taketime the app stores must be at or after this moment.
        long before = System.currentTimeMillis();
        dialog().findViewById(R.id.copynewphoto).performClick();
        waitFor("sync on", () -> albumOf(uuid()).sync);
        waitFor("the toast", () -> "云相册打开成功".equals(toast()));
        assertTrue(BaseActivity.getPrefs().getLong("newphoto_taketime", 0) >= before);
        assertTrue(BaseActivity.getPrefs().getBoolean("is_photo_sync", false));
        serviceTold("_open_album_success", mine.id);
        // The existing album is switched on and reused; no second one is created.
        assertEquals(1, StubServer.state().albums.size());
    }

    @Test
    public void thePhotoSyncBoxMakesTheAlbumThenSwitchesItOff() {
        // With later_to_say stored as false, the first click on the box makes the album without a
        // guide.
        BaseActivity.getPrefs().edit().putBoolean("later_to_say", false).commit();
        FileStoreAcitivity s = signedIn(false);
        CheckBox box = photoBox(s);
        box.performClick();
        waitFor("the album made", () -> albumOf(uuid()) != null);
        long id = albumOf(uuid()).fileId;
        serviceTold("_open_album_success", id);
        assertTrue(box.isChecked());
        // A second click turns the same album's sync off on the stub and tells the service it
        // closed.
        box.performClick();
        waitFor("sync off", () -> !albumOf(uuid()).sync);
        serviceTold("_close_album_success", id);
        assertFalse(box.isChecked());
        assertFalse(BaseActivity.getPrefs().getBoolean("is_photo_sync", true));
        assertEquals(1, StubServer.state().albums.size());
    }

    @Test
    public void cameraPhotosAreSyncedIntoTheAlbumAfterSignIn() throws Exception {
        BaseActivity.getPrefs().edit().putBoolean("later_to_say", false).commit();
        StubServer.addUser(USER, "pw1");
        State.Node mine = album("Phone云相册", uuid(), true);
        long now = System.currentTimeMillis();
        byte[] a = bytes(3000, 1), b = bytes(2000, 2);
        File fa = cameraPhoto("a.jpg", a, now - 1000);
        File fb = cameraPhoto("b.jpg", b, now);
        // A photo outside the Camera bucket, under Pictures, must be neither uploaded nor recorded
        // as synced.
        File other = onCard("Pictures/x.jpg", bytes(10, 3));
        Media.image(other, "Pictures", now);
        signedIn(false);
        inAlbum(mine.id, "b.jpg", b);
        inAlbum(mine.id, "a.jpg", a);
        assertTrue(BaseActivity.getPrefs().getBoolean("is_photo_sync", false));
        assertEquals(2, childNames(mine.id).size());
        assertTrue(synced(fa, mine.id) && synced(fb, mine.id));
        assertFalse(synced(other, mine.id));
    }

    @Test
    public void aSameNamedPhotoIsRenamedAndAnIdenticalOneSkipped() throws Exception {
        BaseActivity.getPrefs().edit().putBoolean("later_to_say", false).commit();
        StubServer.addUser(USER, "pw1");
        State.Node mine = album("Phone云相册", uuid(), true);
        byte[] a = bytes(3000, 1), b = bytes(2000, 2);
        // On the stub a.jpg holds other bytes, b.jpg the same bytes as the camera copy, and c,
        // with no extension, other bytes.
        StubServer.addFile(USER, mine.id, "a.jpg", bytes(100, 9));
        StubServer.addFile(USER, mine.id, "b.jpg", b);
        long now = System.currentTimeMillis();
        cameraPhoto("b.jpg", b, now);
        cameraPhoto("a.jpg", a, now - 1000);
        byte[] c = bytes(1000, 3);
        StubServer.addFile(USER, mine.id, "c", bytes(50, 8));
        cameraPhoto("c", c, now - 2000);
        signedIn(false);
        // A clash with different content gets [1] before the extension, or at the end when there
        // is none, e.g. a.jpg to a[1].jpg and c to c[1]; the identical b.jpg is skipped, leaving
        // five names.
        inAlbum(mine.id, "a[1].jpg", a);
        inAlbum(mine.id, "c[1]", c);
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.jpg", "a[1].jpg", "c", "c[1]")), new HashSet<>(childNames(mine.id)));
    }

    @Test
    public void syncWaitsForWifiAndSkipsWhatWasSynced() throws Exception {
        BaseActivity.getPrefs().edit().putBoolean("later_to_say", false).commit();
        StubServer.addUser(USER, "pw1");
        State.Node mine = album("Phone云相册", uuid(), true);
        byte[] c = bytes(1000, 4);
        File fc = cameraPhoto("c.jpg", c, System.currentTimeMillis());
        // The network is set off wifi before sign-in.
        network(false, true);
        signedIn(false);
        // the album's sync is due 15 s after sign-in; off wifi it uploads nothing
        waitFor("the album known", () -> HttpTransmissionService.taskList.size() == 1);
        // Twenty seconds of app time passes the point at which sync is due, yet nothing may be
        // uploaded.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(20));
        waitFor("a while", () -> true);
        assertTrue(childNames(mine.id).isEmpty());
        // wifi comes back
        network(true, true);
        // The connectivity broadcast is what makes the app notice that wifi is back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        inAlbum(mine.id, "c.jpg", c);
        assertTrue(synced(fc, mine.id));
        // the card comes back: what was synced is not sent again, a new photo is
        synchronized (StubServer.state()) {
            // Removing the uploaded copy from the stub shows that a later pass skips c.jpg by its
            // local sync record, not by what the server holds.
            StubServer.state().files.remove(StubServer.state().child(mine.id, "c.jpg").id);
        }
        byte[] d = bytes(1500, 5);
        cameraPhoto("d.jpg", d, System.currentTimeMillis() - 5000);
        // Unmounting and remounting the card starts a new sync pass over the camera photos.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.fromFile(sd)));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
        inAlbum(mine.id, "d.jpg", d);
        assertNull(StubServer.state().child(mine.id, "c.jpg"));
    }

    @Test
    public void aNewCameraPhotoIsUploadedAsItIsTaken() throws Exception {
        BaseActivity.getPrefs().edit().putBoolean("later_to_say", false).commit();
        StubServer.addUser(USER, "pw1");
        State.Node mine = album("Phone云相册", uuid(), true);
        byte[] a = bytes(800, 6);
        cameraPhoto("a.jpg", a, System.currentTimeMillis());
        signedIn(false);
        inAlbum(mine.id, "a.jpg", a);
        byte[] n = bytes(900, 7);
        // A photo dated a second ahead, announced by a media store change notification, must be
        // uploaded without another sign-in.
        cameraPhoto("new.jpg", n, System.currentTimeMillis() + 1000);
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        inAlbum(mine.id, "new.jpg", n);
    }
}
