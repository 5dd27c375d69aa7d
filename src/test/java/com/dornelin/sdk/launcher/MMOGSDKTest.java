/*
 * Drives the account SDK through the real launcher activity under Robolectric, against a local
 * AccountServer whose received parameters are kept in server.requests. Tests open dialogs with
 * sdk.authenticate and the floating icon, fill and click views by id, and then wait for listener
 * calls, which are recorded as "CODE action data" strings in heard. Network replies arrive on
 * worker threads, so await keeps draining the main looper until a condition holds. Stored sessions
 * are read straight from SharedPreferences, and the icon fragment is looked up by its tag.
 */
package com.dornelin.sdk.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornelin.sdk.R;
import com.dornelin.sdk.dialog.UserInfoDialog;
import com.dornelin.sdk.server.AccountServer;
import com.dornelin.sdk.service.Controller;
import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.sdk.common.MmogGameSdkActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MMOGSDKTest {
    /**
     * Used both as the preferences file name and as the key inside it, for example
     * "ddtank_User_ID_Session".
     */
    private static final String SESSION = MmogGameSdkActivity.GAME_CODE + "_User_ID_Session";
    private AccountServer server;
    private ActivityController<ddtank_mmog> controller;
    private ddtank_mmog activity;
    private MMOGSDK sdk;
    /** "CODE action data" for each listener call. */
    private final List<String> heard = new ArrayList<>();
    /**
     * The token from the latest listener call's bundle, compared with the auth_id the client sent.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Set before the activity exists, so every request the SDK makes goes to the local server.
        Parameters.apiUrl = server.url();
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so quickPlayMakesAGuest can check the device_uid the server
        // receives.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // setup runs create, start and resume, so onCreate has already built the SDK that listen
        // picks up.
        controller = Robolectric.buildActivity(ddtank_mmog.class).setup();
        listen();
    }

    /** Takes the newest activity and its SDK, and listens to it. */
    private void listen() {
        activity = controller.get();
        sdk = MmogGameSdkActivity.getSDK();
        // Replaces the activity as the SDK's listener, then forwards each call to the activity.
        // This keeps getUserId_2 following logins and logouts as it would in the game.
        sdk.setListener((code, b) -> {
            heard.add(code + " " + b.getString("action") + " " + b.getString("data"));
            token = b.getString("token");
            activity.onCallBack(code, b);
        });
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts the Parameters statics back to "en" and "mmog", so a test that changes language or
        // channel leaves the defaults for the next one.
        Parameters.LANGUAGE = "en";
        Parameters.channel = "mmog";
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times, 20 ms apart, which is about 5 s. Each pass drains the main
        // looper, so callbacks posted from worker threads run before the condition is checked
        // again.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The newest dialog still on screen. */
    private Dialog dialog() {
        ShadowLooper.idleMainLooper();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog down to index 1. If none of those is still showing, it
        // returns the first dialog without checking it, and it throws when no dialog was ever
        // shown.
        for (int i = shown.size() - 1; i > 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return shown.get(0);
    }

    private void click(int id) {
        dialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private EditText type(int id, String text) {
        EditText field = dialog().findViewById(id);
        field.setText(text);
        return field;
    }

    private String session() {
        // Returns the stored user id, or "" when no session is saved or it has been cleared.
        return activity.getSharedPreferences(SESSION, 0).getString(SESSION, "");
    }

    private Fragment icon() {
        ShadowLooper.idleMainLooper();
        // Returns null once the icon fragment has been removed, for example after logout.
        return activity.getFragmentManager().findFragmentByTag("MMOGICON");
    }

    private void openLoginForm() {
        sdk.authenticate();
        click(R.id.norvevex_mpass_login_btn);
    }

    private void logIn(String email, String password) throws InterruptedException {
        openLoginForm();
        type(R.id.norvevex_username_et, email);
        type(R.id.norvevex_password_et, password);
        click(R.id.norvevex_login_submit_btn);
        await(() -> !heard.isEmpty());
    }

    private void quickPlay() throws InterruptedException {
        sdk.authenticate();
        click(R.id.norvevex_quick_play_btn);
        await(() -> !heard.isEmpty());
    }

    private void openUserInfo() {
        ((ViewGroup) icon().getView()).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void authenticateWithoutSessionOpensLoginOptions() {
        sdk.authenticate();
        Dialog options = dialog();
        assertNotNull(options.findViewById(R.id.norvevex_mpass_login_btn));
        assertNotNull(options.findViewById(R.id.norvevex_quick_play_btn));
        // The register link swaps in a form that has a confirm password field.
        click(R.id.norvevex_loginoption_register);
        assertNotNull(dialog().findViewById(R.id.norvevex_reconfirm_password_et_r));
    }

    @Test
    public void authenticateRefusesOfflineAndRootedPhones() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.authenticate();
        // With no active network, the SDK shows a toast and sends nothing.
        assertEquals("No Internet access!", ShadowToast.getTextOfLatestToast());
        ShadowBuild.setTags("test-keys");
        sdk.authenticate();
        assertEquals("Rooted Device Detected!", ShadowToast.getTextOfLatestToast());
        // Neither refused call produced a request.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void quickPlayMakesAGuest() throws Exception {
        quickPlay();
        String id = session();
        assertFalse(id.isEmpty());
        assertEquals("SUCCESS login " + id, heard.get(0));
        // The guest login sends the device's ANDROID_ID as device_uid.
        assertEquals("a1b2c3d4e5f60718", server.requests.get(0).get("device_uid"));
        assertTrue(icon().isAdded());
        assertEquals(id, MmogGameSdkActivity.getUserId_2());
    }

    @Test
    public void loginChecksFieldsThenPassword() throws Exception {
        String id = server.register("ann@example.com", "secret123");
        openLoginForm();
        // An empty submit marks the email field and sends nothing.
        click(R.id.norvevex_login_submit_btn);
        assertNotNull(((EditText) dialog().findViewById(R.id.norvevex_username_et)).getError());
        type(R.id.norvevex_username_et, "ann@example.com");
        EditText password = type(R.id.norvevex_password_et, "short");
        click(R.id.norvevex_login_submit_btn);
        assertNotNull(password.getError());
        // "short" is rejected on the device as well; so far the server has received no request.
        assertTrue(server.requests.isEmpty());
        password.setText("wrong1234");
        click(R.id.norvevex_login_submit_btn);
        // A well-formed but wrong password reaches the server and comes back as a toast, not a
        // field error.
        await(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("secret123");
        click(R.id.norvevex_login_submit_btn);
        await(() -> !heard.isEmpty());
        assertEquals("SUCCESS login " + id, heard.get(0));
        // The token handed to the listener equals the auth_id sent in the last request.
        assertEquals(server.requests.get(server.requests.size() - 1).get("auth_id"), token);
        assertEquals(id, session());
        assertTrue(icon().isAdded());
    }

    @Test
    public void registerChecksConfirmAndTakenEmail() throws Exception {
        server.register("taken@example.com", "secret123");
        sdk.authenticate();
        click(R.id.norvevex_loginoption_register);
        type(R.id.norvevex_username_et_r, "taken@example.com");
        type(R.id.norvevex_password_et_r, "secret123");
        EditText confirm = type(R.id.norvevex_reconfirm_password_et_r, "secret124");
        click(R.id.norvevex_login_submit_btn_r);
        // The mismatch is caught locally and shown on the confirm field.
        assertEquals("The passwords do not match!", String.valueOf(confirm.getError()));
        confirm.setText("secret123");
        click(R.id.norvevex_login_submit_btn_r);
        await(() -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        type(R.id.norvevex_username_et_r, "new@example.com");
        click(R.id.norvevex_login_submit_btn_r);
        await(() -> !heard.isEmpty());
        assertEquals("SUCCESS login " + session(), heard.get(0));
        assertTrue(icon().isAdded());
    }

    @Test
    public void forgotPasswordResetsKnownEmails() throws Exception {
        server.register("ann@example.com", "secret123");
        openLoginForm();
        click(R.id.norvevex_forget_password);
        click(R.id.norvevex_reset_submit_btn);
        EditText email = dialog().findViewById(R.id.norvevex_reset_username_et);
        assertEquals("Please enter your email!", String.valueOf(email.getError()));
        email.setText("nobody@example.com");
        click(R.id.norvevex_reset_submit_btn);
        // Here the server's answer is shown as a field error, not a toast.
        await(() -> "This email is not registered".equals(String.valueOf(email.getError())));
        email.setText("ann@example.com");
        click(R.id.norvevex_reset_submit_btn);
        await(() -> !heard.isEmpty());
        assertEquals("SUCCESS resetpassword SUCCESS", heard.get(0));
        assertEquals("A new password has been sent to your email.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        openLoginForm();
        click(R.id.norvevex_forget_password);
        // The reset dialog's header leads back to the login form.
        click(R.id.norvevex_reset_header);
        assertNotNull(dialog().findViewById(R.id.norvevex_forget_password));
    }

    @Test
    public void storedSessionIsCheckedWithTheServer() throws Exception {
        String id = server.register("ann@example.com", "secret123");
        // commit writes synchronously, so authenticate sees the stored id and checks it with an
        // auth request instead of opening the login options.
        activity.getSharedPreferences(SESSION, 0).edit().putString(SESSION, id).commit();
        sdk.authenticate();
        await(() -> !heard.isEmpty());
        assertEquals("SUCCESS login " + id, heard.get(0));
        assertEquals("auth", server.requests.get(0).get("action"));
        assertTrue(icon().isAdded());

        // The server never issued "99999", so the check fails and the SDK clears the stored
        // session.
        activity.getSharedPreferences(SESSION, 0).edit().putString(SESSION, "99999").commit();
        sdk.authenticate();
        await(() -> heard.size() == 2);
        assertTrue(heard.get(1).startsWith("FAILED login"));
        assertEquals("", session());
    }

    @Test
    public void iconOpensUserInfoAndToggles() throws Exception {
        quickPlay();
        openUserInfo();
        Dialog info = dialog();
        assertEquals("ID: " + session() + " (GUEST)", ((TextView) info.findViewById(R.id.norvevex_user_id)).getText().toString());
        assertEquals(View.VISIBLE, info.findViewById(R.id.norvevex_bind_msg).getVisibility());
        sdk.MMogIconToogleView(false);
        assertTrue(icon().isHidden());
        sdk.MMogIconToogleView(true);
        assertFalse(icon().isHidden());
        click(R.id.norvevex_header_close);
        // The dialog keeps the activity in a static field, which must be null once the dialog is
        // closed.
        Field held = UserInfoDialog.class.getDeclaredField("mcontext");
        held.setAccessible(true);
        assertNull("a closed dialog still holds the activity", held.get(null));
    }

    private void recreate() {
        // Destroys the activity and builds a new one. listen runs again because the new onCreate
        // has made a new SDK instance.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        listen();
    }

    private void assertClosedAfterRecreate(String tag) {
        recreate();
        assertNull(tag, activity.getFragmentManager().findFragmentByTag(tag));
    }

    @Test
    public void shownDialogsCloseWhenTheActivityIsRecreated() throws Exception {
        sdk.authenticate();
        assertClosedAfterRecreate("LOGIN OPTION DIALOG");
        openLoginForm();
        assertClosedAfterRecreate("LOGIN DIALOG");
        openLoginForm();
        click(R.id.norvevex_forget_password);
        assertClosedAfterRecreate("RESET DIALOG");
        quickPlay();
        openUserInfo();
        assertClosedAfterRecreate("USER INFO DIALOG");
        openUserInfo();
        // For a guest, the bind button opens the dialog tagged "BIND DIALOG".
        click(R.id.norvevex_bind_btn);
        assertClosedAfterRecreate("BIND DIALOG");
        openUserInfo();
        assertTrue(dialog().isShowing());
    }

    @Test
    public void iconLeftByAGoneProcessIsAddedAgainAtLogin() throws Exception {
        quickPlay();
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // the process goes, and with it what newInstance kept
        Field context = MmogIconFragment.class.getDeclaredField("mcontext");
        context.setAccessible(true);
        context.set(null, null);
        MmogIconFragment.mlistener = null;
        // setup(saved) restores fragments from the bundle. The icon comes back without the statics
        // its newInstance set, so the next login has to add it again with fresh data.
        controller = Robolectric.buildActivity(ddtank_mmog.class).setup(saved);
        ShadowLooper.idleMainLooper();
        listen();
        // Drops the quickPlay login so the await waits for the new one.
        heard.clear();
        sdk.authenticate();
        await(() -> !heard.isEmpty());
        openUserInfo();
        assertEquals("ID: " + session() + " (GUEST)", ((TextView) dialog().findViewById(R.id.norvevex_user_id)).getText().toString());
    }

    @Test
    public void userInfoShowsARegisteredUsersEmail() throws Exception {
        String id = server.register("ann@example.com", "secret123");
        logIn("ann@example.com", "secret123");
        openUserInfo();
        assertEquals("ID: " + id, ((TextView) dialog().findViewById(R.id.norvevex_user_id)).getText().toString());
        TextView email = dialog().findViewById(R.id.norvevex_user_email);
        assertEquals(View.VISIBLE, email.getVisibility());
        assertEquals("Email: ann@example.com", email.getText().toString());
    }

    @Test
    public void bindTurnsTheGuestIntoAnAccount() throws Exception {
        server.register("taken@example.com", "secret123");
        quickPlay();
        String guest = session();
        openUserInfo();
        click(R.id.norvevex_bind_btn);
        EditText email = type(R.id.norvevex_username_et_r, "ann@example.com");
        // The retyped email differs from the first, which fails the local match check.
        type(R.id.norvevex_username_et_retype_r, "ann@example.org");
        type(R.id.norvevex_password_et_r, "secret123");
        type(R.id.norvevex_reconfirm_password_et_r, "secret123");
        click(R.id.norvevex_bind_or_submit_btn);
        assertEquals("The emails do not match!", String.valueOf(email.getError()));
        email.setText("taken@example.com");
        type(R.id.norvevex_username_et_retype_r, "taken@example.com");
        click(R.id.norvevex_bind_or_submit_btn);
        await(() -> "This email already has an account".equals(String.valueOf(email.getError())));
        email.setText("ann@example.com");
        type(R.id.norvevex_username_et_retype_r, "ann@example.com");
        click(R.id.norvevex_bind_or_submit_btn);
        await(() -> heard.size() == 2);
        // The listener's second call is the bind. The id stays the guest's, and the account now
        // carries the email.
        assertEquals("SUCCESS login " + guest, heard.get(1));
        assertEquals("ann@example.com", activity.getSharedPreferences(MmogGameSdkActivity.GAME_CODE + "_User_Email_Session", 0)
                .getString(MmogGameSdkActivity.GAME_CODE + "_User_Email_Session", ""));
        assertTrue(icon().isAdded());
        // The icon now reports the account type instead of a guest.
        assertEquals("MMOG", MmogIconFragment.muser_type);
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        String id = server.register("ann@example.com", "secret123");
        logIn("ann@example.com", "secret123");
        openUserInfo();
        click(R.id.norvevex_bind_btn);
        Dialog change = dialog();
        // For a registered user, the same button opens the change password form, whose first field
        // takes the old password.
        EditText old = type(R.id.norvevex_username_et_r, "wrong1234");
        type(R.id.norvevex_password_et_r, "better456");
        type(R.id.norvevex_reconfirm_password_et_r, "better456");
        click(R.id.norvevex_bind_or_submit_btn);
        await(() -> "Invalid password".equals(String.valueOf(old.getError())));
        old.setText("secret123");
        click(R.id.norvevex_bind_or_submit_btn);
        await(() -> !change.isShowing());
        List<String> replies = new ArrayList<>();
        // Logs in through Controller directly with the new password. The reply's data.user_id must
        // match the registered id.
        Controller.getInstance(activity).mpass_login("ann@example.com", "better456", MmogGameSdkActivity.GAME_CODE, "a", (text, flag) -> replies.add(text));
        await(() -> !replies.isEmpty());
        assertEquals(id, Controller.getInstance(activity).getJsonData(Controller.getInstance(activity).getJsonData(replies.get(0), "data"), "user_id"));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        quickPlay();
        openUserInfo();
        click(R.id.norvevex_user_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The logout only happens after the positive button on the confirmation alert is pressed.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Index 1 because heard.get(0) is the guest login from quickPlay.
        assertEquals("SUCCESS logout Logout Succesful", heard.get(1));
        assertEquals("", session());
        assertNull(icon());
        assertEquals("You have logged out.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("", MmogGameSdkActivity.getUserId_2());
    }

    @Test
    public void helpDeskAndFanPageOpenTheirPages() throws Exception {
        quickPlay();
        openUserInfo();
        click(R.id.norvevex_helpdesk_btn);
        Intent helpDesk = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, helpDesk.getAction());
        assertEquals(activity.getString(R.string.norvevex_help_desk_url), helpDesk.getDataString());
        click(R.id.norvevex_fanpage_btn);
        assertEquals(activity.getString(R.string.norvevex_fan_page_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void languageChannelAndTimeAreSent() throws Exception {
        sdk.setLanguage(MMOG_LANGUAGE.THAI);
        sdk.setChannel("store7");
        server.register("ann@example.com", "secret123");
        TimeZone zone = TimeZone.getDefault();
        // Any offset zone will do: time must be epoch seconds, within 60 s of the test's clock
        // whatever the default zone is. The old zone is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kuala_Lumpur"));
        try {
            logIn("ann@example.com", "secret123");
        } finally {
            TimeZone.setDefault(zone);
        }
        // The first request is the login. It carries the language code as err_lang and the channel
        // that was set.
        assertEquals("th", server.requests.get(0).get("err_lang"));
        assertEquals("store7", server.requests.get(0).get("channel"));
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(now - Long.parseLong(server.requests.get(0).get("time"))) < 60);
    }
}
