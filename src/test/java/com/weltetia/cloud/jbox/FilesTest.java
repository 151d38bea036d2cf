/*
 * Drives the file store, search and photo viewer screens against the stub server and checks both
 * the screens and the stub's file tree. store seeds a user, signs in and waits for the root
 * listing. Tests then act through rows found by name, the title bar's type picker and settings
 * menu, and dialogs. Robolectric only records started services, so transfers use an
 * HttpTransmissionService built by service, and deliver passes it the intents the screens start.
 * Paging is forced by scrolling to the last row and firing the scroll listener's IDLE state by
 * hand.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.DisplayPhotoActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.SearchableActivity;
import com.weltetia.cloud.jbox.activity.ShareDialogActivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.http.HttpTransmissionService;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.SizeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** Issue 4: browsing, organising, searching and viewing the files kept in the cloud. */
public class FilesTest extends AppTest {

    private static final String USER = "bob";

    // ------------------------------------------------------------------ helpers

    /** USER, with what seed puts in the stub, signs in; returns the file list once it shows. */
    private FileStoreAcitivity store(boolean firstRun, java.util.function.Consumer<State.User> seed) {
        // The flag is cleared beforehand so that the first-visit album prompt and upload hint stay
        // away. Only firstListingShowsTheAlbumPromptThenTheUploadHint passes true.
        if (!firstRun) {
            BaseActivity.getPrefs().edit().putBoolean("is_first_into_filestore", false).commit();
        }
        // The seed receives the new user before sign-in, so the first listing already contains
        // what it adds.
        seed.accept(StubServer.addUser(USER, "pw1"));
        FileStoreAcitivity s = next(logIn(USER, "pw1"), FileStoreAcitivity.class);
        // 我的文档 shows up even for a user seeded with nothing, so its presence marks a loaded root
        // listing.
        waitFor("the root listing", () -> names(list(s)).contains("我的文档"));
        return s;
    }

    private static State.Node folder(long parent, String name) {
        // A parent of -1 puts the node in the root listing. Other parents are ids of folders the
        // stub returned.
        return StubServer.addFolder(USER, parent, name);
    }

    private static State.Node file(long parent, String name, byte[] data) {
        return StubServer.addFile(USER, parent, name, data);
    }

    private static State.Node node(String name) {
        return node(USER, name);
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.my_store_file_list);
    }

    private static boolean editing(Activity a) {
        // Edit mode is detected by the bottom action bar being visible.
        return a.findViewById(R.id.file_store_menu_content).getVisibility() == View.VISIBLE;
    }

    private static JDFile item(AdapterView<?> v, String name) {
        // Assumes that a name's index in names matches the item's adapter position.
        return (JDFile) inner(v).getItem(names(v).indexOf(name));
    }

    private static void longPress(AdapterView<?> v, String name) {
        int i = names(v).indexOf(name);
        // Calls the long-click listener directly, with the row's view and its index as both
        // position and id.
        v.getOnItemLongClickListener().onItemLongClick(v, row(v, name), i, i);
    }

    /** Opens the title bar's settings menu and chooses an entry (0 upload .. 6 settings). */
    private static void menu(FileStoreAcitivity s, int position) {
        s.findViewById(R.id.right_setting).performClick();
        pick(position);
    }

    /** The transfer service as the system runs it, so the screens find it as they start. */
    private HttpTransmissionService service() {
        // Stores the controller in the shared service field, so deliver and the tests reach the
        // same instance. Tests call this before sign-in, so the service exists when the screens
        // look for it.
        service = Robolectric.buildService(HttpTransmissionService.class).create();
        return service.get();
    }

    /** Hands the service the intent with this action that the app started it with. */
    private static void deliver(Activity a, HttpTransmissionService svc, String action) {
        // Started services with other actions are skipped. The assertion fails if the queue runs
        // dry before the action appears. The intent is then run with start id 1.
        Intent i;
        do {
            i = shadowOf(a).getNextStartedService();
            assertNotNull(action + " sent", i);
        } while (!action.equals(i.getAction()));
        svc.onStart(i, 1);
    }

    private static Intent chooserTarget(Activity a) {
        Intent i;
        // Drains the started activities and returns the intent wrapped in the first chooser. Any
        // activities before it are consumed, so later reads of started activities do not see them.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (Intent.ACTION_CHOOSER.equals(i.getAction())) return i.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return null;
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void rootIsListedPageByPageWithSizesDatesAndThumbnails() throws Exception {
        State.Node[] f = new State.Node[1];
        FileStoreAcitivity s = store(false, u -> {
            // Seeds twenty text files of 100 to 2000 bytes, plus one image, so the root needs more
            // than one page.
            for (int i = 0; i < 20; i++) file(-1, "f" + i + ".txt", new byte[100 * (i + 1)]);
            f[0] = file(-1, "pic.png", png(0));
        });
        ListView l = list(s);
        assertEquals("first page", 18, names(l).size());
        // The footer row appears while more pages remain. It is gone once the second page has
        // brought the full 24 rows.
        assertEquals(1, l.getFooterViewsCount());
        assertEquals("pic.png", names(l).get(3));
        View r = row(l, "f19.txt");
        // f19.txt holds 100 × 20 = 2000 bytes, and the row shows SizeFormatter's text for that
        // size.
        assertEquals(SizeFormatter.formatSize(2000), ((TextView) r.findViewById(R.id.file_list_item_size)).getText().toString());
        // The creation time is shown exactly as the stub's string.
        assertEquals(node("f19.txt").createTime, ((TextView) r.findViewById(R.id.file_list_item_create_time)).getText().toString());
        // scrolling to the end and letting go asks for the next page
        l.setSelection(17);
        waitFor("last row shown", () -> l.getLastVisiblePosition() >= 17);
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> names(l).size() == 24);
        assertEquals(0, l.getFooterViewsCount());
        // The thumbnail is cached under "file_" plus the node id. It is complete when its length
        // equals the image's byte count.
        File thumb = new File(FileUtils.getImageCachePath("file_" + f[0].id));
        // the row's icon is loaded once it has a size, a moment after it is drawn
        waitFor("thumbnail fetched", () -> {
            // Idling in 300 ms steps lets delayed posts run, including the one that starts the
            // fetch once the icon has a size.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
            return thumb.length() == f[0].data.length;
        });
    }

    @Test
    public void foldersOpenGoBackAndJumpToAnAncestor() {
        // A two-level tree, so going back and jumping through the breadcrumb can each be checked.
        FileStoreAcitivity s = store(false, u -> {
            State.Node a = folder(-1, "A");
            State.Node b = folder(a.id, "B");
            file(b.id, "deep.txt", new byte[3]);
        });
        tap(list(s), "A");
        waitFor("A's listing", () -> names(list(s)).equals(Arrays.asList("B")));
        assertEquals("A", title(s));
        tap(list(s), "B");
        waitFor("B's listing", () -> names(list(s)).equals(Arrays.asList("deep.txt")));
        // The back button goes up one level, from B to A.
        s.findViewById(R.id.back_left).performClick();
        waitFor("back in A", () -> names(list(s)).equals(Arrays.asList("B")));
        tap(list(s), "B");
        waitFor("B again", () -> names(list(s)).contains("deep.txt"));
        s.findViewById(R.id.title_type_label_layout).performClick();
        pick(0); // [root, A, B]
        waitFor("root", () -> names(list(s)).contains("A"));
        assertEquals(s.getString(R.string.my_store), title(s));
        // At the root, the title returns to my_store and the back button is hidden.
        assertEquals(View.GONE, s.findViewById(R.id.back_left).getVisibility());
    }

    @Test
    public void listAndGridSwitchAndTheChoiceIsKept() {
        FileStoreAcitivity s = store(false, u -> file(-1, "a.txt", new byte[1]));
        // Choosing entry 5 switches to the grid, and it is stored as view_mode 1 in the jcloud
        // preferences.
        menu(s, 5);
        assertEquals(View.VISIBLE, s.findViewById(R.id.my_store_file_grid).getVisibility());
        assertEquals(View.GONE, list(s).getVisibility());
        assertTrue(names(s.findViewById(R.id.my_store_file_grid)).contains("a.txt"));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("jcloud", 0).getInt("view_mode", 0));
        // A freshly built activity reads the stored mode and opens in grid view.
        FileStoreAcitivity again = Robolectric.buildActivity(FileStoreAcitivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_store_file_grid).getVisibility());
        // The same entry switches back to the list.
        menu(s, 5);
        assertEquals(View.VISIBLE, list(s).getVisibility());
    }

    @Test
    public void filterByTypeThenRefresh() throws Exception {
        FileStoreAcitivity s = store(false, u -> {
            file(-1, "a.txt", new byte[1]);
            file(-1, "b.png", png(0));
            file(-1, "c.mp3", new byte[1]);
        });
        // Filter titles come from this array, and index 2 lists only pictures.
        String[] filters = s.getResources().getStringArray(R.array.filestore_filter);
        s.findViewById(R.id.title_type_label_layout).performClick();
        pick(2);
        waitFor("pictures only", () -> names(list(s)).equals(Arrays.asList("b.png")));
        assertEquals(filters[2], title(s));
        settleCache(); // the root listing is kept by then
        // Back from a filtered view returns to the unfiltered root.
        s.findViewById(R.id.back_left).performClick();
        waitFor("root again", () -> names(list(s)).contains("c.mp3"));
        // The file is added after loading, so only the refresh entry, 4, makes it appear.
        file(-1, "d.txt", new byte[1]);
        menu(s, 4);
        waitFor("refreshed", () -> names(list(s)).contains("d.txt"));
    }

    @Test
    public void newFolderIsCreatedAndListed() {
        FileStoreAcitivity s = store(false, u -> { });
        menu(s, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.newfile_et)).setText("Docs");
        d.findViewById(R.id.newfile_confirm).performClick();
        waitFor("Docs listed", () -> names(list(s)).contains("Docs"));
        State.Node docs = node("Docs");
        // Type 1 marks a folder. The new folder is placed under the user's root id.
        assertEquals(1, docs.type);
        assertEquals(rootOf(USER), docs.parentId);
        assertFalse(d.isShowing());
    }

    @Test
    public void editModeSelectsAllAndDeletesTheSelection() {
        FileStoreAcitivity s = store(false, u -> {
            file(-1, "a.txt", new byte[1]);
            file(-1, "b.txt", new byte[1]);
        });
        // A long press enters edit mode with the pressed row already selected, so the title counts
        // one.
        longPress(list(s), "a.txt");
        assertEquals(View.VISIBLE, s.findViewById(R.id.file_store_menu_content).getVisibility());
        assertEquals("已选定1个", title(s));
        // Select-all counts every selectable root row, five here. A second press clears the
        // selection, and the taps then select b.txt and a.txt.
        s.findViewById(R.id.title_btn).performClick(); // select all
        assertEquals("已选定5个", title(s));
        s.findViewById(R.id.title_btn).performClick(); // none
        tap(list(s), "b.txt");
        tap(list(s), "a.txt");
        s.findViewById(R.id.file_delete_for_edit).performClick();
        press(s.getString(R.string.ok));
        // The wait ends only once edit mode is off and the reloaded root no longer shows either
        // file.
        waitFor("the list without them", () -> !editing(s) && names(list(s)).contains("我的文档")
                && !names(list(s)).contains("a.txt") && !names(list(s)).contains("b.txt"));
        assertNull(node("a.txt"));
        assertNull(node("b.txt"));
        assertEquals(View.GONE, s.findViewById(R.id.file_store_menu_content).getVisibility());
        assertEquals(s.getString(R.string.my_store), title(s));
    }

    @Test
    public void editModeRenamesOneAndMovesTheSelection() {
        FileStoreAcitivity s = store(false, u -> {
            folder(-1, "Dest");
            file(-1, "notes.txt", new byte[1]);
            file(-1, "x.txt", new byte[1]);
        });
        longPress(list(s), "notes.txt");
        // The edit bar's buttons use the string resource ids as their view ids, which is why
        // R.string ids are passed to findViewById.
        s.findViewById(R.string.re_name).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(d).getView();
        // The rename box is pre-filled without the extension. The test enters "plan", and the
        // extension is added back to give plan.txt.
        assertEquals("notes", input.getText().toString());
        input.setText("plan");
        press(s.getString(R.string.ok));
        waitFor("renamed", () -> !editing(s) && names(list(s)).contains("plan.txt"));
        assertEquals("plan.txt", node("plan.txt").name);
        assertNull(node("notes.txt"));

        // Two rows are selected for the move: x.txt by the long press and plan.txt by the tap.
        longPress(list(s), "x.txt");
        tap(list(s), "plan.txt");
        s.findViewById(R.string.move).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView dirs = choose.findViewById(R.id.choose_dir_list);
        waitFor("folders to choose", () -> names(dirs).contains("Dest"));
        // The folder chooser lists only folders, so the selected files are not offered as
        // destinations.
        assertFalse(names(dirs).contains("x.txt"));
        tap(dirs, "Dest");
        // The chooser's right title button confirms the move to the folder tapped before.
        choose.findViewById(R.id.title_right_btn).performClick();
        waitFor("moved", () -> !editing(s) && names(list(s)).contains("Dest")
                && !names(list(s)).contains("x.txt") && !names(list(s)).contains("plan.txt"));
        assertEquals(s.getString(R.string.success_remove_file), toast());
        long dest = node("Dest").id;
        assertEquals(dest, node("x.txt").parentId);
        assertEquals(dest, node("plan.txt").parentId);
    }

    @Test
    public void theMoveDialogListsEachFolderOnceAcrossPages() {
        FileStoreAcitivity s = store(false, u -> {
            // Twenty folders fill more than one page of the move dialog's own listing.
            for (int i = 0; i < 20; i++) folder(-1, "d" + i);
        });
        longPress(list(s), "d19");
        s.findViewById(R.string.move).performClick();
        ListView dirs = ShadowDialog.getLatestDialog().findViewById(R.id.choose_dir_list);
        waitFor("the first page", () -> names(dirs).contains("d10"));
        dirs.setSelection(names(dirs).size() - 1);
        waitFor("the last row shown", () -> dirs.getLastVisiblePosition() >= names(dirs).size() - 1);
        // The dialog's list is paged like the main list, so its scroll listener is fired by hand
        // too.
        shadowOf(dirs).getOnScrollListener().onScrollStateChanged(dirs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the last folder", () -> names(dirs).contains("d0"));
        // Building a set from the names and comparing sizes shows that no folder was listed twice.
        // The message prints the names if one was.
        assertEquals(names(dirs).toString(), new java.util.HashSet<>(names(dirs)).size(), names(dirs).size());
    }

    @Test
    public void rowMenuOpensDeletesAndTurnsOffTheEbookSync() {
        FileStoreAcitivity s = store(false, u -> {
            // With the e-book sync on, the e-book row is the first row of the root listing.
            u.bookSync = true;
            file(-1, "a.txt", new byte[1]);
            file(-1, "p.png", png(0));
        });
        String ebook = s.getString(R.string.my_ebook);
        assertEquals(ebook, names(list(s)).get(0));
        // The row's menu button opens an inline menu: the left entry opens the item and the right
        // entry deletes it.
        row(list(s), "p.png").findViewById(R.id.file_list_item_menu).performClick();
        row(list(s), "p.png").findViewById(R.id.menu_left_rl).performClick(); // open
        assertEquals(DisplayPhotoActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        View r = row(list(s), "a.txt");
        r.findViewById(R.id.file_list_item_menu).performClick();
        waitFor("menu shown", () -> row(list(s), "a.txt").findViewById(R.id.file_control_menu).getVisibility() == View.VISIBLE);
        row(list(s), "a.txt").findViewById(R.id.menu_right_rl).performClick();
        press(s.getString(R.string.confirm));
        waitFor("a.txt gone", () -> !names(list(s)).contains("a.txt") && !BaseActivity.isTipDialogShowing(s));
        assertNull(node("a.txt"));

        row(list(s), ebook).findViewById(R.id.file_list_item_menu).performClick();
        // The inline menu for this row appears only after the posted work runs, so the looper is
        // idled before its delete entry is clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        row(list(s), ebook).findViewById(R.id.menu_right_rl).performClick();
        press(s.getString(R.string.confirm));
        waitFor("ebook row gone", () -> !names(list(s)).contains(ebook) && names(list(s)).contains("我的文档"));
        // Deleting the e-book row turns the sync off both at the server and in the is_book_sync
        // preference.
        assertFalse(StubServer.state().users.get(USER).bookSync);
        assertFalse(BaseActivity.getPrefs().getBoolean("is_book_sync", true));
    }

    @Test
    public void tappingFilesOpensPhotosOrDownloadsThenOffersTheFile() throws Exception {
        service();
        // Text of 20000 bytes cannot be shown in place, so tapping it starts a download with a
        // progress dialog.
        byte[] text = new byte[20000];
        Arrays.fill(text, (byte) 'x');
        FileStoreAcitivity s = store(false, u -> {
            file(-1, "p.jpg", png(0));
            file(-1, "long.txt", text);
        });
        // An image opens the photo viewer at once, with its JDFile passed in the openfile extra.
        tap(list(s), "p.jpg");
        Intent photo = shadowOf(s).getNextStartedActivity();
        assertEquals(DisplayPhotoActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("p.jpg", ((JDFile) photo.getSerializableExtra("openfile")).getFileName());

        tap(list(s), "long.txt");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("long.txt", ((TextView) progress.findViewById(R.id.tvTitle)).getText().toString());
        // The tap asks the service for an urgent download, which deliver hands over so the
        // transfer actually runs.
        deliver(s, service.get(), "_add_emergency_task");
        Intent[] view = new Intent[1];
        waitFor("the file offered", () -> (view[0] = chooserTarget(s)) != null);
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        File local = new File(view[0].getData().getPath());
        assertTrue(Arrays.equals(text, Files.readAllBytes(local.toPath())));

        // The local copy now exists, so a second tap offers the file at once, without downloading
        // it again.
        tap(list(s), "long.txt");
        assertNotNull("opened at once", chooserTarget(s));
    }

    @Test
    public void selectedFilesAreQueuedForDownload() {
        service();
        FileStoreAcitivity s = store(false, u -> {
            file(-1, "a.txt", new byte[5]);
            file(-1, "b.txt", new byte[5]);
        });
        longPress(list(s), "a.txt");
        tap(list(s), "b.txt");
        File a = item(list(s), "a.txt").getLocalFile();
        File b = item(list(s), "b.txt").getLocalFile();
        // Queues downloads of every selected file and leaves edit mode.
        s.findViewById(R.id.file_download_for_edit).performClick();
        // the queue's own work then fetches both
        waitFor("both downloaded", () -> a.length() == 5 && b.length() == 5
                && !HttpTransmissionService.hasTransmissions());
        assertEquals(View.GONE, s.findViewById(R.id.file_store_menu_content).getVisibility());
    }

    @Test
    public void searchPagesResultsKeepsHistoryAndOpensAFolder() {
        FileStoreAcitivity s = store(false, u -> {
            // The Reports folder holds a subfolder and twenty files that match "report". The
            // search brings 22 results, 18 of them on the first page.
            State.Node a = folder(-1, "Reports");
            State.Node r = folder(a.id, "report-2020");
            file(r.id, "inside.txt", new byte[1]);
            for (int i = 0; i < 20; i++) file(a.id, "report" + i + ".txt", new byte[1]);
        });
        menu(s, 2);
        SearchableActivity q = next(s, SearchableActivity.class);
        ListView results = q.findViewById(R.id.search_file_list);
        type(q, R.id.jbox_serach_edit, "report");
        q.findViewById(R.id.title_search).performClick();
        waitFor("first page", () -> names(results).size() == 18);
        results.setSelection(17);
        waitFor("last row shown", () -> results.getLastVisiblePosition() >= 17);
        shadowOf(results).getOnScrollListener().onScrollStateChanged(results, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("second page", () -> names(results).size() == 22);
        // Search history is kept as one string, with each keyword followed by a comma.
        assertEquals("report,", BaseActivity.getPrefs().getString("search_history", ""));

        // the kept keyword is offered again and fills the box when picked
        type(q, R.id.jbox_serach_edit, "");
        q.findViewById(R.id.jbox_serach_edit).performClick();
        ListView history = q.findViewById(R.id.serMemoryList);
        waitFor("history shown", () -> q.findViewById(R.id.serMemoryLayout).getVisibility() == View.VISIBLE);
        waitFor("a kept keyword", () -> history.getChildCount() > 1);
        history.getChildAt(0).performClick();
        assertEquals("report", ((EditText) q.findViewById(R.id.jbox_serach_edit)).getText().toString());

        // A folder in the results opens a new file store screen inside that folder, and back goes
        // to the folder's parent, Reports.
        tap(results, "report-2020");
        FileStoreAcitivity opened = next(q, FileStoreAcitivity.class);
        waitFor("the folder's listing", () -> names(list(opened)).equals(Arrays.asList("inside.txt")));
        assertEquals("report-2020", title(opened));
        opened.findViewById(R.id.back_left).performClick();
        waitFor("its parent", () -> names(list(opened)).contains("report19.txt"));
    }

    @Test
    public void photoViewerSwipesSharesAndDeletes() {
        // Three images and one text file. The viewer's gallery holds only the images, so it counts
        // three.
        FileStoreAcitivity s = store(false, u -> {
            State.Node album = folder(-1, "Trip");
            file(album.id, "1.png", png(0));
            file(album.id, "2.png", png(0));
            file(album.id, "3.png", png(0));
            file(album.id, "notes.txt", new byte[1]);
        });
        tap(list(s), "Trip");
        waitFor("Trip's listing", () -> names(list(s)).contains("1.png"));
        tap(list(s), "1.png");
        DisplayPhotoActivity v = next(s, DisplayPhotoActivity.class);
        AdapterView<?> gallery = v.findViewById(R.id.gallery);
        waitFor("three photos", () -> gallery.getAdapter().getCount() == 3);
        // Right after opening, the photo tapped is sent, not a neighbour laid out beside it.
        JDFile first = (JDFile) gallery.getAdapter().getItem(names(gallery).indexOf("1.png"));
        assertEquals(first.getLocalAbsolutePath(), sentPath(v));
        // Moving to the second photo starts its download. Sending waits until the local copy is
        // complete, and the local path is what gets shared.
        gallery.setSelection(1);
        File second = ((JDFile) gallery.getAdapter().getItem(1)).getLocalFile();
        waitFor("the photo fetched", () -> second.length() == node("2.png").data.length);
        assertEquals(second.getPath(), sentPath(v));

        // Deleting removes the photo on show, 2.png, from the stub and from the gallery, leaving
        // its neighbours in place.
        v.findViewById(R.id.file_delete_for_edit).performClick();
        press(v.getString(R.string.ok));
        waitFor("deleted", () -> gallery.getAdapter().getCount() == 2);
        assertNull(node("2.png"));
        assertNotNull(node("1.png"));
        assertNotNull(node("3.png"));
    }

    /** Presses the viewer's "send to"; returns the path of the photo handed to the share screen. */
    private static String sentPath(DisplayPhotoActivity v) {
        // In the viewer, this button sends the photo. It opens ShareDialogActivity with an
        // ACTION_SEND intent in the intent.extra extra.
        v.findViewById(R.id.file_download_for_edit).performClick();
        Intent share = shadowOf(v).getNextStartedActivity();
        assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
        Intent send = share.getParcelableExtra("intent.extra");
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
    }

    @Test
    public void firstListingShowsTheAlbumPromptThenTheUploadHint() {
        // firstRun is true, so the first listing shows the album prompt.
        FileStoreAcitivity s = store(true, u -> { });
        waitFor("album prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Choosing later closes the prompt and shows the upload hint. While the hint is up, the
        // settings button is disabled.
        prompt.findViewById(R.id.later_to_say).performClick();
        waitFor("upload hint", () -> {
            PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return w != null && w.isShowing() && w.getContentView().findViewById(R.id.i_know) != null;
        });
        assertFalse(prompt.isShowing());
        assertFalse(s.findViewById(R.id.right_setting).isEnabled());
        PopupWindow hint = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Dismissing the hint enables settings again and clears is_first_into_filestore, so
        // neither appears next time.
        hint.getContentView().findViewById(R.id.i_know).performClick();
        assertFalse(hint.isShowing());
        assertTrue(s.findViewById(R.id.right_setting).isEnabled());
        assertFalse(BaseActivity.getPrefs().getBoolean("is_first_into_filestore", true));
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void newFolderNamesThatAreEmptyOrTakenAreRefused() {
        FileStoreAcitivity s = store(false, u -> folder(-1, "Docs"));
        int before = StubServer.state().files.size();
        menu(s, 3);
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty name is refused first, then a taken one. The dialog stays open and the stub's
        // file count does not change.
        d.findViewById(R.id.newfile_confirm).performClick();
        assertEquals("文件夹名称不能为空，请重新输入", toast());
        ((EditText) d.findViewById(R.id.newfile_et)).setText("Docs");
        d.findViewById(R.id.newfile_confirm).performClick();
        assertEquals("文件夹名称重复，请重新输入", toast());
        assertTrue(d.isShowing());
        assertEquals(before, StubServer.state().files.size());
    }

    @Test
    public void anEmptyNewNameIsRefusedWithoutARequest() {
        FileStoreAcitivity s = store(false, u -> file(-1, "notes.txt", new byte[1]));
        longPress(list(s), "notes.txt");
        s.findViewById(R.string.re_name).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("");
        press(s.getString(R.string.ok));
        assertEquals(s.getString(R.string.error_empty_dir_name), toast());
        assertNotNull(node("notes.txt"));
    }

    @Test
    public void eachFilterEntryListsItsOwnKind() {
        FileStoreAcitivity s = store(false, u -> {
            file(-1, "a.doc", new byte[1]);
            file(-1, "b.mp3", new byte[1]);
            file(-1, "c.png", png(0));
            file(-1, "d.mp4", new byte[1]);
            file(-1, "e.zip", new byte[1]);
        });
        String[] filters = s.getResources().getStringArray(R.array.filestore_filter);
        // expected is indexed by filter position, so it must list exactly one file per entry, in
        // the array's order.
        String[] expected = {"a.doc", "b.mp3", "c.png", "d.mp4", "e.zip"};
        for (int i = 0; i < filters.length; i++) {
            s.findViewById(R.id.title_type_label_layout).performClick();
            pick(i);
            String only = expected[i];
            waitFor(filters[i], () -> names(list(s)).equals(Arrays.asList(only)));
            // Back returns from each filter to the root before the next entry is picked.
            s.findViewById(R.id.back_left).performClick();
            waitFor("root", () -> names(list(s)).contains("我的文档"));
        }
    }

    @Test
    public void ebookAndMusicRowsAreLeftOutOfPagingAndSelection() {
        FileStoreAcitivity s = store(false, u -> {
            u.bookSync = true;
            u.musicSync = true;
            // Twenty files plus the e-book and music rows. The two special rows come first and do
            // not take places from the file pages.
            for (int i = 0; i < 20; i++) file(-1, "f" + i + ".txt", new byte[1]);
        });
        ListView l = list(s);
        String ebook = s.getString(R.string.my_ebook);
        assertEquals(Arrays.asList(ebook, s.getString(R.string.my_emusic)), names(l).subList(0, 2));
        assertEquals(20, names(l).size());
        l.setSelection(19);
        waitFor("last row shown", () -> l.getLastVisiblePosition() >= 19);
        shadowOf(l).getOnScrollListener().onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The second page brings the count to 25. Collecting file ids in a set shows that no row
        // arrived twice.
        waitFor("second page", () -> names(l).size() == 25);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        for (int i = 0; i < 25; i++) ids.add(((JDFile) inner(l).getItem(i)).getFileId());
        assertEquals("no row twice", 25, ids.size());

        // A long press on the e-book row does not enter edit mode.
        longPress(l, ebook);
        assertFalse(editing(s));
        longPress(l, "f0.txt");
        // In edit mode the e-book and music rows are hidden, so select-all gives 25 − 2 = 23.
        assertFalse(names(l).contains(ebook));
        s.findViewById(R.id.title_btn).performClick();
        assertEquals("已选定23个", title(s));
        // Leaving edit mode restores the special rows at the top.
        s.findViewById(R.id.back_left).performClick();
        assertEquals(ebook, names(l).get(0));
    }

    @Test
    public void searchHistoryKeepsTheLastFiveAndIsCleared() {
        FileStoreAcitivity s = store(false, u -> { });
        menu(s, 2);
        SearchableActivity q = next(s, SearchableActivity.class);
        // Duplicates are not added again, and only the last five keywords are kept. Tracing it: a,
        // b and c are kept; the second b is ignored; d and e make five; f drops a, leaving
        // b,c,d,e,f.
        for (String k : new String[] {"a", "b", "c", "b", "d", "e", "f"}) {
            type(q, R.id.jbox_serach_edit, k);
            q.findViewById(R.id.title_search).performClick();
        }
        assertEquals("b,c,d,e,f,", BaseActivity.getPrefs().getString("search_history", ""));
        type(q, R.id.jbox_serach_edit, "");
        q.findViewById(R.id.jbox_serach_edit).performClick();
        ListView history = q.findViewById(R.id.serMemoryList);
        // Six children: the five kept keywords plus the clear row.
        waitFor("history shown", () -> history.getChildCount() == 6);
        // The clear row asks for confirmation, then empties the stored history and hides the
        // panel.
        history.getChildAt(5).performClick(); // the footer
        press(q.getString(R.string.ok));
        assertEquals("", BaseActivity.getPrefs().getString("search_history", ""));
        assertEquals(View.GONE, q.findViewById(R.id.serMemoryLayout).getVisibility());
    }

    @Test
    public void aSearchResultFileIsOfferedOnceDownloaded() throws Exception {
        service();
        // A short text file whose contents can be compared after it is downloaded from a search
        // result.
        FileStoreAcitivity s = store(false, u -> file(-1, "memo.txt", "hello".getBytes()));
        menu(s, 2);
        SearchableActivity q = next(s, SearchableActivity.class);
        ListView results = q.findViewById(R.id.search_file_list);
        type(q, R.id.jbox_serach_edit, "memo");
        q.findViewById(R.id.title_search).performClick();
        waitFor("the result", () -> names(results).contains("memo.txt"));
        tap(results, "memo.txt");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The search screen starts the same urgent-download intent as the file list does.
        deliver(q, service.get(), "_add_emergency_task");
        Intent[] view = new Intent[1];
        waitFor("the file offered", () -> (view[0] = chooserTarget(q)) != null);
        assertFalse(progress.isShowing());
        assertEquals("hello", new String(Files.readAllBytes(new File(view[0].getData().getPath()).toPath())));
    }

    @Test
    public void aFolderGoneFromTheServerShowsTheErrorAndAnEmptyList() {
        FileStoreAcitivity s = store(false, u -> folder(-1, "Old"));
        // The folder is removed under the stub state's lock, so the stub is never read mid-change.
        // The tap then meets a folder the server no longer has.
        synchronized (StubServer.state()) {
            StubServer.state().files.remove(node("Old").id);
        }
        tap(list(s), "Old");
        waitFor("the error", () -> "文件夹不存在".equals(toast()));
        // The screen still moves into the folder, so the title becomes Old, but it shows the error
        // toast and the empty-folder view.
        assertEquals(View.VISIBLE, s.findViewById(R.id.my_store_no_file).getVisibility());
        assertEquals("Old", title(s));
    }
}
