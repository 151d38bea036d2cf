package com.weltetia.cloud.jbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.weltetia.cloud.jbox.activity.StartActivity;
import com.weltetia.cloud.jbox.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The README's start: the stub server, then the launcher activity, with Robolectric as the host.
 * It opens each screen the app starts and prints it, until the app waits for its user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        StubServer.start();
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        while (true) {
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null || next.getComponent() == null) break;
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
    }
}
