/*
 * Runs the e-book and music screens end to end under Robolectric against the in-process stub
 * server. Each test seeds the stub with a user and purchases, signs in through the file store, and
 * taps a root row. It then checks what the opened screen lists, or which intent, broadcast or
 * install dialog it produces. Whether the reader or player is present, and at which version, is
 * simulated by registering packages with chosen version codes in the shadow package manager, so a
 * test must install them before it acts. The last two tests feed hand-written JSON straight to the
 * parsers.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.ebook.EBookAcitivity;
import com.weltetia.cloud.jbox.ebook.EbookLauncher;
import com.weltetia.cloud.jbox.ebook.Freebook;
import com.weltetia.cloud.jbox.ebook.JDEBook;
import com.weltetia.cloud.jbox.emusic.EMusicAcitivity;
import com.weltetia.cloud.jbox.emusic.JDEOrder;
import com.weltetia.cloud.jbox.emusic.JDESong;
import com.weltetia.cloud.jbox.emusic.MusicAppLauncher;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.stub.State;
import com.weltetia.cloud.jbox.stub.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Issue 9: the purchased and free e-books, the purchased music, and the doors to the reader and player. */
public class EbookMusicTest extends AppTest {

    private static final String USER = "dave";
    /**
     * Package names of the reader and the player. install registers them, and the tests check them
     * as the targets of intents and broadcasts.
     */
    private static final String READER = "com.weltetia.app.reader";
    private static final String PLAYER = "com.weltetia.app.music";

    // ------------------------------------------------------------------ helpers

    /** USER, with both syncs on at the server and what seed buys, signs in and taps the root row with this id. */
    private <T extends Activity> T open(long rowId, Class<T> screen, java.util.function.Consumer<State.User> seed) {
        // Both sync flags are set before seed runs, so a seed can still override them. The user
        // record is complete before sign-in, so the root listing it produces already holds the
        // e-book and music rows.
        State.User u = StubServer.addUser(USER, "pw1");
        u.bookSync = true;
        u.musicSync = true;
        seed.accept(u);
        // next waits until the sign-in screen has started FileStoreAcitivity and returns that
        // activity.
        FileStoreAcitivity store = next(logIn(USER, "pw1"), FileStoreAcitivity.class);
        ListView list = store.findViewById(R.id.my_store_file_list);
        // The root listing arrives asynchronously, so the test waits here. The index is then
        // looked up again, because the wait only proves that the row exists.
        waitFor("the root rows", () -> indexOf(list, rowId) >= 0);
        int i = indexOf(list, rowId);
        // performItemClick needs the row's child view, and only rows that are laid out have one,
        // so the row is scrolled into view and the test waits for layout.
        list.setSelection(i);
        waitFor("row laid out", () -> list.getFirstVisiblePosition() <= i && i <= list.getLastVisiblePosition());
        synchronized (StubServer.state()) {
            // The stub answers once the screen is up, as a phone's network does: a first page that
            // arrives before the list's first layout makes the list ask for the next page at once.
            list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            // next returns while the lock is still held, so the new screen exists before the stub
            // can answer its first request. Leaving the block lets the stub serve that page.
            return next(store, screen);
        }
    }

    /**
     * Scans the unwrapped adapter linearly and compares file ids. It returns -1 when the adapter
     * is null or no row matches, which the waits in open read as not ready yet.
     */
    private static int indexOf(ListView list, long id) {
        Adapter a = inner(list);
        for (int k = 0; a != null && k < a.getCount(); k++) {
            // Assumes that every item in the file list is a JDFile.
            if (((JDFile) a.getItem(k)).getFileId() == id) return k;
        }
        return -1;
    }

    /** The rows of the list once it holds n: for each row laid out, the texts of these views. */
    private static List<List<String>> rows(ListView list, int n, int... ids) {
        // Waits until the adapter holds exactly n items and at least one row is laid out. Only
        // laid-out rows are read, so fewer than n rows can come back. For example, with n = 10 and
        // seven rows on screen, seven lists are returned.
        waitFor(n + " rows", () -> inner(list) != null && inner(list).getCount() == n && list.getChildCount() > 0);
        List<List<String>> out = new ArrayList<>();
        for (int k = 0; k < Math.min(n, list.getChildCount()); k++) {
            List<String> row = new ArrayList<>();
            // Texts are read in the order of ids, so BOOK_ROW yields name, author, price and
            // purchase date for each row.
            for (int id : ids) row.add(((TextView) list.getChildAt(k).findViewById(id)).getText().toString());
            out.add(row);
        }
        return out;
    }

    /**
     * i is a child index, so it only matches the adapter position while the list is scrolled to
     * the top. Idling the main looper runs the work the click posts before the test asserts
     * anything.
     */
    private static void tapRow(ListView list, int i) {
        list.performItemClick(list.getChildAt(i), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a fake package in the shadow package manager. The launchers only look at
     * packageName and versionCode. readerVersionDecidesBetweenOpeningAndDownloading calls this
     * again with a higher code to raise the installed version.
     */
    private static void install(String pkg, int versionCode) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    private static void pressOk() {
        // The button labelled 确定 is the dialog's negative button. Asserting the label makes the
        // test fail if the wrong button would be pressed.
        Button b = ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("确定", b.getText().toString());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The package the activity handed to the installer, once its download ended. */
    private static String installed(Activity a) throws Exception {
        Intent install = installIntent(a);
        // Yields the downloaded file's name, then a space, then the package text. For example, the
        // reader download gives a string starting with "LeBook.apk
        // app=/client_mobileUpgrade.action?c.appType=1&".
        return new File(install.getData().getPath()).getName() + " " + packageText(install);
    }

    /** The JSON the deep link carries. */
    private static JSONObject params(Intent i) throws Exception {
        // The deep link carries its JSON in the params query parameter, and getQueryParameter
        // decodes it before parsing.
        return new JSONObject(i.getData().getQueryParameter("params"));
    }

    private static Intent lastBroadcast() {
        // The shadow keeps every broadcast sent since the test began, so the last entry is the
        // newest. The method returns null when nothing has been sent.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /**
     * The column order matches the expected lists in the assertions: title, author, price,
     * purchase date.
     */
    private static final int[] BOOK_ROW = {R.id.tvBookName, R.id.tvAuthor, R.id.tvPrice, R.id.buy_day};
    private static final int[] SONG_ROW = {R.id.tvMusicName, R.id.tvAuthor, R.id.tvPrice, R.id.buy_day};

    // ------------------------------------------------------------------ job 1: purchased e-books

    @Test
    public void purchasedBooksShowTheirOrderDataPageByPage() {
        // Seeds eleven orders: one of book 2004, then ten of book 2005. The first page holds ten,
        // so the eleventh order can only arrive with a second page.
        EBookAcitivity e = open(JDFile.TRASH_ROOT_ID, EBookAcitivity.class, u -> {
            StubServer.addBookPurchase(USER, 2004);
            for (int k = 0; k < 10; k++) StubServer.addBookPurchase(USER, 2005);
        });
        ListView list = e.findViewById(R.id.list_book);
        State.Order order = StubServer.state().users.get(USER).bookOrders.get(0);
        // The first row shows the first order. Its date is compared with the stub's created value,
        // so the test depends on no particular date.
        assertEquals(List.of("网络技术基础", "郑言", "￥ 25.5", order.created), rows(list, 10, BOOK_ROW).get(0));
        list.setSelection(9);
        waitFor("last row shown", () -> list.getLastVisiblePosition() >= 9);
        // Robolectric does not fling, so the test calls the scroll listener with IDLE once the
        // last row is visible. That is what makes the screen ask for the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 11 = the ten rows of the first page plus the one order left for the second page.
        waitFor("the second page", () -> inner(list).getCount() == 11);
        assertEquals("安卓开发实践", ((JDEBook) inner(list).getItem(10)).name);
    }

    @Test
    public void noPurchasedBooksShowsTheBuyButtonWhichOffersTheReaderThenRefresh() throws Exception {
        // An empty seed leaves the stub with no book orders, so the screen falls back to its empty
        // view.
        EBookAcitivity e = open(JDFile.TRASH_ROOT_ID, EBookAcitivity.class, u -> { });
        waitFor("the empty view", () -> e.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        e.findViewById(R.id.tv_start_buy_ebook).performClick();
        assertEquals("阅读电子书需要安装阅读器，是否开始下载？", dialogMessage());
        // No reader is installed here, so confirming the prompt starts downloading the reader's
        // installer, which installed then reads back.
        pressOk();
        String got = installed(e);
        assertTrue(got, got.startsWith("LeBook.apk app=/client_mobileUpgrade.action?c.appType=1&"));

        // The order is added after the screen has loaded. Only the title button's refresh picks it
        // up, and that refresh also hides the empty view.
        StubServer.addBookPurchase(USER, 2001);
        e.findViewById(R.id.title_btn).performClick();
        assertEquals("云端存储入门", rows(e.findViewById(R.id.list_book), 1, BOOK_ROW).get(0).get(0));
        assertEquals(View.GONE, e.findViewById(R.id.tv_empty).getVisibility());
    }

    // ------------------------------------------------------------------ job 2: free e-books

    @Test
    public void freeBooksComeFromTheCatalogueThenBackToPurchased() {
        EBookAcitivity e = open(JDFile.TRASH_ROOT_ID, EBookAcitivity.class, u -> StubServer.addBookPurchase(USER, 2004));
        rows(e.findViewById(R.id.list_book), 1, BOOK_ROW);
        // The type label opens a picker: position 1 shows the free catalogue and position 0
        // returns to purchased books.
        e.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        TextView title = e.findViewById(R.id.title_text);
        assertEquals("免费电子书", title.getText().toString());
        ListView free = e.findViewById(R.id.list_free_book);
        List<List<String>> shown = rows(free, 3, BOOK_ROW);
        assertEquals(List.of("云端存储入门", "林书", "￥ 0.00"), shown.get(0).subList(0, 3));
        assertEquals("移动办公手册", shown.get(2).get(0));
        // Purchased and free books use two lists on one screen, and only the one in use is
        // visible.
        assertEquals(View.GONE, e.findViewById(R.id.list_book).getVisibility());

        e.findViewById(R.id.title_type_label_layout).performClick();
        pick(0);
        assertEquals("我的电子书", title.getText().toString());
        assertEquals(View.GONE, free.getVisibility());
        assertEquals("网络技术基础", rows(e.findViewById(R.id.list_book), 1, BOOK_ROW).get(0).get(0));

        // A catalogue without free books shows the empty view.
        for (State.Book b : StubServer.state().books) b.free = false;
        e.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        waitFor("the empty view", () -> e.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, free.getAdapter().getCount());
    }

    // ------------------------------------------------------------------ job 3: open a book

    @Test
    public void openingABookHandsItToTheReader() throws Exception {
        // Version 17 lets the launcher open the reader directly.
        // readerVersionDecidesBetweenOpeningAndDownloading shows that 16 still gets the download
        // prompt.
        install(READER, 17);
        // A one-element array lets the seed lambda hand the new order id back to the test.
        long[] order = new long[1];
        EBookAcitivity e = open(JDFile.TRASH_ROOT_ID, EBookAcitivity.class, u -> order[0] = StubServer.addBookPurchase(USER, 2004));
        ListView list = e.findViewById(R.id.list_book);
        rows(list, 1, BOOK_ROW);
        tapRow(list, 0);
        Intent open = shadowOf(e).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(READER, open.getPackage());
        assertTrue(open.getDataString().startsWith("openApp.jdebook://communication?params="));
        JSONObject p = params(open);
        assertEquals(2004, p.getLong("bookId"));
        assertEquals(order[0], p.getLong("orderId"));
        assertEquals("网络技术基础", p.getString("bookName"));
        // The reader is given the value stored under the music_cookie preference as its cookies.
        assertEquals(BaseActivity.getPrefs().getString("music_cookie", null), p.getString("cookies"));

        e.findViewById(R.id.title_type_label_layout).performClick();
        pick(1);
        ListView free = e.findViewById(R.id.list_free_book);
        rows(free, 3, BOOK_ROW);
        tapRow(free, 1);
        JSONObject f = params(shadowOf(e).getNextStartedActivity());
        assertEquals(2002, f.getLong("bookId"));
        // A free book has no order, so it is passed with orderId -1 and isFreeBook set to true.
        assertEquals(-1, f.getLong("orderId"));
        assertTrue(f.getBoolean("isFreeBook"));

        // Without the reader's cookie the reader is only woken up.
        BaseActivity.getPrefs().edit().putString("music_cookie", "").commit();
        tapRow(free, 1);
        assertNull(shadowOf(e).getNextStartedActivity());
        assertEquals("com.jdreader.interfaceBroadcastReceiver", lastBroadcast().getAction());
        assertEquals(1, lastBroadcast().getIntExtra("moduleId", 0));
    }

    @Test
    public void readerVersionDecidesBetweenOpeningAndDownloading() {
        // The activity is built directly, without sign-in. The launcher is called with a null
        // book, because only the version check is being tested.
        EBookAcitivity e = Robolectric.buildActivity(EBookAcitivity.class).setup().get();
        new EbookLauncher().openEbook(e, null, 1);
        assertEquals("阅读电子书需要安装阅读器，是否开始下载？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        install(READER, 16);
        new EbookLauncher().openEbook(e, null, 1);
        assertEquals("阅读电子书需要安装阅读器，是否开始下载？", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        install(READER, 17);
        new EbookLauncher().openEbook(e, null, 1);
        // At version 17, no prompt is showing and a broadcast to the reader is sent instead.
        assertNull(dialogMessage());
        assertEquals("com.jdreader.interfaceBroadcastReceiver", lastBroadcast().getAction());
    }

    // ------------------------------------------------------------------ job 4: purchased music

    @Test
    public void purchasedMusicListsEachSongOfEachOrderAndRefreshes() {
        // One music order holding songs 3001 and 3003. Each song gets its own row, and both rows
        // carry the same order date.
        EMusicAcitivity m = open(JDFile.SHARED_ROOT_ID, EMusicAcitivity.class, u -> StubServer.addMusicPurchase(USER, 3001, 3003));
        ListView list = m.findViewById(R.id.list);
        // The screen shows the order's created value with ":00" appended, so the expected text is
        // built the same way from the stub.
        String created = StubServer.state().users.get(USER).musicOrders.get(0).created + ":00";
        assertEquals(List.of(List.of("清晨", "晓月", "￥ 2.0", created), List.of("夜曲", "未知歌手", "￥ 1.5", created)),
                rows(list, 2, SONG_ROW));
        // As with books, a purchase made after loading appears only after the title button
        // refreshes, here as a third row.
        StubServer.addMusicPurchase(USER, 3004);
        m.findViewById(R.id.title_btn).performClick();
        assertEquals("雨后", rows(list, 3, SONG_ROW).get(2).get(0));
    }

    @Test
    public void noPurchasedMusicShowsTheBuyButtonWhichSignalsThePlayer() {
        // With player version 9, the buy button sends a broadcast of type 30 to the player instead
        // of opening a screen.
        install(PLAYER, 9);
        EMusicAcitivity m = open(JDFile.SHARED_ROOT_ID, EMusicAcitivity.class, u -> { });
        waitFor("the empty view", () -> m.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        m.findViewById(R.id.tv_start_buy_emusic).performClick();
        assertEquals("com.jdmusic.interfaceBroadcastReceiver", lastBroadcast().getAction());
        assertEquals(30, lastBroadcast().getIntExtra("type", 0));
    }

    // ------------------------------------------------------------------ job 5: play a song

    @Test
    public void playingASongHandsItsOrderToThePlayer() throws Exception {
        // At version 10, tapping a song sends a broadcast with ACTION_VIEW addressed to the player
        // package. It carries the deep-link JSON with type 31, and no activity is started.
        install(PLAYER, 10);
        long[] order = new long[1];
        EMusicAcitivity m = open(JDFile.SHARED_ROOT_ID, EMusicAcitivity.class, u -> order[0] = StubServer.addMusicPurchase(USER, 3002));
        ListView list = m.findViewById(R.id.list);
        rows(list, 1, SONG_ROW);
        tapRow(list, 0);
        Intent sent = lastBroadcast();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(PLAYER, sent.getPackage());
        JSONObject p = params(sent);
        assertEquals(3002, p.getLong("musicId"));
        assertEquals("远方的云", p.getString("musicName"));
        assertEquals(order[0], p.getLong("orderId"));
        assertEquals(31, p.getInt("type"));
    }

    @Test
    public void playerAbsentIsDownloadedAndOldPlayerIsOnlyLaunched() throws Exception {
        EMusicAcitivity m = Robolectric.buildActivity(EMusicAcitivity.class).setup().get();
        // No player package is registered, so the launcher offers to download it. appType=2 in the
        // upgrade request marks the player, where the reader uses 1.
        new MusicAppLauncher().openMusicApp(m, null, 1);
        assertEquals("需要下载安装该应用，是否开始下载？", dialogMessage());
        pressOk();
        assertTrue(installed(m).startsWith("AcmeMusic.apk app=/client_mobileUpgrade.action?c.appType=2&"));

        // Version 8 counts as an old player, which is only launched. The shadow needs an activity
        // with a MAIN/LAUNCHER filter, otherwise the package manager resolves no launch intent for
        // the package.
        install(PLAYER, 8);
        ComponentName main = new ComponentName(PLAYER, PLAYER + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        new MusicAppLauncher().openMusicApp(m, null, 1);
        Intent started = shadowOf(m).getNextStartedActivity();
        assertEquals(main, started.getComponent());
    }

    // ------------------------------------------------------------------ parsing rules

    @Test
    public void bookParsingRules() throws Exception {
        // The first book has author "NULL" and a price. The second book has neither, to test both
        // defaults.
        HttpResponse page = new HttpResponse(new JSONObject("{\"amount\":2,\"currentPage\":1,\"pageSize\":10,\"totalPage\":1,"
                + "\"resultList\":[{\"bookId\":7,\"name\":\"甲\",\"author\":\"NULL\",\"price\":12.5,\"imgUrl\":\"http://b/7.png\"},"
                + "{\"bookId\":8,\"name\":\"乙\",\"imgUrl\":\"http://b/8.png\"}]}"));
        List<?> books = new JDEBook().parseBookList(page);
        JDEBook first = (JDEBook) books.get(0);
        // Both the "NULL" string and a missing author become 佚名, and a missing price becomes 0.0.
        assertEquals("佚名", first.author);
        assertEquals(12.5, first.price, 0);
        assertEquals("佚名", ((JDEBook) books.get(1)).author);
        assertEquals(0.0, ((JDEBook) books.get(1)).price, 0);
        // A page without one of its paging fields yields no books at all.
        assertNull(new JDEBook().parseBookList(new HttpResponse(new JSONObject("{\"currentPage\":1,\"pageSize\":10,"
                + "\"totalPage\":1,\"resultList\":[{\"bookId\":7}]}"))));

        // A free book keeps its price as the string "0.00". A lowercase "null" author is also
        // replaced with 佚名.
        List<?> free = Freebook.parseBookList(new HttpResponse(new JSONObject(
                "{\"bookList\":[{\"ebookId\":5,\"name\":\"丙\",\"price\":\"0.00\",\"author\":\"null\",\"imageUrl\":\"http://b/5.png\"}]}")));
        assertEquals("0.00", ((Freebook) free.get(0)).price);
        assertEquals("佚名", ((Freebook) free.get(0)).author);
        // A response without bookList parses to null, not to an empty list.
        assertNull(Freebook.parseBookList(new HttpResponse(new JSONObject("{}"))));
    }

    @Test
    public void musicParsingRules() throws Exception {
        // Two orders: the first has one song, the second has no detail list at all.
        List<?> orders = JDEOrder.parseList(new HttpResponse(new JSONObject("{\"count\":1,\"data\":[{\"orderId\":9,"
                + "\"created\":\"2024-01-02T03:04:05\",\"simpleOrderDetailLst\":[{\"itemId\":4,\"itemName\":\"丁\","
                + "\"jdPrice\":1.5,\"zhName\":\"\"}]},{\"orderId\":10,\"created\":\"2024-02-03T00:00:00\"}]}")));
        JDEOrder first = (JDEOrder) orders.get(0);
        // The T between date and time is replaced by a space.
        assertEquals("2024-01-02 03:04:05", first.orderTime);
        JDESong song = first.songs.get(0);
        assertEquals(1.5, song.price, 0);
        // An empty zhName is kept as an empty singer name.
        assertEquals("", song.singerName);
        // An order without a detail list gets null songs, not an empty list.
        assertNull(((JDEOrder) orders.get(1)).songs);
        // totalCount is static and is set from count. It keeps the value of the most recent parse
        // that set it, and is not tied to any one result.
        assertEquals(1, JDEOrder.totalCount);
        // A count of 0 or a missing count, and an empty or missing data array, both make the
        // parser return null.
        assertNull(JDEOrder.parseList(new HttpResponse(new JSONObject("{\"count\":0}"))));
        assertNull(JDEOrder.parseList(new HttpResponse(new JSONObject("{\"data\":[]}"))));
    }
}
