/*
 * Opens QuickRegisterLoginActivity after a successful quick registration. It passes the registered
 * mobile number under "phoneNumber" and sets the boolean extra "newNumber" to true.
 */
package com.weltetia.cloud.jbox.activity;

import android.content.Intent;
import android.os.Bundle;

class QuickRegisterSuccessRunnable implements Runnable {
    final QuickRegisterCallback owner;

    QuickRegisterSuccessRunnable(QuickRegisterCallback quickregistercallback) {
        this.owner = quickregistercallback;
    }

    public void run() {
        Intent intent = new Intent(owner.activity, QuickRegisterLoginActivity.class);
        
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumber", owner.activity.mobileNumber);
        intent.putExtras(bundle);

        intent.putExtra("newNumber", true);
        
        owner.activity.startActivity(intent);
    }
}
