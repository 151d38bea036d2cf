/*
 * Shows the public notices screen: a header titled with the notice string and three buttons, each
 * of which starts its own document activity. The activity is its own click listener and dispatches
 * on the view id. The back area finishes it.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;

/**
 * 公共声明
 */
public class UserNoticeActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout backLayout = null;
    private Button lawStatementButton = null;
    private Button userProtocolButton = null;
    private Button serviceProtocolButton = null;

    @Override
    public void onClick(View v) {
        // Each button opens a separate activity and leaves this one on the back stack, so
        // returning from a document lands here again.
        switch (v.getId()) {
        case R.id.back_left:
            finish();
            break;
        case R.id.law_statement:
            startActivity(new Intent(this, LawStatementActivity.class));
            break;
        case R.id.user_protocol:
            startActivity(new Intent(this, UserProtocolActivity.class));
            break;
        case R.id.service_protocol:
            startActivity(new Intent(this, ServiceProtocolActivity.class));
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the shared header, the spinner and the right-side upload, transfer and settings
        // buttons are hidden, leaving only the title and the back area.
        setContentView(R.layout.user_notice);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.user_notice);
        ((ImageView)findViewById(R.id.spinner)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_upload)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_trans)).setVisibility(View.GONE);
        ((ImageButton)findViewById(R.id.right_setting)).setVisibility(View.GONE);
        backLayout = (LinearLayout) findViewById(R.id.back_left);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);

        lawStatementButton = (Button) findViewById(R.id.law_statement);
        userProtocolButton = (Button) findViewById(R.id.user_protocol);
        serviceProtocolButton = (Button) findViewById(R.id.service_protocol);

        // All three buttons share the onClick above, which tells them apart by id.
        lawStatementButton.setOnClickListener(this);
        userProtocolButton.setOnClickListener(this);
        serviceProtocolButton.setOnClickListener(this);

    }
}
