/*
 * Opens WebActivity on a fixed help page for registration. The address is passed under the "url"
 * extra.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.view.View;

class HelpClickListener implements View.OnClickListener {
    final RegisterActivity activity;

    HelpClickListener(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, WebActivity.class);
        intent.putExtra("url", "http://help.example/app/register.html");
        this.activity.startActivity(intent);
    }
}
