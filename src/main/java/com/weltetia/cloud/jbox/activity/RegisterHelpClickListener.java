/*
 * Opens WebActivity on a fixed registration help page, passed as the "url" extra.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;

class RegisterHelpClickListener implements View.OnClickListener {
    final QuickRegisterActivity activity;

    RegisterHelpClickListener(QuickRegisterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("url", "http://m.shop.example/help/app/register.html");
        activity.startActivity(intent);
    }
}
