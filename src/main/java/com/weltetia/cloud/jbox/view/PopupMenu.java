/*
 * Builds a focusable PopupWindow holding a ListView of menu rows fed by MenuAdapter, at a given
 * width and wrapping its content height. The constructor chooses plain rows or icon rows. The
 * adapter reads menuType, context and checkedItems back from this object when it builds rows. Both
 * show methods skip showing when the host activity is finishing or, for a BaseActivity, no longer
 * registered with the application.
 */
package com.weltetia.cloud.jbox.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单窗口
 */
public class PopupMenu {
    private View contentView;
    private ListView listView;
    private MenuAdapter adapter;
    /**
     * 0 selects plain list rows and any other value selects feedback rows. Only the first
     * constructor sets it, and icon menus ignore it.
     */
    int menuType = 0;
    private PopupWindow popupWindow = null;
    /**
     * Raw list of Integer positions; a duplicate only disables the same row again.
     */
    List checkedItems = new ArrayList();

    Context context;

    public PopupMenu(Context context, int type, String[] values, int width) {
        this.context = context;
        menuType = type;
        initPopup(values, width);
    }

    public PopupMenu(Context context, String[] values, int width) {
        this.context = context;
        initPopup(values, width);
    }

    /**
     * Icon menus go through initIconPopup, which uses the right-hand pop background instead of the
     * left-hand one.
     */
    public PopupMenu(Context context, String[] values, int[] icons, int width) {
        this.context = context;
        initIconPopup(values, icons, width);
    }

    private void initPopup(String[] values, int width) {
        // The null check makes a second call do nothing, and each constructor calls an init method
        // once.
        if (popupWindow == null) {
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_menu, null);
            listView = (ListView) contentView.findViewById(R.id.listview);
            // The width is applied to the ListView here and to the window below, so one value
            // fixes both.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParams);

            adapter = new MenuAdapter(this, values);
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(false);
            // The final true makes the window focusable, so it takes key and touch input while
            // shown.
            popupWindow = new PopupWindow(contentView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            Drawable background = context.getResources().getDrawable(R.drawable.titlebar_left_pop_bg);
            popupWindow.setBackgroundDrawable(background);
        }
    }

    private void initIconPopup(String[] values, int[] icons, int width) {
        if (popupWindow == null) {
            contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_menu, null);
            listView = (ListView) contentView.findViewById(R.id.listview);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            listView.setLayoutParams(layoutParams);
            adapter = new MenuAdapter(this, values, icons);
            listView.setAdapter(adapter);
            listView.setItemsCanFocus(false);

            popupWindow = new PopupWindow(contentView, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            Drawable background = context.getResources().getDrawable(R.drawable.titlebar_right_pop_bg);
            popupWindow.setBackgroundDrawable(background);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * The disabled state shows on rows built or rebound after the call; rows already on screen
     * keep their state until getView runs again for them.
     */
    public void disableItem(int position) {
        checkedItems.add(Integer.valueOf(position));
    }

    public void setPopupBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void showAsDropDown(View anchor, int xoff, int yoff) {
        Activity activity = null;
        // A null context shows nothing, and a finishing activity returns early, so no popup is
        // shown over it.
        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            // The application singleton also reports whether a BaseActivity has been unregistered,
            // and in that case nothing is shown either.
            if (context instanceof BaseActivity && JDBoxApplication.getInstance().isActivityUnregistered((BaseActivity) context)) {
                return;
            }
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * Runs the same checks as showAsDropDown, then shows the popup at the given gravity and
     * offsets in the parent's window.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        Activity activity = null;
        if (context != null) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                if (activity.isFinishing()) {
                    return;
                }
            }
            if (context instanceof BaseActivity && JDBoxApplication.getInstance().isActivityUnregistered((BaseActivity) context)) {
                return;
            }
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Clicks report positions in the order of the labels array.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        listView.setOnItemClickListener(itemClickListener);
    }

    public void dismiss() {
        // Dismissing only while showing makes repeated calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
