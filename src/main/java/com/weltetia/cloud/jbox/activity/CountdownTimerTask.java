/*
 * Timer task that drives the resend countdown. Each tick either decrements the activity's
 * remainingSeconds and posts a text update, or posts a reset of the resend button once it reaches
 * zero.
 */
package com.weltetia.cloud.jbox.activity;

import com.weltetia.cloud.jbox.log.Logger;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final QuickRegisterLoginActivity activity;

    CountdownTimerTask(QuickRegisterLoginActivity quickregisterloginactivity) {
        this.activity = quickregisterloginactivity;
    }

    public void run() {
        // Nothing here cancels the timer, so each later tick at zero posts the reset again.
        if (this.activity.remainingSeconds == 0) {
            // 重置resendButton与timeTextview
            QuickRegisterLoginActivity.postToUi(new ResetResendButtonRunnable(this));
        } else {
            if (Logger.debugEnabled)
                Logger.debug("QuickRegisterLoginActivity", "timeTextView  TIME_TAG -->> " + this.activity.remainingSeconds);
            // The decrement happens before the update is posted. From 3, the log shows 3 and the
            // text then shows 2.
            this.activity.remainingSeconds--;
            QuickRegisterLoginActivity.postToUi(new UpdateCountdownTextRunnable(this));
        }
    }
}
