/*
 * Shows the user agreement layout under the shared header, with the spinner and right-side buttons
 * hidden. The back area is wired to UserProtocolCloseListener instead of the activity itself.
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

/**
 * 用户协议
 */
public class UserProtocolActivity extends BaseActivity {
    private LinearLayout backLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_protocol);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.user_protocol);
        ((ImageView)findViewById(R.id.spinner)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_upload)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_trans)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_setting)).setVisibility(View.GONE);
        backLayout = (LinearLayout) findViewById(R.id.back_left);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(new UserProtocolCloseListener(this));
    }
}
