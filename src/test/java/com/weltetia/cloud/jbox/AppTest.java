package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub server runs in this JVM, each test starts from an empty stub
 * and a fresh app, and helpers let the app's background threads and main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startStub() {
        StubServer.start();
    }

    @Before
    public void freshApp() throws Exception {
        StubServer.reset();
        // Static caches the app keeps across what would be separate processes on a device.
        setStatic(BaseActivity.class, "prefs", null);
        setStatic(com.weltetia.cloud.jbox.http.CommonHttpUtils.class, "cookie", null);
        setStatic(com.weltetia.cloud.jbox.util.UserUtils.class, "username", null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    protected static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity the given one started next, created and resumed from the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] sent = new Intent[1];
        waitFor("a started " + expected.getSimpleName(), () -> {
            Intent i = shadowOf(from).getNextStartedActivity();
            while (i != null && (i.getComponent() == null
                    || !i.getComponent().getClassName().equals(expected.getName()))) {
                i = shadowOf(from).getNextStartedActivity();
            }
            sent[0] = i;
            return i != null;
        });
        return Robolectric.buildActivity(expected, sent[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        assertNotNull(e);
        e.setText(text);
    }

    /** Signs the user in through the login screen, as a person does; returns the login screen. */
    protected static LoginActivity signIn(String user, String password) {
        StubServer.addUser(user, password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, user);
        type(login, R.id.password, password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }
}
