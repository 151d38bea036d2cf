/*
 * Shows two lists of e-books on one screen, the user's own books and a free-book list, and lets
 * the title pick which one is visible. onCreate finds the views, hides the three right-hand title
 * buttons, builds a popup holding the two type names, and then calls loadBooks. The refresh button
 * reloads whichever list the title text currently names, and picking from the popup goes to
 * TabClickListener. loadBooks and loadFreeBooks each show their own ListView, hide the other list
 * and both empty views, and attach the matching row listener. The paged book adapter is kept and
 * reset on later loads, while the free-book adapter is rebuilt on every call.
 */
package com.weltetia.cloud.jbox.ebook;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.DpiUtil;
import com.weltetia.cloud.jbox.http.EbookHttpUtils;
import com.weltetia.cloud.jbox.view.PopupMenu;

public class EBookAcitivity extends BaseActivity implements View.OnClickListener {

    /**
     * Its text is compared with the two type strings in onClick to decide which list the refresh
     * button reloads.
     */
    TextView titleView;

    private ListView bookList;
    private ListView freeBookList;
    public LinearLayout bookEmptyView;
    private LinearLayout backLayout;
    // title右侧按钮
    private ImageButton uploadButton;
    private ImageButton transButton;
    private ImageButton settingButton;

    /**
     * Created on the first loadBooks call and then reset and refreshed on later calls instead of
     * being rebuilt.
     */
    private EBookListAdapter bookLoader;
    private FreeBookAdapter freeBookAdapter;

    private Button refreshButton;
    private ImageView spinnerView;
    PopupMenu typePopup;

    /**
     * Both listeners are built during field initialisation with this activity and only read it
     * later, when a row is tapped.
     */
    private AdapterView.OnItemClickListener freeBookClickListener = new FreeBookClickListener(this);
    private AdapterView.OnItemClickListener bookClickListener = new BookClickListener(this);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_left:
            finish();
            break;
        case R.id.title_btn:
            // If the title matches neither type string, the refresh tap does nothing.
            String label = titleView.getText().toString();
            if (label.equals(getString(R.string.my_ebook))) {
                loadBooks();
            } else if (label.equals(getString(R.string.my_ebook_free))) {
                loadFreeBooks();
            }
            break;

        case R.id.title_type_label_layout:
            // The popup opens under the title, 4 dp lower, with DpiUtil converting the offset to
            // pixels.
            typePopup.showAsDropDown(titleView, 0, DpiUtil.dpToPx(4.0F));
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebook);

        backLayout = (LinearLayout) findViewById(R.id.back_left);
        spinnerView = (ImageView) findViewById(R.id.spinner);

        titleView = (TextView) findViewById(R.id.title_text);
        // The first title must equal the my_ebook string so that a refresh reloads the owned list,
        // which loadBooks shows at the end of onCreate.
        titleView.setText(R.string.my_ebook);

        uploadButton = (ImageButton) findViewById(R.id.right_upload);
        transButton = (ImageButton) findViewById(R.id.right_trans);
        settingButton = (ImageButton) findViewById(R.id.right_setting);

        // INVISIBLE keeps the buttons' space in the title bar, whereas GONE would let the other
        // title views shift.
        uploadButton.setVisibility(View.INVISIBLE);
        transButton.setVisibility(View.INVISIBLE);
        settingButton.setVisibility(View.INVISIBLE);

        bookList = (ListView) findViewById(R.id.list_book);
        freeBookList = (ListView) findViewById(R.id.list_free_book);

        bookEmptyView = (LinearLayout) findViewById(R.id.book_empty);

        backLayout.setOnClickListener(this);

        findViewById(R.id.title_type_label_layout).setOnClickListener(this);

        refreshButton = (Button) findViewById(R.id.title_btn);
        refreshButton.setText(R.string.menu_refresh);
        refreshButton.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(this);

        String[] types = { getString(R.string.my_ebook), getString(R.string.my_ebook_free) };

        // The popup is 120 dp wide, converted with the screen density, so at density 2.0 it is 240
        // px.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, getResources().getDisplayMetrics());
        typePopup = new PopupMenu(this, types, width);

        typePopup.setOnItemClickListener(new TabClickListener(this));

        // Shows the owned list first, which matches the title text set above.
        loadBooks();
    }

    final void loadBooks() {
        bookList.setVisibility(View.VISIBLE);
        freeBookList.setVisibility(View.GONE);
        bookEmptyView.setVisibility(View.GONE);
        // Both empty views are hidden before loading, so a result from the previous list cannot
        // leave one showing.
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        // Reusing the adapter keeps its list bound to bookList. The first call creates it with a
        // page size of 10, the list URL and an empty HttpResponse as post data.
        if (bookLoader != null) {
            bookLoader.reset();
        } else {
            HttpResponse postData = new HttpResponse();
            bookLoader = new EBookListAdapter(EBookAcitivity.this, bookList, 10, "http://books.example/s2c/getEBook.html", postData);
        }
        // A new empty-state listener is attached on every load.
        bookLoader.setListener(new BookListEmptyListener(this));

        bookList.setOnItemClickListener(bookClickListener);
        // Scrolls back to the first row so a reload starts at the top.
        bookList.setSelection(0);

        // Starts the request. Until it returns, the list shows whatever the reset adapter holds.
        bookLoader.refresh();
    }

    final void loadFreeBooks() {
        freeBookList.setVisibility(View.VISIBLE);
        bookList.setVisibility(View.GONE);
        bookEmptyView.setVisibility(View.GONE);
        findViewById(R.id.tv_empty).setVisibility(View.GONE);

        // The free list URL comes from EbookHttpUtils, not a literal as in loadBooks.
        String url = EbookHttpUtils.getFreeBookListUrl();

        // A fresh adapter is built on every call, and setAdapter below replaces the old one on
        // freeBookList. Unlike loadBooks, no explicit refresh call follows.
        freeBookAdapter = new FreeBookAdapter(EBookAcitivity.this, freeBookList, url);

        freeBookList.setAdapter(freeBookAdapter);

        freeBookAdapter.setListener(new FreeBookEmptyListener(this));

        freeBookList.setOnItemClickListener(freeBookClickListener);
        freeBookList.setSelection(0);
    }

}
