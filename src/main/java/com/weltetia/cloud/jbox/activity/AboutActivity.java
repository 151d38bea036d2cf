/*
 * Shows the about screen: it reuses the shared title bar, hiding its spinner and right-side
 * buttons, shows the back control, and fills the version label from the installed package's
 * version name, with taps on back handled by AboutCloseListener.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;

public class AboutActivity extends BaseActivity {
	
	private LinearLayout backLeft;
	private TextView versionText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		((TextView)findViewById(R.id.title_text)).setText(R.string.about);
		((ImageView) findViewById(R.id.spinner)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_upload)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_trans)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.right_setting)).setVisibility(View.GONE);

		backLeft = (LinearLayout) findViewById(R.id.back_left);
		backLeft.setVisibility(View.VISIBLE);
		versionText = (TextView) findViewById(R.id.about_version_code);
		try {
			// Looking up the app's own package by its name; if it throws, the label keeps its
			// layout text and the stack trace is printed only when Logger.debug is on.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			StringBuffer sb = new StringBuffer();
			// The label is "V", the version name, then a fixed build suffix, e.g. version name
			// "2.1" gives "V2.1 build1755".
			sb.append("V").append(packageInfo.versionName).append(" build1755");
			versionText.setText(sb);
		} catch (PackageManager.NameNotFoundException e) {
			if (Logger.debug) e.printStackTrace();
		}
			
		backLeft.setOnClickListener(new AboutCloseListener(this));
	}

}
