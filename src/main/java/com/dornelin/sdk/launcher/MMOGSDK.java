/*
 * Signs a player in against a backend through HTTP query URLs, keeps the resulting user id and
 * email in two SessionPass preference stores keyed by the game code, and shows a floating icon
 * fragment once a user is known. authenticate either re-checks a stored user id with an auth
 * request or opens the login-option dialog. Dialog results come back through onDialogCallBack and
 * network replies through onCallBack; both save or clear the session and report to the
 * MMOGSDKCallBack as a status string plus a Bundle with "action", "data" and sometimes "token".
 * The context must be an Activity, and setListener should run before authenticate, because most
 * reply branches call the listener without a null check. Icon clicks arrive in onFragmentCallback
 * and open the user-info dialog.
 */
package com.dornelin.sdk.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.callback.MMOGSDKCallBack;
import com.dornelin.sdk.service.BackEnd;
import com.dornelin.sdk.service.Controller;
import com.dornelin.sdk.service.Rhelper;
import com.dornelin.sdk.service.SessionPass;
import com.scottyab.rootbeer.RootBeer;

@SuppressWarnings({ "ResultOfMethodCallIgnored", "deprecation" })
public class MMOGSDK implements DialogCallBack, BackEndCallback, MmogIconFragment.FragmentCallBack{
    // Request code handed to the Play Services error dialog that is shown when updating the
    // security provider fails with a recoverable error.
    private static final int ERROR_DIALOG_REQUEST_CODE = 1;
    // Static, so it is shared by every instance: each constructor call overwrites it, and every
    // instance then uses the activity passed most recently.
    private static Context mcontext;

    // Static like mcontext, so it always holds the fragment manager of the most recently
    // constructed SDK's activity.
    private static FragmentManager fm;
    private MmogIconFragment iconFragment;
    private MMOGSDKCallBack callback;
    private String FRAGMENT_TAG = "MMOGICON";
    // Result bundle reused for every listener callback and cleared before each reuse, so a
    // listener that keeps the reference sees its contents replaced by the next reply; it is also
    // passed to openDialog as the login dialog's bundle.
    private Bundle b;

    private SessionPass User_ID_session, User_EMAIL_session;
    // Both key defaults are replaced in the constructor by game-code-prefixed keys, so several
    // games on one device keep separate sessions.
    private String prefUserID = "User_ID";
    private String prefUserEmail = "User_Email";
    // secretKey is always the last piece of the md5 input for both the auth and the guest tokens.
    private String gameCode, secretKey = "YOUR_SECRET_KEY";
    private String phoneModel = "", phoneResolution = "";
    // Captured once in the constructor and reused as both "time" and "temp_id" in every guest
    // request from this instance, so it does not advance between requests.
    private String currentServerTimeStamp = "";
    // Auth id of the latest request: getAuthToken regenerates it for each auth or guest request,
    // and the mpass branches overwrite it with the dialog's "auth_id"; it is echoed to the
    // listener as "token".
    private String mAuth_token = "";
    // Holds the nested "data" JSON string of the most recent successful reply that was read.
    private String backend_result = "";
    private String return_result = "";

    public MMOGSDK(Context mContext, String gameCode) {
        this.b = new Bundle();
        this.gameCode = gameCode;
        mcontext = mContext;
        // Example: gameCode "G1" gives the keys "G1_User_ID_Session" and "G1_User_Email_Session".
        prefUserID = gameCode + "_User_ID_Session";
        prefUserEmail = gameCode + "_User_Email_Session";

        // The cast requires mContext to be an Activity; any other Context type throws
        // ClassCastException here.
        fm = ((Activity) mcontext).getFragmentManager();

        this.User_ID_session = new SessionPass(mcontext, prefUserID);
        this.User_EMAIL_session = new SessionPass(mcontext, prefUserEmail);

        // Resolution and model are URL-encoded once here and inserted into the guest URL as they
        // are, with no second encoding.
        phoneResolution = Controller.getInstance(mContext).paramEncoder(Controller.getInstance(mContext).getScreenResolution(), "UTF-8");
        phoneModel = Controller.getInstance(mContext).paramEncoder(Controller.getInstance(mContext).getDeviceName(), "UTF-8");
        currentServerTimeStamp = Controller.getInstance(mContext).getCurrentTimeStamp();

        // Play Services updates the security provider in the background, and this listener runs
        // after the constructor has returned. A recoverable failure shows the Play Services
        // dialog, and cancelling it goes to onProviderInstallerNotAvailable; an unrecoverable
        // failure goes there directly.
        ProviderInstaller.installIfNeededAsync(mcontext, new ProviderInstaller.ProviderInstallListener() {
            @Override
            public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                if (GooglePlayServicesUtil.isUserRecoverableError(errorCode)) {
                    GooglePlayServicesUtil.showErrorDialogFragment(errorCode,
                            (Activity) mcontext,
                            ERROR_DIALOG_REQUEST_CODE,
                            new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onProviderInstallerNotAvailable();
                        }
                    });
                } else {
                    onProviderInstallerNotAvailable();
                }
            }

            @Override
            public void onProviderInstalled() {

            }
        });
    }

    /* Interface Function */
    /* SDK - Authenticate */
    public void authenticate() {
        // RootBeer's check without the busybox test; on a rooted device only a toast is shown and
        // the listener is never called.
        if (!isRoot(mcontext)) {
            // With no connection the method returns after the toast, again without any listener
            // callback.
            if (!Controller.getInstance(mcontext).isConnection()) {
                Toast.makeText(mcontext, "No Internet access!", Toast.LENGTH_SHORT).show();
                return;
            }
            // A stored id leads to an auth request with a fresh auth id, and the reply lands in
            // onCallBack as USER_AUTH_ACTION. With no stored id the login-option dialog opens, and
            // its choices return through onDialogCallBack.
            if (check_user_token()) {
                check_user_info_from_api(User_ID_session.getData(prefUserID), getAuthToken());
            }
            else {
               Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.LOGIN_OPTION_DIALOG, null);
            }
        }
        else {
            Toast.makeText(mcontext, "Rooted Device Detected!", Toast.LENGTH_SHORT).show();
        }
    }

    public void setChannel(final String channel) {
        // The channel is read when a guest request is built and signed, so it has to be set before
        // that login for it to appear in the URL and the token.
        Parameters.channel = channel;
    }

    public void setLanguage(MMOG_LANGUAGE language) {
        // Stores a short code in the shared Parameters.LANGUAGE; a null argument throws
        // NullPointerException at this switch.
        switch (language) {
            case ENGLISH:
                Parameters.LANGUAGE = "en";
                break;
            case CHINESE:
                Parameters.LANGUAGE = "cn";
                break;
            case BAHASA_MALAYU:
                Parameters.LANGUAGE = "bm";
                break;
            case THAI:
                Parameters.LANGUAGE = "th";
                break;
            case BAHASA_INDO:
                Parameters.LANGUAGE = "bi";
                break;
            default:
                Parameters.LANGUAGE = "en";
                break;
        }
    }

    public void setListener(MMOGSDKCallBack callback) {
        this.callback = callback;
    }
    /* End */

    /* Check whether a stored user session exists */
    private boolean check_user_token() {
        // A user counts as signed in when the stored id is not the empty string; Logout and a
        // failed auth both bring it back to that state.
        return !User_ID_session.getData(prefUserID).equals("");
    }

    private String getAuthToken() {
        // Every call produces a new code and overwrites mAuth_token, so the token reported to the
        // listener belongs to the most recent request.
        mAuth_token = Controller.getInstance(mcontext).unique_code_generator();
        return mAuth_token;
    }

    private void check_user_info_from_api(final String user_id, final String auth_id) {
        // Signature input order is "auth", auth_id, user_id, secretKey; for example, auth_id "A"
        // and user_id "7" give md5("authA7" + secretKey). Only the token is URL-encoded, while
        // auth_id and user_id go into the URL unchanged.
        final String token = Controller.getInstance(mcontext).md5("auth" + auth_id + user_id + secretKey);
        final String api_url = Parameters.apiUrl + "?action=auth&auth_id=" + auth_id + "&user_id=" + user_id +
                "&token=" + Controller.getInstance(mcontext).paramEncoder(token, "UTF-8");
        new BackEnd().startConnection(api_url, MMOGSDK.this, Parameters.DialogFlag.USER_AUTH_ACTION, mcontext);
    }


    private boolean isRoot(Context context) {
        RootBeer rootBeer = new RootBeer(context);
        return rootBeer.isRootedWithoutBusyBoxCheck();
    }


    /* Create Guest Action */
    private void createGuestId(String url) {
        // The device identifier sent as device_uid is the MAC address that Controller returns.
        final String macAdd = Controller.getInstance(mcontext).getMACaddr();

        // Signature input order is "quick", device id, "android", game code, channel, timestamp,
        // secretKey, and the server has to concatenate in the same order to match.
        final String token = Controller.getInstance(mcontext).md5("quick"+ macAdd + "android" + gameCode +
                                                            Parameters.channel + currentServerTimeStamp + secretKey);
        // getAuthToken is called while this string is built, so sending a guest request also
        // refreshes mAuth_token; temp_id repeats the same timestamp as time.
        final String urlString = url + "?action=quick&device_uid=" + Controller.getInstance(mcontext).paramEncoder(macAdd, "UTF-8") +
                "&resolution=" + phoneResolution + "&model=" + phoneModel +
                "&platform=" + Controller.getInstance(mcontext).paramEncoder("android", "UTF-8") +
                "&game_code=" +
                Controller.getInstance(mcontext).paramEncoder(gameCode, "UTF-8") +
                "&time=" + currentServerTimeStamp + "&token=" + Controller.getInstance(mcontext).paramEncoder(token, "UTF-8") +
                "&channel=" + Controller.getInstance(mcontext).paramEncoder(Parameters.channel, "UTF-8") +
                "&temp_id=" + currentServerTimeStamp + "&auth_id=" + getAuthToken();

        // The reply returns through onCallBack with QUICK_ACTION_FLAG.
        new BackEnd().startConnection(urlString, MMOGSDK.this, Parameters.DialogFlag.QUICK_ACTION_FLAG, mcontext);
    }

    /* Show User Info */
    protected void showUserInfo(final String user_type, final String user_id) {
        Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.USER_INFO_DIALOG, null);
    }


    /* Show or remove MMog float icon */
    private void displayMMogIconFragment(final String user_type, final String user_id,
                                         final String user_email, final String game_code) {
        FragmentTransaction transaction  = fm.beginTransaction();
        // Adds the icon only when none with the tag exists, so repeated successes do not stack
        // icons, but an existing icon keeps the user details it was created with.
        if (fm.findFragmentByTag(FRAGMENT_TAG) == null) {
            iconFragment = MmogIconFragment.newInstance(mcontext, user_type, user_id, user_email, game_code, this);
            // android.R.id.content places the icon over the activity's root content view.
            transaction.add(android.R.id.content, iconFragment, FRAGMENT_TAG);
            transaction.commit();
        }
        return;
    }

    private void removeMMogIconFragment() {
        if (fm.findFragmentByTag(FRAGMENT_TAG) != null) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
            // commitNow removes the icon synchronously, so a displayMMogIconFragment call right
            // after it finds no fragment and adds a new icon with current details.
            fm.beginTransaction().remove(fragment).commitNow();
        }
    }

    /* Show or Hide MMOG Icon */

    public void MMogIconToogleView(boolean show) {
        // Does nothing when no icon is attached, for example before a successful login or after
        // logout.
        if (fm.findFragmentByTag(FRAGMENT_TAG) != null) {
            Fragment fragment = fm.findFragmentByTag(FRAGMENT_TAG);
            if (show) {
                fm.beginTransaction()
                  .show(fragment)
                  .commit();
            }
            else {
                fm.beginTransaction()
                  .hide(fragment)
                  .commit();
            }
        }
    }

    /* Logout Action */
    public void Logout() {
        // With no stored user, nothing happens: no dialog and no callback.
        if (check_user_token()) {
            User_ID_session.deletePreference();
            User_EMAIL_session.deletePreference();
            removeMMogIconFragment();
            Bundle bundle = new Bundle();
            // The session and icon are cleared in every case, but the confirmation dialog and the
            // "logout" callback happen only when a listener is set.
            if (callback != null) {
                Rhelper rhelper = new Rhelper(mcontext);
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setMessage(rhelper.getStringValue("logout_succesful_msg"));
                builder.setPositiveButton(rhelper.getStringValue("logout_alert_dialog_ok_bth"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                bundle.putString("data", "Logout Succesful");
                bundle.putString("action", "logout");
                callback.onCallBack("SUCCESS", bundle);
            }
        }
    }

    // Maps backend codes to status strings, for example 1000 to "SUCCESS", 2000 to "FAILED", and
    // 3001 to "UNKNOWN ERROR: 3001"; callers compare only against "SUCCESS", so any other value is
    // handled as a failure.
    private String statusChecking(int statusCode) {
        String msg = "";
        switch (statusCode) {
            case 1000:
                msg = "SUCCESS";
                break;

            case 2000:
                msg = "FAILED";
                break;

            default:
                msg = "UNKNOWN ERROR: " + statusCode;
                break;
        }

        return msg;
    }

    /* Override Function */
    /* Handle Respond Data of Quick Action, Auth Action */
    @Override
    public void onCallBack(String s, Parameters.DialogFlag flag) {
        String result = "", user_id = "", user_type = "", user_email = "";
        // An empty reply leaves result as "", which then takes the failure path in both branches.
        if (!s.equals("")) {
            // Integer.parseInt throws NumberFormatException if the reply's "result" field is not
            // numeric.
            int status_code = Integer.parseInt(Controller.getInstance(mcontext).getJsonData(s, "result"));
            result = statusChecking(status_code);
        }

        switch (flag) {
            case QUICK_ACTION_FLAG:
                if (result.equals("SUCCESS")) {
                    // The "data" field is itself a JSON string, so its fields are read with a
                    // second getJsonData call.
                    backend_result = Controller.getInstance(mcontext).getJsonData(s, "data");
                    user_id = Controller.getInstance(mcontext).getJsonData(backend_result, "user_id");
                    user_type = Controller.getInstance(mcontext).getJsonData(backend_result, "type");
                    // A reply without an email leaves user_email as "", and that empty value is
                    // saved, replacing any earlier email.
                    if (!Controller.getInstance(mcontext).getJsonData(backend_result, "email").equals("")) {
                        user_email = Controller.getInstance(mcontext).getJsonData(backend_result, "email");
                    }

                    User_ID_session.savePreference(prefUserID, user_id);
                    User_EMAIL_session.savePreference(prefUserEmail, user_email);
                    // The icon receives the values read back from the stores rather than the local
                    // variables.
                    displayMMogIconFragment(user_type, User_ID_session.getData(prefUserID), User_EMAIL_session.getData(prefUserEmail), gameCode);

                } else {
                    // On failure the server's "message" goes to the listener as "data" in place of
                    // a user id.
                    user_id = Controller.getInstance(mcontext).getJsonData(s, "message");
                }

                if (b != null) b.clear();
                // The token is left out only when mAuth_token is null, which an mpass dialog
                // bundle without an "auth_id" can cause.
                if (mAuth_token != null)
                    b.putString("token", mAuth_token);
                b.putString("action", "login");
                b.putString("data", user_id);
                callback.onCallBack(result, b);

                break;

            case USER_AUTH_ACTION:
                // Success keeps the stored id and only reads the user type for the icon. Failure
                // blanks the stored id and email, so the next authenticate opens the login-option
                // dialog instead of re-checking.
                if (result.equals("SUCCESS")) {
                    backend_result = Controller.getInstance(mcontext).getJsonData(s, "data");
                    user_type = Controller.getInstance(mcontext).getJsonData(backend_result, "type");
                    displayMMogIconFragment(user_type, User_ID_session.getData(prefUserID), User_EMAIL_session.getData(prefUserEmail), gameCode);
                    return_result = User_ID_session.getData(prefUserID);
                }
                else {
                    User_ID_session.savePreference(prefUserID, "");
                    User_EMAIL_session.savePreference(prefUserEmail, "");
                    return_result = Controller.getInstance(mcontext).getJsonData(s, "message");
                    Toast.makeText(mcontext, return_result, Toast.LENGTH_SHORT).show();
                }

                if (b != null) b.clear();
                b.putString("action", "login");
                b.putString("data", return_result);
                if (mAuth_token != null)
                    b.putString("token", mAuth_token);
                callback.onCallBack(result, b);

                break;
            default:
                break;
        }
    }

    /* Handle Respond Data of Login Action, User Info Action , Rest Password*/

    @Override
    public void onDialogCallBack(Bundle b, Parameters.DialogFlag flag) {
        // The parameter b hides the field: plain b is the dialog's bundle, while this.b is the
        // reused result bundle sent to the listener.
        String result = "";
        String user_id = "", user_type = "", user_email = "";
        // The status is parsed only when the bundle carries a non-empty "result" field; otherwise
        // result stays "" and counts as a failure.
        if (b != null && b.getString("result") != null && !Controller.getInstance(mcontext).getJsonData(b.getString("result"), "result").equals("")) {
            int statusCode = Integer.parseInt(Controller.getInstance(mcontext).getJsonData(b.getString("result"), "result"));
            result = statusChecking(statusCode);
        }

        switch (flag) {
            case QUICK_ACTION_FLAG:
                // Starts the guest login, whose reply comes back through onCallBack.
                createGuestId(Parameters.apiUrl);
                break;

            case OPEN_LOGINOPTION_FLAG:
                Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.LOGIN_OPTION_DIALOG, null);
                break;

            case OPEN_LOGIN_FLAG:
                if (this.b != null) this.b.clear();
                // This branch needs a non-null incoming bundle, because getInt is called on it
                // without a check.
                this.b.putInt("dialogFlag", b.getInt("DialogID"));
                this.b.putString("gameCode", gameCode);
                Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.LOGIN_DIALOG, this.b);
                break;

            case OPEN_RESET_FLAG:
                Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.RESET_DIALOG, null);
                break;

            case RESET_ACTION_FLAG:
                if (result.equals("SUCCESS")) {
                    ((Activity) mcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Rhelper rhelper = new Rhelper(mcontext);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                            builder.setTitle(rhelper.getStringValue("reset_succesful_title"));
                            builder.setMessage(rhelper.getStringValue("reset_succesful_msg"));
                            builder.setPositiveButton(rhelper.getStringValue("reset_alert_dialog_ok_bth"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();
                        }
                    });
                }

                if (this.b != null) this.b.clear();
                this.b.putString("action", "resetpassword");
                // For a reset, "data" carries the status string itself rather than a user id.
                this.b.putString("data", result);
                callback.onCallBack(result, this.b);
                break;

            case OPEN_BIND_DIALOG:
                // The dialog's bundle is passed on unchanged as the next dialog's bundle.
                Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.USER_BIND_DIALOG, b);
                break;

            case OPEN_USER_INFO_FLAG:
                Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.USER_INFO_DIALOG, b);
                break;

            case USER_BIND_ACTION:
                if (result.equals("SUCCESS")) {
                    backend_result = Controller.getInstance(mcontext).getJsonData(b.getString("result"), "data");
                    user_id = Controller.getInstance(mcontext).getJsonData(backend_result, "user_id");
                    user_email = Controller.getInstance(mcontext).getJsonData(backend_result, "email");

                    // Any stored id or email is deleted before the bound account's values are
                    // written.
                    if (!User_ID_session.getData(prefUserID).equals("") || !User_EMAIL_session.getData(prefUserEmail).equals("")) {
                        User_ID_session.deletePreference();
                        User_EMAIL_session.deletePreference();
                    }

                    User_ID_session.savePreference(prefUserID, user_id);
                    User_EMAIL_session.savePreference(prefUserEmail, user_email);
                    // The old icon is removed before the new one is added, because
                    // displayMMogIconFragment skips the add while an icon exists; the new icon
                    // gets the type "MMOG".
                    removeMMogIconFragment();
                    displayMMogIconFragment("MMOG", User_ID_session.getData(prefUserID), User_EMAIL_session.getData(prefUserEmail), gameCode);
                    return_result = User_ID_session.getData(prefUserID);
                }
                else {
                    return_result = Controller.getInstance(mcontext).getJsonData(b.getString("result"), "message");
                }

                if (this.b != null) this.b.clear();
                this.b.putString("action", "login");
                this.b.putString("data", return_result);
                callback.onCallBack(result, this.b);

                break;

            case MPASSREGISTER_ACTION_FLAG:
                if (b != null) {
                    String sdk_data = b.getString("result");
                    // The dialog's auth_id replaces mAuth_token before the result is checked, so
                    // it is reported as "token" on failure too.
                    mAuth_token = b.getString("auth_id");
                    // "result" must be present in the bundle, because calling equals on a missing
                    // (null) value throws NullPointerException.
                    if (!sdk_data.equals("")) {
                        int statusCode = Integer.parseInt(Controller.getInstance(mcontext).getJsonData(sdk_data, "result"));
                        result = statusChecking(statusCode);
                    }

                    if (result.equals("SUCCESS")) {
                        backend_result = Controller.getInstance(mcontext).getJsonData(sdk_data, "data");
                        user_id = Controller.getInstance(mcontext).getJsonData(backend_result, "user_id");
                        user_email = Controller.getInstance(mcontext).getJsonData(backend_result, "email");
                        User_ID_session.savePreference(prefUserID, user_id);
                        User_EMAIL_session.savePreference(prefUserEmail, user_email);
                        displayMMogIconFragment("MMOG", User_ID_session.getData(prefUserID), User_EMAIL_session.getData(prefUserEmail), gameCode);
                    }
                    else {
                        user_id = Controller.getInstance(mcontext).getJsonData(sdk_data, "message");
                    }
                }

                if (this.b != null) this.b.clear();
                if (mAuth_token != null)
                    this.b.putString("token", mAuth_token);
                this.b.putString("action", "login");
                this.b.putString("data", user_id);
                callback.onCallBack(result, this.b);
                break;

            case MPASSLOGIN_ACTION_FLAG:
                // Handled the same way as registration: the session is saved and the icon shown on
                // success, and the server message is sent as "data" on failure.
                if (b != null) {
                    String sdk_data = b.getString("result");
                    mAuth_token = b.getString("auth_id");
                    if (!sdk_data.equals("")) {
                        int statusCode = Integer.parseInt(Controller.getInstance(mcontext).getJsonData(sdk_data, "result"));
                        result = statusChecking(statusCode);
                    }

                    if (result.equals("SUCCESS")) {
                        backend_result = Controller.getInstance(mcontext).getJsonData(sdk_data, "data");
                        user_id = Controller.getInstance(mcontext).getJsonData(backend_result, "user_id");
                        user_email = Controller.getInstance(mcontext).getJsonData(backend_result, "email");
                        User_ID_session.savePreference(prefUserID, user_id);
                        User_EMAIL_session.savePreference(prefUserEmail, user_email);
                        displayMMogIconFragment("MMOG", User_ID_session.getData(prefUserID), User_EMAIL_session.getData(prefUserEmail), gameCode);
                    }
                    else {
                        user_id = Controller.getInstance(mcontext).getJsonData(sdk_data, "message");
                    }
                }

                if (this.b != null) this.b.clear();
                if (mAuth_token != null)
                    this.b.putString("token", mAuth_token);
                this.b.putString("action", "login");
                this.b.putString("data", user_id);
                callback.onCallBack(result, this.b);

                break;

            case USER_CHANGE_PS_ACTION:
                // No listener callback is made in this branch.
                if (!b.equals("")) {
                    int status_code = Integer.parseInt(Controller.getInstance(mcontext).getJsonData(b.getString("result"), "result"));
                    result = statusChecking(status_code);
                }

                if (!result.equals("SUCCESS")) {
                    Controller.getInstance(mcontext).getJsonData(backend_result, "message");
                }
                break;

            case LOGOUT_ACTION:
                // Runs the same logout as the public method, including its early return when no
                // user is stored.
                Logout();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFragmentCallback(Object object) {
        // The object is the Bundle built in the icon's click handler (User_id, User_type,
        // User_email, Game_Code); any other type throws ClassCastException at this cast.
        Controller.getInstance(mcontext).openDialog(fm, this, Parameters.DialogType.USER_INFO_DIALOG, (Bundle) object);

    }

    private void onProviderInstallerNotAvailable() {

    }
}
