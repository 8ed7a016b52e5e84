/*
 * Robolectric tests of the SignIn activity against a RestServer started once per class. The Google
 * account is set through the system properties mobo.google.email, mobo.google.name and
 * mobo.google.visible, which the @After method clears so no account carries over to the next test.
 * Static helpers fill fields, press buttons and, through idleUntil, run the main looper until a
 * server reply has changed the screen. Results are checked through the AppState0 preferences,
 * toasts, dialogs and the next started activity, and by posting straight to the server to read
 * back what it stored.
 */
package com.ixtezo.mobo;

import static com.ixtezo.mobo.TestSupport.idleUntil;
import static com.ixtezo.mobo.TestSupport.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtezo.mobo.server.RestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sign-in with a password, with Google (new or registered email), reset, sign out and revoke. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static RestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void clearGoogleAccount() {
        // Clearing after each test means the next Google sign-in sees only the properties that
        // test sets.
        System.clearProperty("mobo.google.email");
        System.clearProperty("mobo.google.name");
        System.clearProperty("mobo.google.visible");
    }

    /** Password sign-in, with the empty-password check and the "don't match" note for a wrong password. */
    @Test
    public void passwordSignIn() throws Exception {
        // The returned id is compared later with the UserID that the app stores on success.
        String id = addUser("cal", "cal@example.com", "s3cret");
        SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
        type(a, R.id.usern_email_signin, "cal");
        click(a, R.id.signin_button);
        // The empty-password check shows a dialog at once, before any request is sent.
        assertEquals("Password Cannot be empty", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        type(a, R.id.password_signin, "wrong");
        click(a, R.id.signin_button);
        TextView note = a.findViewById(R.id.notifMessageTxt);
        // A wrong password reaches the server, and its reply makes the note visible.
        idleUntil(() -> note.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.usern_pass_dontmatch), note.getText().toString());
        type(a, R.id.password_signin, "s3cret");
        click(a, R.id.signin_button);
        // A successful sign-in finishes SignIn and starts Splash.
        idleUntil(a::isFinishing);
        assertSplash(a);
        assertEquals(id, prefs(a).getString("UserID", ""));
    }

    /** First Google sign-in, a taken username first; the server keeps "Ann Lee" as first_name Ann, last_name Lee. */
    @Test
    public void googleSignInRegistersNewEmail() throws Exception {
        // Registers "taken" first so the app's first choice of username is refused.
        addUser("taken", "taken@example.com", "pw");
        // A new email takes Google sign-in to the username form.
        SignIn a = googleSignIn("ann@example.com", "Ann Lee", R.id.username_layout);
        register(a, "taken");
        // The check button's text changes once the server refuses the name.
        idleUntil(() -> "Not Available...Try Again".equals(((TextView) a.findViewById(R.id.chk_button)).getText().toString()));
        assertEquals("Username Not Available", ShadowToast.getTextOfLatestToast());
        register(a, "annlee");
        continueToSplash(a);
        // storedName joins first_name and last_name with one space, so "Ann Lee" confirms the
        // split.
        assertEquals("Ann Lee", storedName(a));
    }

    /** Google sign-in of a registered email, a wrong code first; the mailed code and the new password then sign in. */
    @Test
    public void googleSignInVerifiesRegisteredEmail() throws Exception {
        String id = addUser("bo", "bo@example.com", "old");
        SignIn a = googleSignIn("bo@example.com", "Ann Lee", R.id.reset_layout);
        // Takes the six digits at the end of the last mail to that address, allowing trailing
        // whitespace.
        Matcher code = Pattern.compile("(\\d{6})\\s*$").matcher(server.lastMailTo("bo@example.com"));
        assertTrue(code.find());
        // A code that differs from the mailed one must be refused with the wrong_usern_entered
        // toast.
        verify(a, "000000");
        idleUntil(() -> a.getString(R.string.wrong_usern_entered).equals(ShadowToast.getTextOfLatestToast()));
        verify(a, code.group(1));
        continueToSplash(a);
        assertEquals(id, prefs(a).getString("UserID", ""));
        // Logging in as "bo" with "new1", sent through Utility.encrypt as the app sends it, shows
        // the code form changed the password.
        assertEquals("success", new JSONObject(post("authrest/login-mobile-user/", "useremail", "bo",
                "password", Utility.encrypt("new1"))).getString("status"));
    }

    /** Password reset: an unknown email gets the note, a registered one a mailed code and the code form. */
    @Test
    public void resetPasswordFromSignIn() throws Exception {
        addUser("di", "di@example.com", "pw");
        SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
        // An unknown email keeps the sign-in form and shows the not-registered note.
        askReset(a, "nobody@example.com");
        TextView note = a.findViewById(R.id.notifMessageTxt);
        idleUntil(() -> note.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.email_notreg_message), note.getText().toString());
        assertTrue(shown(a, R.id.signin_layout));
        // A registered email swaps the sign-in form for the code form and gets a mail.
        askReset(a, "di@example.com");
        idleUntil(() -> shown(a, R.id.reset_layout));
        assertFalse(shown(a, R.id.signin_layout));
        assertTrue(server.lastMailTo("di@example.com").contains("verification code"));
    }

    /** The circles list shows the visible people; sign out, the auth-code checkbox, revoke.
     *  The account's one-word Google name registers with an empty last name. */
    @Test
    public void googleSignOutAndRevoke() throws Exception {
        // A comma-separated list of visible people, which the circles list shows one name per row.
        System.setProperty("mobo.google.visible", "Bob Ray,Dan Poe");
        // Dan's email is new, so the sign-in lands on the username form.
        SignIn a = googleSignIn("dan@example.com", "Dan", R.id.username_layout);
        Adapter circles = ((ListView) a.findViewById(R.id.circles_list)).getAdapter();
        assertEquals(2, circles.getCount());
        assertEquals("Bob Ray Dan Poe", circles.getItem(0) + " " + circles.getItem(1));
        register(a, "dan");
        continueDialog().cancel(); // the user backs out of the continue dialog, signed in
        // A one-word name leaves last_name empty, and the space added by storedName gives "Dan ".
        assertEquals("Dan ", storedName(a));
        assertTrue(prefs(a).getBoolean("IsLogin", false));
        // Sign-out clears IsLogin and empties the circles list, which is why the same adapter now
        // counts 0.
        click(a, R.id.sign_out_button);
        // The default of true means only a stored false passes.
        assertFalse(prefs(a).getBoolean("IsLogin", true));
        assertEquals(0, circles.getCount());
        assertEquals(a.getString(R.string.status_signed_out), ((TextView) a.findViewById(R.id.sign_in_status)).getText().toString());
        click(a, R.id.request_auth_code_checkbox);
        assertTrue(shown(a, R.id.layout_has_token));
        // Dan's email is now registered, so signing in again leads to the code form.
        click(a, R.id.sign_in_button);
        idleUntil(() -> shown(a, R.id.reset_layout));
        prefs(a).edit().putBoolean("IsLogin", true).commit(); // signed in again, as by the code form
        click(a, R.id.revoke_access_button);
        // Revoke works through a reply, so this waits until IsLogin is stored as false; the true
        // default keeps the loop going until then.
        idleUntil(() -> !prefs(a).getBoolean("IsLogin", true));
        assertEquals(a.getString(R.string.status_signed_out), ((TextView) a.findViewById(R.id.sign_in_status)).getText().toString());
    }

    /** A network error (server stopped) gives the app's "oops" toast. */
    @Test
    public void networkErrorShowsOopsToast() throws Exception {
        SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
        type(a, R.id.usern_email_signin, "cal");
        type(a, R.id.password_signin, "s3cret");
        // Stopped after the fields are filled, so only the sign-in request fails.
        server.stop();
        try {
            click(a, R.id.signin_button);
            idleUntil(() -> a.getString(R.string.oops_internet_conn).equals(ShadowToast.getTextOfLatestToast()));
            // On a network error SignIn stays open.
            assertFalse(a.isFinishing());
        } finally {
            // Restarted in finally so the other tests and @AfterClass find a running server.
            server = TestSupport.startServer();
        }
    }

    /**
     * The password goes through Utility.encrypt as the app sends it; the new user's id is read
     * from the reply's "userid".
     */
    static String addUser(String username, String email, String password) throws Exception {
        return new JSONObject(post("authrest/add-mobile-user/", "email", email, "username", username, "first_name", "A",
                "last_name", "B", "password", Utility.encrypt(password), "photourl", "")).getString("userid");
    }

    /**
     * Reads back the names the server stored for the UserID in the app's preferences, joined by
     * one space.
     */
    static String storedName(SignIn a) throws Exception {
        JSONObject me = new JSONObject(post("authrest/get-my-images/", "owner_id", prefs(a).getString("UserID", "")))
                .getJSONObject("images");
        return me.getString("first_name") + " " + me.getString("last_name");
    }

    /**
     * The properties must be set before the activity is built and the button pressed; form is the
     * layout expected next, username_layout for a new email and reset_layout for a registered one.
     */
    static SignIn googleSignIn(String email, String name, int form) {
        System.setProperty("mobo.google.email", email);
        System.setProperty("mobo.google.name", name);
        SignIn a = Robolectric.buildActivity(SignIn.class).setup().get();
        click(a, R.id.sign_in_button);
        idleUntil(() -> shown(a, form));
        return a;
    }

    /**
     * Both password fields get the same value, so only the username can make the check fail.
     */
    static void register(SignIn a, String username) {
        type(a, R.id.username_editText, username);
        type(a, R.id.password_editText, "pw1");
        type(a, R.id.reenterpw_editText, "pw1");
        click(a, R.id.chk_button);
    }

    /**
     * The username is fixed to "bo", and the new password "new1" is the one the registered-email
     * test logs in with.
     */
    static void verify(SignIn a, String code) {
        type(a, R.id.vusername_editText, "bo");
        type(a, R.id.verify_editText, code);
        type(a, R.id.password_editText_02, "new1");
        type(a, R.id.reenterpw_editText_02, "new1");
        click(a, R.id.reset_user_button);
    }

    /**
     * The reset dialog has its own view with the chk_button id, which submits the email.
     */
    static void askReset(SignIn a, String email) {
        click(a, R.id.reset_password_txt);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.email_toreset)).setText(email);
        d.findViewById(R.id.chk_button).performClick();
    }

    /**
     * Waits for a dialog that has a continue button, since another dialog may be the latest while
     * the reply is pending.
     */
    static AlertDialog continueDialog() {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.continue_button) != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void continueToSplash(SignIn a) {
        continueDialog().findViewById(R.id.continue_button).performClick();
        assertSplash(a);
        assertTrue(prefs(a).getBoolean("IsLogin", false));
    }

    /**
     * Reading the next started activity also removes it from the queue, so a second check would
     * see null.
     */
    static void assertSplash(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Splash.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    static SharedPreferences prefs(Activity a) {
        return a.getSharedPreferences("AppState0", Context.MODE_PRIVATE);
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        shadowOf(a).setCurrentFocus(e); // the user taps the field (Robolectric's getCurrentFocus reports only this)
        e.setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both give false.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
