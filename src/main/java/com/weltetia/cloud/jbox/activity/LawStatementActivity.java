/*
 * Shows the legal statement layout under the shared title bar, hides the bar's spinner and
 * right-hand buttons, and makes the back area visible with a CloseClickListener attached.
 */
package com.weltetia.cloud.jbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.BaseActivity;

public class LawStatementActivity extends BaseActivity {
	
	private LinearLayout backLeft = null;
	
	@Override
	protected void onCreate(Bundle savedInstatnceState) {
		super.onCreate(savedInstatnceState);
		
		this.setContentView(R.layout.law_statement);
		TextView title= (TextView)findViewById(R.id.title_text);
		title.setText(R.string.law_statement);
		// GONE removes these title-bar controls from the layout entirely, so they take up no
		// space.
		ImageView spinner =(ImageView)findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);
		ImageButton uploadBtn = (ImageButton) findViewById(R.id.right_upload);
		uploadBtn.setVisibility(View.GONE);
		ImageButton transBtn = (ImageButton) findViewById(R.id.right_trans);
		transBtn.setVisibility(View.GONE);
		ImageButton settingBtn = (ImageButton) findViewById(R.id.right_setting);
		settingBtn.setVisibility(View.GONE);
		backLeft = (LinearLayout) findViewById(R.id.back_left);
	   	 backLeft.setVisibility(View.VISIBLE);
	   	 // Clicks on the back area are handled by CloseClickListener, which is given this
	   	 // activity.
	   	 backLeft.setOnClickListener(new CloseClickListener(this));
	}

}
