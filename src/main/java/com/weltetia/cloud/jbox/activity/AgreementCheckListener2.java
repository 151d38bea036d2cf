/*
 * Keeps the top button in step with the agreement checkbox. Checking the box enables the button
 * and turns its text black; unchecking disables it and greys the text.
 */
package com.weltetia.cloud.jbox.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class AgreementCheckListener2 implements android.widget.CompoundButton.OnCheckedChangeListener {
	final RegisterActivity activity;

	AgreementCheckListener2(RegisterActivity registeractivity) {
		this.activity = registeractivity;
	}

	/**
	 * 不同意复选框状态变化 -> 同意按钮状态 不同意 复选框未选 同意按钮灰显 复选框选中 同意按钮变黑
	 */
	public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
		// flag is the box's new checked state. Each toggle sets both the enabled state and the
		// text colour, so the two cannot drift apart.
		if (flag) {
			activity.topButton.setEnabled(true);
			activity.topButton.setTextColor(Color.BLACK);
		} else {
			activity.topButton.setEnabled(false);
			activity.topButton.setTextColor(Color.rgb(153, 153, 153)); // 灰
		}
	}
}
