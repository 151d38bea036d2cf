/*
 * Supplies the rows of a PopupMenu list from an array of labels and an optional parallel array of
 * icon resource ids. Icon rows are used when icons were given; otherwise the menu's menuType picks
 * plain or feedback rows. Rows whose positions are in the menu's checkedItems are shown disabled.
 * Views are reused through a MenuViewHolder stored as each view's tag.
 */
package com.weltetia.cloud.jbox.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;

/**
 * 弹出菜单的列表适配器
 */
class MenuAdapter extends BaseAdapter {
    final PopupMenu popupMenu;

    private String[] labels = null;// 标识
    /**
     * When set, icons must have at least as many entries as labels, because getView indexes both
     * arrays by position.
     */
    private int[] icons = null;// 图标

    public MenuAdapter(PopupMenu popupMenu, String[] values) {
        super();
        this.popupMenu = popupMenu;
        labels = values;
    }

    public MenuAdapter(PopupMenu popupMenu, String[] values, int[] icon) {
        super();
        this.popupMenu = popupMenu;
        labels = values;
        icons = icon;
    }

    @Override
    public int getCount() {
        // The row count comes only from labels; an icons array of a different length is not
        // checked.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed, so the row position is the only identity, and getItemId
        // returns it unchanged.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        // A recycled view keeps the layout chosen when it was first inflated, which matches as
        // long as icons and menuType stay fixed for this adapter.
        if (convertView == null) {
            holder = new MenuViewHolder();
            if (icons == null) {
                if (popupMenu.menuType == 0) {// 普通列表项
                    convertView = View.inflate(popupMenu.context, R.layout.list_item, null);
                    holder.label = (TextView) convertView.findViewById(R.id.list_item_textview);
                } else {// 反馈窗口选择按钮
                    convertView = View.inflate(popupMenu.context, R.layout.feedback_list_item, null);
                    holder.label = (TextView) convertView.findViewById(R.id.feedback_list_item_textview);
                }
            } else {
                convertView = View.inflate(popupMenu.context, R.layout.list_icon_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.titlebar_right_pop_icon);
                holder.label = (TextView) convertView.findViewById(R.id.titlebar_right_pop_content);
            }

            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        if (icons != null) {
            holder.icon.setImageResource(icons[position]);
        }

        holder.label.setText(labels[position]);

        // checkedItems holds the Integer positions added by PopupMenu.disableItem; a match
        // disables this row.
        for (Object o : popupMenu.checkedItems) {
            if (position == ((Integer) o)) {
                convertView.setEnabled(false);
            }
        }
        // Every row that is not disabled is reset to enabled, since a recycled view may
        // carry the state of a disabled row.
        if (!popupMenu.checkedItems.contains(position)) {
            convertView.setEnabled(true);
        }
        return convertView;
    }
}
