/*
 * View references cached for one transmission task row: the check box, icons, name, state, size
 * and percent texts, the progress and menu layouts with their two buttons, and three progress
 * bars.
 */
package com.weltetia.cloud.jbox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

class TransmissionTaskHolder
{
    CheckBox checkBox;
    ImageView icon;
    ImageView flag;
    TextView name;
    TextView state;
    TextView length;
    TextView percent;
    TextView menuOperation;
    TextView menuDelete;
    RelativeLayout progress;
    RelativeLayout menu;
    ProgressBar downloadBar;
    ProgressBar uploadBar;
    ProgressBar errorBar;
}
