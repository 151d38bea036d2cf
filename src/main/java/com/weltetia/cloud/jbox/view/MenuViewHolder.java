/*
 * Caches the icon and label views of one menu row; icon stays null for rows built without icons.
 */
package com.weltetia.cloud.jbox.view;

import android.widget.ImageView;
import android.widget.TextView;

class MenuViewHolder {
    ImageView icon;
    TextView label;
}
