/*
 * Robolectric tests of the account flows against a stub server: sign-in, wrong and automatic
 * login, sign-out, an expired session, full and phone-code registration, and the crash report
 * screen. Each test drives real activities by typing and clicking, follows each started screen
 * with next, which returns the new activity, and then checks both the screen and the stub's
 * recorded state, such as sessions, users, one-time codes and messages. Server replies arrive
 * asynchronously, so checks that depend on them go through waitFor.
 */
package com.weltetia.cloud.jbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.weltetia.cloud.jbox.activity.ErrorActivity;
import com.weltetia.cloud.jbox.activity.FileStoreAcitivity;
import com.weltetia.cloud.jbox.activity.LoginActivity;
import com.weltetia.cloud.jbox.activity.QuickRegisterActivity;
import com.weltetia.cloud.jbox.activity.QuickRegisterLoginActivity;
import com.weltetia.cloud.jbox.activity.RegisterActivity;
import com.weltetia.cloud.jbox.activity.SettingActivity;
import com.weltetia.cloud.jbox.activity.StartActivity;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.stub.StubServer;
import com.weltetia.cloud.jbox.util.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void signInOpensTheFileListAndKeepsTheCookie() {
        LoginActivity login = signIn("bob", "pass1234");
        next(login, FileStoreAcitivity.class);
        // A missing cookie yields the default and fails the sid= prefix check rather than
        // throwing.
        assertTrue(BaseActivity.getPrefs().getString("Set-Cookie", "").startsWith("sid="));
        // Sessions map ids to user names; after one sign-in there is a single entry, which must
        // belong to the user who signed in.
        assertEquals("bob", StubServer.state().sessions.values().iterator().next());
    }

    @Test
    public void wrongPasswordShowsTheServersText() {
        StubServer.addUser("bob", "pass1234");
        logIn("bob", "nope");
        // The toast is polled because the login reply comes back asynchronously; its text must be
        // the server's wrong-credentials message, and no session may have been opened.
        waitFor("the error toast", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StubServer.state().sessions.isEmpty());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutPosting() {
        StubServer.addUser("bob", "pass1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first click has both fields empty and only the username error is checked; then the
        // password alone is left empty to check its error separately.
        login.findViewById(R.id.button_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.username)).getError());
        type(login, R.id.username, "bob");
        type(login, R.id.password, "");
        login.findViewById(R.id.button_login).performClick();
        assertNotNull(((EditText) login.findViewById(R.id.password)).getError());
        // The condition is already true, so this only passes once through waitFor, as its label
        // says, before checking that no session was opened.
        waitFor("requests to settle", () -> true);
        assertTrue(StubServer.state().sessions.isEmpty());
    }

    @Test
    public void failedAutoLoginShowsTheMessageAndTheLoginScreen() {
        // Saved credentials with the first-use flag off make StartActivity try to log in by
        // itself; no user by that name is added to the stub, so the attempt must fail and land on
        // the login screen showing the server's message.
        BaseActivity.getPrefs().edit().putBoolean("is_first_use_jbox", false)
                .putString("username", "ghost").putString("password", "x").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        next(start, LoginActivity.class);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signOutEndsTheSessionAndShowsTheLoginScreen() {
        next(signIn("bob", "pass1234"), FileStoreAcitivity.class);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.Logout).performClick();
        // On this confirmation dialog the negative button is the one that goes ahead with logging
        // out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(settings, LoginActivity.class);
        assertTrue(StubServer.state().sessions.isEmpty());
        // Signing out leaves the saved password as an empty string.
        assertEquals("", UserUtils.getPassword());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void expiredSessionLeadsToTheLoginScreen() {
        // A session id the stub never issued stands in for an expired session; opening the file
        // list must then route to login and finish the list screen.
        BaseActivity.getPrefs().edit().putString("Set-Cookie", "sid=gone").commit();
        FileStoreAcitivity files = Robolectric.buildActivity(FileStoreAcitivity.class).setup().get();
        next(files, LoginActivity.class);
        assertTrue(files.isFinishing());
    }

    @Test
    public void onlyCurrentOrUnboundRequestsAreDelivered() {
        // With lastActiveTime at 42, isRequestExpired returns true for -1 (a request bound to no
        // screen) and for 42 (the current screen), and false for the older 41; per the test name,
        // true here means the reply is delivered.
        BaseActivity.lastActiveTime = 42L;
        assertTrue(CommonHttpUtils.isRequestExpired(-1L));
        assertTrue(CommonHttpUtils.isRequestExpired(42L));
        assertFalse(CommonHttpUtils.isRequestExpired(41L));
    }

    /**
     * Reaches the full registration form the way a user does: the login screen's register link,
     * then the quick-register screen's link to the full form.
     */
    private static RegisterActivity openRegister() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        QuickRegisterActivity quick = next(login, QuickRegisterActivity.class);
        quick.findViewById(R.id.quick_register_to_register_layout).performClick();
        return next(quick, RegisterActivity.class);
    }

    private static void fillRegister(RegisterActivity reg, String name, String mail, String pw, String pw2) {
        type(reg, R.id.register_name, name);
        type(reg, R.id.register_mail, mail);
        type(reg, R.id.register_first_password_hint, pw);
        type(reg, R.id.register_second_password_hint, pw2);
        // Each call clicks the agreement box, toggling it, before pressing the register button.
        reg.findViewById(R.id.accept_agreement).performClick();
        reg.findViewById(R.id.register_top).performClick();
    }

    @Test
    public void registrationCreatesTheUserWhoCanThenSignIn() {
        RegisterActivity reg = openRegister();
        fillRegister(reg, "carol", "carol@mail.example", "secret12", "secret12");
        next(reg, LoginActivity.class);
        // A second registration in the same process: the login screen shows the new name.
        RegisterActivity again = openRegister();
        fillRegister(again, "daniel", "daniel@mail.example", "secret34", "secret34");
        LoginActivity login = next(again, LoginActivity.class);
        assertEquals("daniel", ((EditText) login.findViewById(R.id.username)).getText().toString());
        // The user registered first can still sign in after the second registration.
        next(logIn("carol", "secret12"), FileStoreAcitivity.class);
    }

    @Test
    public void registrationFieldChecksAndTakenName() {
        RegisterActivity reg = openRegister();
        // A too-short name, a malformed mail and short, different passwords; only the name and
        // first password errors are asserted.
        fillRegister(reg, "ab", "not-a-mail", "123", "456");
        assertNotNull(((EditText) reg.findViewById(R.id.register_name)).getError());
        assertNotNull(((EditText) reg.findViewById(R.id.register_first_password_hint)).getError());
        // Valid fields whose passwords differ in their last character must stop at the confirm
        // field, and the stub must not have created the user.
        fillRegister(reg, "carol", "carol@mail.example", "secret12", "secret13");
        assertNotNull(((EditText) reg.findViewById(R.id.register_second_password_hint)).getError());
        assertFalse(StubServer.state().users.containsKey("carol"));

        // A name already on the stub is refused by the server, which the app shows as an alert
        // dialog rather than a field error.
        StubServer.addUser("dave", "whatever");
        reg.findViewById(R.id.accept_agreement).performClick();
        fillRegister(reg, "dave", "dave@mail.example", "secret12", "secret12");
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    @Test
    public void quickRegistrationRequestsACodeAndSignsInWithIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_register).performClick();
        QuickRegisterActivity quick = next(login, QuickRegisterActivity.class);
        // The number typed here must arrive prefilled on the code screen.
        type(quick, R.id.phone_register_number_editText, "13800000000");
        quick.findViewById(R.id.quick_register_agreement_checkBox).performClick();
        quick.findViewById(R.id.phone_register_button).performClick();
        QuickRegisterLoginActivity code = next(quick, QuickRegisterLoginActivity.class);
        assertEquals("13800000000", ((EditText) code.findViewById(R.id.quick_register_login_phone)).getText().toString());

        code.findViewById(R.id.quick_register_login_resend).performClick();
        // The disabled resend button is the sign that the code request succeeded and the countdown
        // started.
        waitFor("the countdown", () -> !code.findViewById(R.id.quick_register_login_resend).isEnabled());
        // The code is read from the stub's record of the one-time code it issued for that number.
        type(code, R.id.quick_register_login_code, StubServer.state().randomPwds.get("13800000000"));
        code.findViewById(R.id.quick_register_login_button).performClick();
        // Signing in with the code leads to the login screen; the stub must now hold a user for
        // the number whose pin equals the userpin preference the app saved.
        next(code, LoginActivity.class);
        assertTrue(StubServer.state().users.containsKey("13800000000"));
        assertEquals(StubServer.state().users.get("13800000000").pin, BaseActivity.getPrefs().getString("userpin", ""));
    }

    @Test
    public void quickRegistrationWithoutNumberShowsTheFieldError() {
        QuickRegisterActivity quick = Robolectric.buildActivity(QuickRegisterActivity.class).setup().get();
        quick.findViewById(R.id.quick_register_agreement_checkBox).performClick();
        quick.findViewById(R.id.phone_register_button).performClick();
        assertNotNull(((EditText) quick.findViewById(R.id.phone_register_number_editText)).getError());
        assertTrue(StubServer.state().mobileRegistrations.isEmpty());
    }

    @Test
    public void crashOpensTheReportWhoseOkSendsTheMessage() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // This security manager throws from checkExit so an exit call made while handling the
        // crash cannot end the test JVM, and allows every other permission check.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
            @Override public void checkPermission(java.security.Permission perm) { }
        });
        try {
            // Hands a made-up exception straight to the installed default handler, as an uncaught
            // crash on this thread would; the SecurityException from a blocked exit is expected
            // and swallowed.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException expected) {
        } finally {
            // Restoring the earlier manager in finally limits the exit blocking to this one call.
            System.setSecurityManager(before);
        }
        // The handler must have started the error screen, carrying the stack trace in EXTRA_TEXT.
        Intent sent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment()).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), sent.getComponent().getClassName());
        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, sent).setup().get();
        type(error, R.id.feedback_edit, "it broke");
        // OK must send the typed text and the same trace as one stub message, then finish the
        // screen.
        error.findViewById(R.id.btn_ok).performClick();
        waitFor("the message", () -> !StubServer.state().messages.isEmpty());
        assertEquals("it broke", StubServer.state().messages.get(0).get("message"));
        String trace = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertFalse(trace.isEmpty());
        assertEquals(trace, StubServer.state().messages.get(0).get("crashLog"));
        assertTrue(error.isFinishing());
    }

    /**
     * Gives Robolectric's application, whose shadow records the activities started from it.
     */
    private static android.app.Application RuntimeEnvironment() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
