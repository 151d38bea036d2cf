/*
 * Shows the service protocol screen on the shared title bar layout: it sets the title, hides the
 * spinner and the three right-hand buttons, and makes the back area visible with a click listener
 * that holds this activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

public class ServiceProtocolActivity extends BaseActivity {

    /**
     * Only the back area is kept in a field; the other title views are used once, in onCreate.
     */
    private LinearLayout backLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_protocol);
        // The shared title bar text is set to the protocol string.
        TextView titleView = (TextView) this.findViewById(R.id.title_text);
        titleView.setText(R.string.service_protocol);
        ImageView spinner = (ImageView) findViewById(R.id.spinner);
        spinner.setVisibility(View.GONE); // 隐藏spinner
        ImageButton upload = (ImageButton) this.findViewById(R.id.right_upload);
        ImageButton trans = (ImageButton) this.findViewById(R.id.right_trans);
        ImageButton setting = (ImageButton) this
                .findViewById(R.id.right_setting);
        upload.setVisibility(View.GONE); // 隐藏右上方上传按钮
        trans.setVisibility(View.GONE);
        setting.setVisibility(View.GONE);
        // 返回
        backLayout = (LinearLayout) this.findViewById(R.id.back_left);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new FinishClickListener(this));
    }
}
