/*
 * Enables the register button with opaque black text while the agreement box is checked, and
 * disables it with grey text when the box is unchecked, so the button state follows each check
 * change.
 */
package com.weltetia.cloud.jbox.activity;

import android.graphics.Color;
import android.widget.CompoundButton;

class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final QuickRegisterActivity activity;

    AgreementCheckListener(QuickRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.registerButton.setEnabled(true);
            activity.registerButton.setTextColor(0xFF000000);
        } else {
            activity.registerButton.setEnabled(false);
            activity.registerButton.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        }
    }
}
