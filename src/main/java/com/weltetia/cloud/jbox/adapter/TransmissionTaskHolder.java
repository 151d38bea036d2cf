package com.weltetia.cloud.jbox.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View holder for one transmission task row. ItemUpdateTask and ItemRefreshTask pass it to
 * updateProgress.
 */
class TransmissionTaskHolder
{
    CheckBox checkBox;
    RelativeLayout contentLayout;
    TextView downloading;
    TextView error;
    ImageView icon;
    TextView name;
    ImageView opertationImage;
    TextView opertationText;
    RelativeLayout operationLayout;
    TextView ossFailedNomore;
    ProgressBar progressBar;
    ProgressBar progressBar2;
    ProgressBar progressBar3;
    TextView progressText;
}
