/*
 * Checks where the app goes on start-up, using the stub server. A first launch shows the guide and
 * then the login screen. Saved credentials sign in straight to the file store. Without credentials
 * the guide is skipped. The device is registered only once. Each test builds StartActivity and
 * follows the activities it starts. The shared-preference flags is_first_use_jbox and
 * has_reg_device carry state from one start to the next.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.StartActivity;
import com.weltetia.cloud.jbox.activity.StartHelpActivity;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.PasswordUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    /**
     * Searches the view tree depth-first and returns the first Button it reaches, or null when
     * there is none. The test uses it to find the guide's finish control without knowing its id.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void firstUseShowsTheGuideThenTheLoginScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        StartHelpActivity help = next(start, StartHelpActivity.class);
        // The start screen has to finish once it hands over, so the back key cannot return to it.
        assertTrue(start.isFinishing());
        Button finish = findButton(help.getWindow().getDecorView());
        finish.performClick();
        next(help, LoginActivity.class);
        // Finishing the guide must store false under is_first_use_jbox. The getBoolean default of
        // true makes a missing write fail the check.
        assertFalse(BaseActivity.getPrefs().getBoolean("is_first_use_jbox", true));
    }

    @Test
    public void nextStartSignsInWithSavedCredentials() {
        StubServer.addUser("alice", "secret1");
        // The password is stored through PasswordUtils.encrypt, as the app keeps it. The start can
        // then sign in with no login screen.
        BaseActivity.getPrefs().edit().putBoolean("is_first_use_jbox", false)
                .putString("username", "alice").putString("password", PasswordUtils.encrypt("secret1")).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, FileStoreAcitivity.class);
        // One session on the stub shows that the saved credentials produced exactly one sign-in.
        assertEquals(1, StubServer.state().sessions.size());
    }

    @Test
    public void nextStartWithoutCredentialsSkipsTheGuide() {
        BaseActivity.getPrefs().edit().putBoolean("is_first_use_jbox", false).commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, LoginActivity.class);
    }

    @Test
    public void deviceIsRegisteredOnce() {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor("device registered", () -> BaseActivity.getPrefs().getBoolean("has_reg_device", false));
        assertEquals(1, StubServer.state().devices.size());
        Robolectric.buildActivity(StartActivity.class).setup();
        // The always-true condition only gives the second start time to run. The device count is
        // then still one, because has_reg_device is already set.
        waitFor("the start to settle", () -> true);
        assertEquals(1, StubServer.state().devices.size());
    }
}
