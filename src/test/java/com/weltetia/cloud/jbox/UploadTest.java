/*
 * End-to-end Robolectric tests of picking phone content to upload and the cloud folder it lands
 * in, run against a stub server whose state the tests seed and then poll. Each test seeds users,
 * folders, card files or media rows, signs in or shares, and drives the activities through clicks,
 * list taps and menu picks. Upload tests end with `stored`, which waits until the stub holds the
 * exact bytes under the expected folder. `uploadDialog`, `offlineFolder` and `uploadIntoA` are the
 * shared routes into the pickers. Many steps finish asynchronously, so checks go through waitFor
 * rather than immediate asserts.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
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
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.localfilemgr.LocalFileManagerActivity;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 6: choosing what to upload from the phone and where it goes in the cloud. */
public class UploadTest extends AppTest {

    /**
     * Account most tests sign in as; where a test calls StubServer.addUser it registers this name
     * with password "pw1" before signing in.
     */
    static final String USER = "carol";
    /**
     * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000; the long literal keeps products such
     * as 201 * DAY (about 1.74e10) from overflowing int, which tops out near 2.1e9.
     */
    static final long DAY = 24L * 3600 * 1000;

    @Before
    public void seenFileList() {
        // Stores the flag false before every test and commits synchronously, so each file store
        // activity opened later treats its list as already seen.
        BaseActivity.getPrefs().edit().putBoolean("is_first_into_filestore", false).commit();
    }

    // ------------------------------------------------------------------ helpers

    /** Waits until the stub holds this file, with these bytes, in the folder. */
    static void stored(long folder, String name, byte[] data) {
        // Polls until the folder has a child with exactly this name whose content equals data byte
        // for byte; a missing child or a partial upload keeps it waiting.
        waitFor(name + " in the cloud", () -> {
            // Holds the state object's monitor for both the lookup and the comparison, so the
            // check does not interleave with code that locks the same object while changing it.
            synchronized (StubServer.state()) {
                State.Node n = StubServer.state().child(folder, name);
                return n != null && Arrays.equals(n.data, data);
            }
        });
    }

    /** Opens the upload dialog from the file list and takes one of its options. */
    static void uploadDialog(FileStoreAcitivity s, int option) {
        // The list's upload button opens a dialog of source options, and the option id decides
        // which picker activity starts.
        s.findViewById(R.id.right_upload).performClick();
        Dialog d = dialog();
        assertTrue(d.isShowing());
        d.findViewById(option).performClick();
        // Asserting the dialog closed confirms the option was handled by the dialog itself before
        // the next screen is inspected.
        assertFalse(d.isShowing());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void uploadButtonOpensThePickerWithTheRootFolderOfItsType() {
        StubServer.addUser(USER, "pw1");
        StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn(USER, "pw1");
        uploadDialog(s, R.id.upload_music);
        // The music option starts the music picker; its parentFiles list begins with the music
        // type's root folder, the root the picker starts from.
        Intent music = shadowOf(s).getNextStartedActivity();
        assertEquals(UploadFromMusicActivity.class.getName(), music.getComponent().getClassName());
        List<?> parents = (List<?>) music.getSerializableExtra("parentFiles");
        assertEquals("我的音乐", ((JDFile) parents.get(0)).getFileName());
        // No targetFile is sent when the upload starts from the list's button, unlike the folder
        // popup route below.
        assertNull(music.getSerializableExtra("targetFile"));
        // the popup's "upload" targets the folder shown
        tap(s.findViewById(R.id.my_store_file_list), "A");
        waitFor("A opened", () -> "A".equals(title(s)));
        // Inside A, the settings button opens a popup whose first entry shows the same upload
        // dialog, and this route sends A as targetFile.
        s.findViewById(R.id.right_setting).performClick();
        pick(0);
        dialog().findViewById(R.id.upload_all).performClick();
        Intent all = shadowOf(s).getNextStartedActivity();
        assertEquals(UploadFromAllActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("A", ((JDFile) all.getSerializableExtra("targetFile")).getFileName());
    }

    @Test
    public void documentsOnTheCardAreFoundAndGoStraightIntoTheTargetFolder() {
        // Three files are written but only the .doc and the .txt should be listed, so waiting for
        // exactly two rows also shows the photo is left out of the document scan.
        byte[] doc = bytes(3000, 1), txt = bytes(10, 2);
        onCard("work/report.doc", doc);
        onCard("notes.txt", txt);
        onCard("DCIM/photo.jpg", bytes(10, 3));
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn(USER, "pw1");
        tap(s.findViewById(R.id.my_store_file_list), "A");
        waitFor("A opened", () -> "A".equals(title(s)));
        s.findViewById(R.id.right_setting).performClick();
        pick(0);
        dialog().findViewById(R.id.upload_doc).performClick();
        UploadFromFilesActivity docs = next(s, UploadFromFilesActivity.class);
        ListView l = docs.findViewById(R.id.listview);
        waitFor("the scan", () -> names(l).size() == 2);
        assertTrue(names(l).containsAll(Arrays.asList("report.doc", "notes.txt")));
        // title_btn selects every listed row; idling the main looper runs posted UI work so the
        // title already shows the count of 2.
        docs.findViewById(R.id.title_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已选择2个", title(docs));
        // With A as target, choose uploads at once without the folder chooser and finishes the
        // picker; both files must reach A unchanged.
        docs.findViewById(R.id.choose).performClick();
        stored(a.id, "report.doc", doc);
        stored(a.id, "notes.txt", txt);
        assertTrue(docs.isFinishing());
    }

    @Test
    public void photosOfADeviceAlbumAreGroupedByDateAndUploaded() {
        long now = System.currentTimeMillis();
        byte[] p1 = bytes(500, 1), p2 = bytes(600, 2), p3 = bytes(700, 3);
        // The Camera album gets three photos, two now and one a day back, and Shots gets one from
        // three days back, giving two albums with totals 3 and 1.
        Media.image(onCard("DCIM/Camera/a.jpg", p1), "Camera", now);
        Media.image(onCard("DCIM/Camera/b.jpg", p2), "Camera", now - 1000);
        Media.image(onCard("DCIM/Camera/c.jpg", p3), "Camera", now - DAY);
        Media.image(onCard("Pictures/Shots/d.png", bytes(10, 4)), "Shots", now - 3 * DAY);
        FileStoreAcitivity s = signedIn(USER, "pw1");
        uploadDialog(s, R.id.upload_photo);
        UploadFromAlbumsActivity albums = next(s, UploadFromAlbumsActivity.class);
        GridView g = albums.findViewById(R.id.album_grid);
        // Waits on both the adapter count and the child count, because getChildAt needs the cells
        // laid out and not just the data loaded.
        waitFor("two albums", () -> g.getAdapter().getCount() == 2 && g.getChildCount() == 2);
        assertEquals("Camera", ((TextView) g.getChildAt(0).findViewById(R.id.album_item_name)).getText().toString());
        assertEquals("3", ((TextView) g.getChildAt(0).findViewById(R.id.album_item_total)).getText().toString());
        assertEquals("1", ((TextView) g.getChildAt(1).findViewById(R.id.album_item_total)).getText().toString());
        g.performItemClick(g.getChildAt(0), 0, 0);
        UploadFromPictureActivity pics = next(albums, UploadFromPictureActivity.class);
        GridView pg = pics.findViewById(R.id.pic_grid);
        // two of today and a padding cell, then one of yesterday and two padding cells
        waitFor("the album's photos", () -> pg.getAdapter().getCount() == 6 && pg.getChildCount() == 6);
        // Six cells fit rows of three: cell 0 heads today's row (a, b, padding) and cell 3 heads
        // yesterday's (c, padding, padding).
        assertEquals("今天", ((TextView) pg.getChildAt(0).findViewById(R.id.time_token)).getText().toString());
        assertEquals("昨天", ((TextView) pg.getChildAt(3).findViewById(R.id.time_token)).getText().toString());
        // Clicking cell 3 picks c alone; title_btn then selects all three real photos, since
        // padding cells are never counted.
        pg.performItemClick(pg.getChildAt(3), 3, 3);
        assertEquals("已选择1个", title(pics));
        pics.findViewById(R.id.title_btn).performClick();
        assertEquals("已选择3个", title(pics));
        // Without a target folder, choose leads to the path chooser, whose button names the
        // pictures root; confirming uploads there and closes the chooser, the album's photos and
        // the album list.
        pics.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(pics, ChooseUploadPathActivity.class);
        assertEquals("上传至:我的图片", ((TextView) choose.findViewById(R.id.choose)).getText().toString());
        choose.findViewById(R.id.choose).performClick();
        // The stub's folder with the name shown on the chooser button, so stored checks the
        // destination the user was offered.
        long pictures = node(USER, "我的图片").id;
        stored(pictures, "a.jpg", p1);
        stored(pictures, "b.jpg", p2);
        stored(pictures, "c.jpg", p3);
        assertTrue(choose.isFinishing() && pics.isFinishing() && albums.isFinishing());
    }

    @Test
    public void photosAreGroupedByHowLongAgoTheyWereTaken() {
        long now = System.currentTimeMillis();
        // Ages of 0, 3, 40, 200 and 201 days fall into four groups: today, within a week, a month
        // label, and older than three months holding two photos.
        long[] taken = {now, now - 3 * DAY, now - 40 * DAY, now - 200 * DAY, now - 201 * DAY};
        // The loop index names each file and seeds its bytes, so every photo differs.
        for (int i = 0; i < taken.length; i++) Media.image(onCard("DCIM/Camera/p" + i + ".jpg", bytes(10, i)), "Camera", taken[i]);
        FileStoreAcitivity s = signedIn(USER, "pw1");
        uploadDialog(s, R.id.upload_photo);
        UploadFromAlbumsActivity albums = next(s, UploadFromAlbumsActivity.class);
        GridView g = albums.findViewById(R.id.album_grid);
        waitFor("the album", () -> g.getChildCount() == 1);
        g.performItemClick(g.getChildAt(0), 0, 0);
        UploadFromPictureActivity pics = next(albums, UploadFromPictureActivity.class);
        GridView pg = pics.findViewById(R.id.pic_grid);
        // one row a group, each group's row filled up with empty cells
        waitFor("the photos", () -> pg.getAdapter().getCount() == 12);
        // The 40-day group is headed by its year and month in yyyy.MM form, so the expected label
        // is formatted from the same timestamp rather than written out.
        String month = new java.text.SimpleDateFormat("yyyy.MM").format(new java.util.Date(taken[2]));
        List<String> heads = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            // getView builds each cell directly because a 12-cell grid may not have every child
            // laid out; a hidden label is recorded as "-" so hidden and empty can be told apart.
            TextView t = pg.getAdapter().getView(i, null, pg).findViewById(R.id.time_token);
            heads.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
        }
        // Groups of 1, 1, 1 and 2 photos each pad to a row of three, 3 + 3 + 3 + 3 = 12; only a
        // row's first cell carries a label, the others show the label view with empty text.
        assertEquals(Arrays.asList("今天", "", "", "一周内", "", "", month, "", "", "三个月前", "", ""), heads);
        // empty cells cannot be chosen
        pg.performItemClick(pg.getAdapter().getView(1, null, pg), 1, 1);
        assertEquals(pics.getString(R.string.choose_upload_file), title(pics));
        // Select all counts the five photos and none of the seven padding cells.
        pics.findViewById(R.id.title_btn).performClick();
        assertEquals("已选择5个", title(pics));
    }

    @Test
    public void theCloudFolderIsChosenPageByPageOrMadeNew() {
        byte[] v = bytes(2000, 5);
        Media.add("video", onCard("Movies/clip.mp4", v).getPath());
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        // Twenty subfolders in A, more than the chooser's first page of 18 rows.
        for (int i = 0; i < 20; i++) StubServer.addFolder(USER, a.id, "f" + i);
        FileStoreAcitivity s = signedIn(USER, "pw1");
        uploadDialog(s, R.id.upload_video);
        UploadFromVideoActivity video = next(s, UploadFromVideoActivity.class);
        ListView vl = video.findViewById(R.id.listview);
        // The single video is selected by tapping its row, and choose then opens the cloud path
        // chooser.
        waitFor("the video", () -> names(vl).equals(Arrays.asList("clip.mp4")));
        tap(vl, "clip.mp4");
        video.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(video, ChooseUploadPathActivity.class);
        ListView l = choose.findViewById(R.id.listview);
        waitFor("the root's folders", () -> names(l).contains("A"));
        tap(l, "A");
        waitFor("A's first page", () -> names(l).size() == 18);
        // Selecting the eighteenth row brings the end of the first page on screen.
        l.setSelection(17);
        waitFor("last row shown", () -> l.getLastVisiblePosition() >= 17);
        // The list's scroll listener is called by hand with the idle state, which loads the
        // remaining 2 folders for a total of 20.
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("A's second page", () -> names(l).size() == 20);
        // a new folder in A
        choose.findViewById(R.id.title_btn_new).performClick();
        // Idling lets the new-folder dialog show before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog d = dialog();
        ((android.widget.EditText) d.findViewById(R.id.newfile_et)).setText("New");
        d.findViewById(R.id.newfile_confirm).performClick();
        waitFor("New listed", () -> names(l).contains("New"));
        // The tip is the new folder's name followed by the tip_created string.
        waitFor("the created tip", () -> ("New" + choose.getString(R.string.tip_created)).equals(toast()));
        // The folder must exist on the stub under A, and its id is the upload target checked at
        // the end.
        State.Node made = StubServer.state().child(a.id, "New");
        assertNotNull(made);
        // the breadcrumb leads back to the root, back leaves a folder
        tap(l, "New");
        waitFor("New opened", () -> "New".equals(title(choose)) && names(l).isEmpty());
        // In the breadcrumb, entry 1 is A here, one level above New; after returning, New must
        // still be listed.
        choose.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        waitFor("A again", () -> "A".equals(title(choose)) && names(l).contains("New"));
        tap(l, "New");
        waitFor("New again", () -> "New".equals(title(choose)));
        // The button text names the folder currently open as the destination.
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
        FileStoreAcitivity s = signedIn(USER, "pw1");
        uploadDialog(s, R.id.upload_all);
        UploadFromAllActivity all = next(s, UploadFromAllActivity.class);
        ListView l = all.findViewById(R.id.listview);
        // The top level lists only the card itself by its directory name; its folders show after
        // tapping it.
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
        // Entry 1 of the breadcrumb jumps from Pop two levels up to the card.
        pick(1);
        waitFor("the card again", () -> names(l).contains("Music"));
        tap(l, "DCIM");
        waitFor("DCIM", () -> names(l).equals(Arrays.asList("x.jpg")));
        // The back key, sent straight to onKeyDown, goes up one level from DCIM to the card
        // instead of closing the picker.
        all.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        waitFor("up to the card", () -> names(l).contains("Music"));
        tap(l, "Music");
        waitFor("Music", () -> names(l).equals(Arrays.asList("Pop")));
        tap(l, "Pop");
        waitFor("Pop", () -> names(l).equals(Arrays.asList("song.mp3")));
        // Tapping a file row selects it, shown as a count of 1 in the title.
        tap(l, "song.mp3");
        waitFor("one chosen", () -> "已选择1个".equals(title(all)));
        all.findViewById(R.id.choose).performClick();
        ChooseUploadPathActivity choose = next(all, ChooseUploadPathActivity.class);
        // The chooser is confirmed without browsing, so the file goes into the user's root folder.
        choose.findViewById(R.id.choose).performClick();
        stored(rootOf(USER), "song.mp3", song);
    }

    @Test
    public void emptySourcesShowTheEmptyViewAndNothingChosenIsRefused() {
        // Only a video exists, so the music and document pickers find nothing and show their empty
        // view.
        Media.add("video", onCard("Movies/m.mp4", bytes(10, 1)).getPath());
        FileStoreAcitivity s = signedIn(USER, "pw1");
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
        // choose with nothing selected shows a toast asking for a file and starts no activity.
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
        signedIn(USER, "pw1");
        // Built with an ACTION_SEND intent whose stream is a card file, the share activity opens a
        // dialog over the user's cloud folders.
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
        // The sub_list arrow opens a folder inside the dialog, unlike a tap on the row.
        rowA[0].findViewById(R.id.sub_list).performClick();
        waitFor("A's folders", () -> names(l).equals(Arrays.asList("B")) && l.getChildCount() > 0);
        // B has no subfolders, so its arrow is hidden but keeps its space (INVISIBLE, not GONE).
        assertEquals("B has no subfolders", View.INVISIBLE, l.getChildAt(0).findViewById(R.id.sub_list).getVisibility());
        assertEquals("A", ((TextView) d.findViewById(R.id.parent_dir_name)).getText().toString());
        d.findViewById(R.id.back).performClick();
        waitFor("the root again", () -> names(l).contains("A"));
        // Going back must reload the root without duplicates: the three type root folders, then A.
        assertEquals("each folder once", Arrays.asList("我的图片", "我的音乐", "我的文档", "A"), names(l));
        // a new folder, which becomes the choice
        d.findViewById(R.id.newdir).performClick();
        ((android.widget.EditText) d.findViewById(R.id.newdir_name)).setText("Inbox");
        d.findViewById(R.id.newdir_confirm).performClick();
        // The new folder is listed and a toast starting with its name appears; Inbox then becomes
        // the dialog's choice, so confirm uploads into it.
        waitFor("Inbox made", () -> names(l).contains("Inbox") && toast() != null && toast().startsWith("Inbox"));
        State.Node inbox = StubServer.state().child(rootOf(USER), "Inbox");
        d.findViewById(R.id.confirm).performClick();
        stored(inbox.id, "shared.txt", data);
        assertTrue(share.isFinishing());
    }

    /**
     * Builds the share intent with a wildcard MIME type and the given Uri as EXTRA_STREAM, the
     * form the share tests pass to UploadShareFileActivity.
     */
    static Intent send(Uri stream) {
        return new Intent(Intent.ACTION_SEND).setType("*/*").putExtra(Intent.EXTRA_STREAM, stream);
    }

    @Test
    public void sharingChecksThePathTheSessionAndTheNetwork() throws Exception {
        // a file of the app's own data is refused
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir, "x.txt");
        // A file under the app's own data directory is shared; the activity must refuse it with a
        // toast and finish at once.
        own.getParentFile().mkdirs();
        Files.write(own.toPath(), bytes(3, 1));
        UploadShareFileActivity refused = Robolectric.buildActivity(UploadShareFileActivity.class, send(Uri.fromFile(own))).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.upload_unselect_msg), toast());
        // signed out, a media item: through the login screen and back
        StubServer.addUser(USER, "pw1");
        // Media.add returns the media row id, which becomes a content Uri under the external
        // images collection.
        long id = Media.add("images", onCard("DCIM/p.jpg", bytes(30, 2)).getPath());
        Uri item = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        // No session exists here, so the share activity starts the login screen for a result
        // instead of the folder dialog.
        UploadShareFileActivity share = Robolectric.buildActivity(UploadShareFileActivity.class, send(item)).setup().get();
        waitFor("the login screen", () -> shadowOf(share).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult forLogin = shadowOf(share).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The login is started for result with this exact request code; the same intent's result
        // is fed back with receiveResult below.
        assertEquals(8964, forLogin.requestCode);
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get(), USER, "pw1");
        waitFor("signed in", login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Delivering RESULT_OK to the waiting share activity makes it go on to the folder dialog.
        shadowOf(share).receiveResult(forLogin.intent, Activity.RESULT_OK, null);
        waitFor("the folder dialog", () -> dialog() != null && dialog().isShowing()
                && dialog().findViewById(R.id.choose_dir_list) != null);
        // without any network nothing is queued
        network(false, false);
        // With both network flags false, confirm shows the no-network warning and finishes the
        // activity.
        dialog().findViewById(R.id.confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(share.getString(R.string.warn_no_net_work), toast());
        assertTrue(share.isFinishing());
        // on mobile data in wifi-only mode the settings are offered instead
        network(false, true);
        // A fresh share activity is built because the first one has finished.
        UploadShareFileActivity mobile = Robolectric.buildActivity(UploadShareFileActivity.class, send(item)).setup().get();
        waitFor("the folder dialog", () -> dialog().isShowing() && dialog().findViewById(R.id.confirm) != null);
        dialog().findViewById(R.id.confirm).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mobile.getString(R.string.network_not_consistent),
                shadowOf(ask).getMessage().toString());
        // The alert's negative button opens the settings screen, and the empty task list shows
        // neither attempt queued a transfer.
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
        // addDataType throws a checked exception, and wrapping it as AssertionError fails the test
        // if the type is rejected.
        try {
            filter.addDataType("image/*");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(viewer, filter);
        Uri photo = Uri.fromFile(onCard("jbox/p_5.jpg", bytes(10, 3)));
        Intent sendPhoto = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, photo);
        // The send intent travels inside the "intent.extra" extra of the intent that opens
        // ShareDialogActivity.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.weltetia.cloud.jbox.activity.ShareDialogActivity.class)
                .putExtra("intent.extra", sendPhoto);
        com.weltetia.cloud.jbox.activity.ShareDialogActivity list = Robolectric.buildActivity(
                com.weltetia.cloud.jbox.activity.ShareDialogActivity.class, open).setup().get();
        ListView l = list.findViewById(R.id.sharelist);
        assertEquals("only the other app", 1, l.getAdapter().getCount());
        // Clicking position 0 must start the registered activity with the same action and stream,
        // then finish the list.
        l.performItemClick(null, 0, 0);
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(viewer, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(photo, sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(list.isFinishing());
    }

    /** The file list, offline, opens a folder that was downloaded before in the local manager. */
    LocalFileManagerActivity offlineFolder(FileStoreAcitivity s, String name) {
        // A folder of this name in the download folder counts as downloaded; with the network off,
        // tapping the cloud folder opens the local manager on it.
        new File(FileUtils.getDownloadFolder(), name).mkdirs();
        network(false, false);
        tap(s.findViewById(R.id.my_store_file_list), name);
        return next(s, LocalFileManagerActivity.class);
    }

    /** Back online, takes the local manager's upload menu entry at this position and chooses the cloud folder A. */
    static Dialog uploadIntoA(LocalFileManagerActivity m, int entry) {
        // Turns both network flags on first, because the folder dialog lists cloud folders.
        network(true, true);
        m.findViewById(R.id.right_upload).performClick();
        // The menu entry index decides the action: 0 is local upload and 1 the camera in the tests
        // below.
        pick(entry);
        Dialog d = dialog();
        ListView dl = d.findViewById(R.id.choose_dir_list);
        waitFor("the cloud folders", () -> names(dl).contains("A"));
        // Tapping A makes it the chosen cloud folder; the caller then confirms or takes another
        // action on the returned dialog.
        tap(dl, "A");
        return d;
    }

    @Test
    public void offlineADownloadedFolderIsBrowsedOpenedAndCleanedUp() throws Exception {
        StubServer.addUser(USER, "pw1");
        StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn(USER, "pw1");
        // Builds A with a file, a subfolder, and an old folder nesting a deeper folder, so
        // deletion has to remove a non-empty tree.
        File local = new File(FileUtils.getDownloadFolder(), "A");
        new File(local, "sub").mkdirs();
        Files.write(new File(local, "a.txt").toPath(), bytes(4, 1));
        Files.write(new File(local, "sub/b.txt").toPath(), bytes(4, 2));
        new File(local, "old").mkdirs();
        Files.write(new File(local, "old/c.txt").toPath(), bytes(4, 3));
        new File(local, "old/deep").mkdirs();
        Files.write(new File(local, "old/deep/d.txt").toPath(), bytes(4, 4));
        LocalFileManagerActivity m = offlineFolder(s, "A");
        ListView l = m.findViewById(R.id.my_store_file_list);
        // Compared as sets, since the listing order is not checked.
        assertEquals(new java.util.HashSet<>(Arrays.asList("a.txt", "sub", "old")), new java.util.HashSet<>(names(l)));
        assertEquals("A", title(m));
        tap(l, "sub");
        assertEquals(Arrays.asList("b.txt"), names(l));
        // back_left returns from sub to A.
        m.findViewById(R.id.back_left).performClick();
        assertTrue(names(l).contains("a.txt"));
        tap(l, "a.txt");
        // Opening a file starts a chooser whose EXTRA_INTENT is an ACTION_VIEW carrying the file
        // Uri and a type from its extension, .txt giving text/plain.
        Intent chooser = shadowOf(m).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(new File(local, "a.txt")), view.getData());
        assertEquals("text/plain", view.getType());
        // a long press asks before deleting the folder and what it holds
        int old = names(l).indexOf("old");
        // The listener is called directly with the row's position; a null view is enough for it.
        l.getOnItemLongClickListener().onItemLongClick(l, null, old, old);
        dialog().findViewById(R.id.ok).performClick();
        // old held a file and a nested folder with a file, so its absence after confirming shows
        // the whole tree was removed.
        assertFalse(new File(local, "old").exists());
        assertFalse(names(l).contains("old"));
        // thumbnails
        m.findViewById(R.id.right_setting).performClick();
        // Entry 1 of the settings menu switches between list and grid.
        pick(1);
        assertEquals(View.VISIBLE, m.findViewById(R.id.my_store_file_grid).getVisibility());
        assertEquals(View.GONE, l.getVisibility());
        // a folder opened in the grid keeps the grid, and the menu goes back to the list
        tap(m.findViewById(R.id.my_store_file_grid), "sub");
        m.findViewById(R.id.right_setting).performClick();
        // Opening sub in the grid keeps the grid, and entry 1 again switches back to the list.
        pick(1);
        assertEquals(View.VISIBLE, l.getVisibility());
    }

    @Test
    public void theLocalManagersMenusUploadFromTheCardAndExit() {
        byte[] data = bytes(700, 9);
        onCard("upme.txt", data);
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn(USER, "pw1");
        LocalFileManagerActivity m = offlineFolder(s, "A");
        // upload menu, local upload: the cloud folder, then the card's files
        Dialog d = uploadIntoA(m, 0);
        // Entry 0 is local upload: after choosing A, confirm opens the upload manager listing the
        // card's files.
        d.findViewById(R.id.confirm).performClick();
        com.weltetia.cloud.jbox.activity.UploadManagerActivity up = next(m, com.weltetia.cloud.jbox.activity.UploadManagerActivity.class);
        ListView fl = up.findViewById(R.id.filelist);
        waitFor("the card", () -> names(fl).contains("upme.txt"));
        // The row's check box selects the file; upload_confirm then uploads it into A and closes
        // the manager.
        row(fl, "upme.txt").findViewById(R.id.file_list_item_check_box).performClick();
        up.findViewById(R.id.upload_confirm).performClick();
        stored(a.id, "upme.txt", data);
        assertTrue(up.isFinishing());
        // settings menu: transfers, settings
        m.findViewById(R.id.right_setting).performClick();
        // Settings menu entry 0 opens the transfer manager and entry 2 the settings screen.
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
        // The menu key shows a popup window whose imageView4 item is exit, which asks for
        // confirmation before closing.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.imageView4).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.confirm_exit), shadowOf(ask).getMessage().toString());
        // Here the negative button confirms the exit, and after idling both the local manager and
        // the file list are finishing.
        ask.getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(m.isFinishing() && s.isFinishing());
    }

    @Test
    public void aPhotoTakenFromTheLocalManagerGoesIntoTheChosenFolder() throws Exception {
        StubServer.addUser(USER, "pw1");
        State.Node a = StubServer.addFolder(USER, -1, "A");
        FileStoreAcitivity s = signedIn(USER, "pw1");
        LocalFileManagerActivity m = offlineFolder(s, "A");
        Dialog d = uploadIntoA(m, 1);
        TextView take = d.findViewById(R.id.newdir);
        // For entry 1 the dialog's second button becomes the camera action, labelled with the ok
        // string.
        assertEquals(m.getString(R.string.ok), take.getText().toString());
        take.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(m).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is started for result with request code 2 and an EXTRA_OUTPUT Uri chosen by
        // the app.
        assertEquals(2, camera.requestCode);
        // the camera app writes the photo where it was asked to
        Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output Uri is resolved through its _data column to a file path, and the photo bytes
        // are written there as a camera app would.
        Cursor c = m.getContentResolver().query(out, null, null, null, null);
        c.moveToFirst();
        File taken = new File(c.getString(c.getColumnIndex("_data")));
        c.close();
        byte[] photo = bytes(1200, 4);
        Files.write(taken.toPath(), photo);
        // Returning RESULT_OK makes the manager upload that file under its own name into A.
        shadowOf(m).receiveResult(camera.intent, Activity.RESULT_OK, null);
        stored(a.id, taken.getName(), photo);
    }
}
