/*
 * Shared service that builds signed request URLs for change-password, login, register, bind and
 * password reset, then hands each one to BackEnd with a DialogFlag and the caller's callback. It
 * also opens the SDK dialogs by DialogType. Each request joins the action name, user fields and
 * secretKey, hashes the result with md5 into a token, and appends URL-encoded values, the device
 * model and resolution cached by the constructor, and Parameters.LANGUAGE. getInstance keeps one
 * instance and swaps in the newest non-null Context, which later dialogs, system-service lookups
 * and BackEnd calls use. The loading spinner is held in a field so that CloseProgressDialog can
 * dismiss it later.
 */
package com.dornelin.sdk.service;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dornelin.sdk.callback.BackEndCallback;
import com.dornelin.sdk.callback.DialogCallBack;
import com.dornelin.sdk.dialog.LoginDialog;
import com.dornelin.sdk.dialog.LoginOptionDialog;
import com.dornelin.sdk.dialog.ResetDialog;
import com.dornelin.sdk.dialog.UserBindDialog;
import com.dornelin.sdk.dialog.UserInfoDialog;
import com.dornelin.sdk.launcher.Parameters;
import com.dornelin.sdk.launcher.Parameters.DialogFlag;
import com.dornelin.sdk.launcher.Parameters.DialogType;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dornelin.sdk.launcher.Parameters.apiUrl;
import static com.dornelin.sdk.launcher.Parameters.bindAction;
import static com.dornelin.sdk.launcher.Parameters.loginAction;
import static com.dornelin.sdk.launcher.Parameters.platform;
import static com.dornelin.sdk.launcher.Parameters.registerAction;
import static com.dornelin.sdk.launcher.Parameters.resetAction;

public class Controller
{
    /**
     * Replaced by getInstance whenever a non-null Context is passed, so later calls work with the
     * most recent caller's Context.
     */
    private Context context = null;
    private static Controller _instance = null;
    /**
     * Appended as the last piece of every token input before hashing.
     */
    private String secretKey = "YOUR_SECRET_KEY";
    /**
     * Holds only the spinner from the latest LOADING_DIALOG; opening another one overwrites this
     * reference.
     */
    private ProgressDialog mProgressDialog;
    /**
     * These two are computed once in the constructor and are already URL-encoded, so the URL
     * builders append them as they are. They are not recomputed when getInstance swaps the
     * Context.
     */
    private String phoneModel = "";
    private String phoneResolution = "";

    /**
     * The first call builds the instance. The constructor casts the Context to Activity to read
     * the screen size, so that first Context must be a non-null Activity. Later calls with null
     * keep the stored Context: getInstance(a) followed by getInstance(null) still uses a.
     */
    public static Controller getInstance(Context context)
    {
        if(_instance != null && context != null) _instance.context = context;
        if(_instance == null) _instance = new Controller(context);
        return _instance;
    }

    public Controller(Context context)
    {
        this.context =  context;
        // Encoding turns spaces into "+", e.g. a model "Foo Bar 2" is stored as "Foo+Bar+2".
        phoneModel =  paramEncoder(getDeviceName(), "UTF-8");
        phoneResolution = paramEncoder(getScreenResolution(), "UTF-8");
    }

    public void setDialogSize(DialogFragment dialog, int width, int height)
    {
        //Nothing to size before the dialog exists
        if(dialog.getDialog() == null) return;
        dialog.getDialog().getWindow().setLayout(width, height);
    }

    /**
     * Avoids repeating the maker when the model string already starts with it. The check is
     * case-sensitive: maker "acme" with model "acme X1" gives "Acme X1", maker "acme" with model
     * "X1" gives "Acme X1", but maker "Acme" with model "acme X1" gives "Acme acme X1".
     */
    public String getDeviceName()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if(model.startsWith(manufacturer)) return capitalize(model);
        else return capitalize(manufacturer) + " " + model;
    }

    /**
     * Uppercases only the first character and leaves the rest untouched; null or empty input gives
     * "".
     */
    private String  capitalize(String str)
    {
        if(str == null || str.length() == 0) return "";
        char first = str.charAt(0);
        if(Character.isUpperCase(first)) return str;
        else return Character.toUpperCase(first) + str.substring(1);
    }

    public boolean isConnection()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Returns false when there is no active network at all, because getActiveNetworkInfo then
        // returns null.
        if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) return true;
        else return false;
    }

    /**
     * On Android 10 (Q) and later this returns Settings.Secure.ANDROID_ID, or "" if that lookup
     * throws. On earlier versions it reads the hardware address of the interface named wlan0. If
     * that address is null, or no wlan0 interface is found, or an exception occurs, it falls back
     * to WifiInfo.getMacAddress.
     */
    public String getMACaddr()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            String ret = "";
            try
            {
                ret = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch(Exception e) { }
            return ret;
        }
        else
        {
            try
            {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for(NetworkInterface nif : all)
                {
                    if(!nif.getName().equalsIgnoreCase("wlan0")) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if(macBytes == null)
                    {
                        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        return wifiInfo.getMacAddress();
                    }

                    StringBuilder mac = new StringBuilder();
                    // %02X on a byte prints its unsigned value, so -1 becomes "FF"; each byte is
                    // followed by a colon, e.g. 0x0A,0x1B gives "0A:1B:".
                    for(byte b : macBytes) mac.append(String.format("%02X:", b));

                    // Drops the trailing colon; an empty address stays "".
                    if(mac.length() > 0) mac.deleteCharAt(mac.length() - 1);

                    return mac.toString();
                }
            } catch(Exception ex) { }
        }

        // Reached only below Q, when the loop found no wlan0 interface or an exception was caught.
        WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getMacAddress();
    }

    /**
     * Needs the Context to be an Activity. Returns "widthxheight", e.g. "1080x2340", or "" when
     * either dimension is not positive.
     */
    public String getScreenResolution()
    {
        int width = ((Activity) this.context).getWindowManager().getDefaultDisplay().getWidth();
        int height = ((Activity) this.context).getWindowManager().getDefaultDisplay().getHeight();
        if(width > 0 && height > 0) return width + "x" + height;
        else return "";
    }

    public void setLocale(String language)
    {
        Locale locale = new Locale(language);
        Resources resources = this.context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // Changes the shared Configuration of the Context's Resources, so only resources loaded
        // after this call use the new language.
        config.locale = locale;
        resources.updateConfiguration(config, displayMetrics);
    }

    /**
     * Builds 20 characters drawn from a 62-character alphanumeric alphabet with java.util.Random.
     * mpass_change_password uses the result both as auth_id and inside its token.
     */
    public String unique_code_generator()
    {
        String characters = "abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char[] charArray = characters.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        Random random = new Random();
        for(int i = 0; i < 20; i++)
        {
            char c = charArray[random.nextInt(charArray.length)];
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    /**
     * Fragment-based types create a new dialog and show it under a fixed tag. LOADING_DIALOG
     * ignores fragmentManager and obj and shows a cancellable spinner kept in mProgressDialog. obj
     * reaches only the login, user-info and bind dialogs.
     */
    public void openDialog(FragmentManager fragmentManager, DialogCallBack callBack, DialogType type, Object obj)
    {

        switch(type)
        {
            case LOGIN_DIALOG:
                LoginDialog loginDialog = new LoginDialog(this.context, callBack, obj);
                loginDialog.show(fragmentManager, "LOGIN DIALOG");
                break;
            case LOGIN_OPTION_DIALOG:
                LoginOptionDialog loginOptionDialog = new LoginOptionDialog(this.context, callBack);
                loginOptionDialog.show(fragmentManager, "LOGIN OPTION DIALOG");
                break;
            case RESET_DIALOG:
                ResetDialog resetDialog = new ResetDialog(this.context, callBack);
                resetDialog.show(fragmentManager, "RESET DIALOG");
                break;
            case LOADING_DIALOG:
                mProgressDialog = new ProgressDialog(this.context);
                mProgressDialog.setMessage("Please wait!");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(true);
                mProgressDialog.show();
                break;

            case USER_INFO_DIALOG:
                UserInfoDialog userInfoDialog = UserInfoDialog.newInstance(this.context, callBack, obj);
                // show is skipped when the instance returned by newInstance already has a Dialog.
                if(userInfoDialog.getDialog() == null) userInfoDialog.show(fragmentManager, "USER INFO DIALOG");
                break;
            case USER_BIND_DIALOG:
                UserBindDialog bindDialog = new UserBindDialog(this.context, callBack, obj);
                bindDialog.show(fragmentManager, "BIND DIALOG");
                break;
        }
    }

    public void CloseProgressDialog()
    {
        // Does nothing if no LOADING_DIALOG has been opened yet.
        if(mProgressDialog != null) mProgressDialog.dismiss();
    }

    public void mpass_change_password(String email, String old_password, String new_password, BackEndCallback callBack)
    {
        String code = this.unique_code_generator();
        // Token input order: action, code, email, old password, new password, secretKey. This
        // request carries no time parameter. The token is appended without encoding, since md5
        // output is lowercase hex only.
        String token = getInstance(context).md5(Parameters.changePsAction + code + email + old_password + new_password + secretKey);
        String url = Parameters.apiUrl + "?action=" + Parameters.changePsAction + "&email=" + queryValue(email) + "&old_password=" + queryValue(old_password) + "&new_password=" + queryValue(new_password) + "&auth_id=" + code + "&token=" + token + "&err_lang=" + Parameters.LANGUAGE;

        new BackEnd().startConnection(url, callBack, DialogFlag.USER_CHANGE_PS_ACTION, context);
    }

    public void mpass_login(String username, String password, String game_code, String login_id, BackEndCallback callBack)
    {
        String time = getCurrentTimeStamp();
        // Token input order: action, username, password, platform, game_code, channel, time,
        // secretKey. The time sent in the URL must be the same string used here, so it is read
        // once above.
        String token = getInstance(context).md5(loginAction + username + password + platform + game_code + Parameters.channel + time + secretKey);
        // device_uid is sent empty, and login_id travels as auth_id.
        String url = apiUrl + "?action=" + loginAction + "&username=" + queryValue(username) + "&password=" + queryValue(password) + "&platform=" + platform + "&game_code=" + queryValue(game_code) + "&time=" + time + "&token=" + paramEncoder(token, "UTF-8") + "&device_uid=" + "" + "&resolution=" + phoneResolution + "&model=" + phoneModel + "&channel=" + Parameters.channel + "&auth_id=" + queryValue(login_id) + "&err_lang=" + Parameters.LANGUAGE;
        new BackEnd().startConnection(url, callBack, DialogFlag.MPASSLOGIN_ACTION_FLAG, context);
    }

    public void mpassRegister(String username, String email, String password, String game_code, String login_id, BackEndCallback callBack)
    {
        String time = getCurrentTimeStamp();
        // Token input order: action, username, email, platform, "mmog", with game_code before it,
        // then time and secretKey.
        String token = md5(registerAction + username + email + platform + game_code + "mmog" + time + secretKey);
        String url = Parameters.apiUrl + "?action=" + registerAction + "&username=" + queryValue(username) + "&password=" + queryValue(password) + "&platform=" + platform + "&game_code=" + queryValue(game_code) + "&time=" + time + "&token=" + paramEncoder(token, "UTF-8") + "&device_uid=" + "" + "&resolution=" + phoneResolution + "&model=" + phoneModel + "&channel=" + Parameters.channel + "&auth_id=" + queryValue(login_id) + "&err_lang=" + Parameters.LANGUAGE;
        new BackEnd().startConnection(url, callBack, DialogFlag.MPASSREGISTER_ACTION_FLAG, context);
    }

    public void bindAccount(String email, String user_id, String password, String game_code, BackEndCallback callBack)
    {
        System.out.println("emial " + email + " id " + user_id + " game code " + game_code);
        // Token input order: action, user_id, email, password, game_code, secretKey. In the URL,
        // email travels as username and user_id as temp_id.
        String token = getInstance(context).md5(bindAction + user_id + email + password + game_code + secretKey);
        String url = Parameters.apiUrl + "?action=" + bindAction + "&username=" + queryValue(email) + "&password=" + queryValue(password) + "&temp_id=" + queryValue(user_id) + "&game_code=" + queryValue(game_code) + "&token=" + getInstance(context).paramEncoder(token, "UTF-8") + "&err_lang=" + Parameters.LANGUAGE;

        new BackEnd().startConnection(url, callBack, DialogFlag.USER_BIND_ACTION, context);
    }

    public void forgotPassword(String email, BackEndCallback callBack)
    {
        String time = getCurrentTimeStamp();
        // Token is md5 of action, email, time and secretKey, and the same time value is sent in
        // the URL.
        String token = md5(resetAction + email + time + secretKey);
        String url = Parameters.apiUrl + "?action=" + resetAction + "&email=" + queryValue(email) + "&time=" + time + "&token=" + this.paramEncoder(token, "UTF-8") + "&err_lang=" + Parameters.LANGUAGE;

        new BackEnd().startConnection(url, callBack, DialogFlag.RESET_ACTION_FLAG, context);
    }

    /**
     * Returns the named field as text, or "" when the JSON cannot be parsed or the field is
     * missing, since the JSONException is caught. Example: {"code":2111} with field "code" gives
     * "2111".
     */
    public String getJsonData(String jsonStr, String fieldName)
    {
        JSONObject jsonObj;
        String result = "";
        try
        {
            jsonObj = new JSONObject(jsonStr);
            result = jsonObj.getString(fieldName);

            if(jsonObj.get(fieldName) instanceof JSONArray)
            {
                // It's an array
            } else
            {
                // It's something else
            }

        } catch(JSONException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    private String queryValue(String value)
    {
        // String.valueOf turns a null argument into the text "null", which is then sent as that
        // value.
        return paramEncoder(String.valueOf(value), "UTF-8");
    }

    /**
     * Uses form encoding, so a space becomes "+" and "@" becomes "%40", e.g. "a b@c" becomes
     * "a+b%40c". Returns "" if the charset name is not supported.
     */
    public String paramEncoder(String key, String charset)
    {
        try
        {
            return URLEncoder.encode(key, charset);
        } catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Formats the current time to whole seconds in UTC and parses it back, which drops the
     * milliseconds: a time ending .750 becomes the whole-second count. The result is Unix seconds
     * as a decimal string, or "0" if parsing fails.
     */
    public String getCurrentTimeStamp()
    {
        Date date = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = dateFormat.format(date);

        // Read back in UTC, the zone it was written in
        Long inSeconds = 0L;
        try
        {
            inSeconds = dateFormat.parse(time).getTime() / 1000;
        } catch(ParseException e)
        {
            e.printStackTrace();
        }
        return inSeconds.toString();
    }

    /**
     * Returns 32 lowercase hex characters, two per digest byte. A missing algorithm or charset is
     * rethrown as RuntimeException.
     */
    public String md5(String s)
    {
        final String MD5 = "MD5";
        try
        {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for(byte aMessageDigest : messageDigest)
            {
                // Masking turns a signed byte into 0–255, e.g. -1 becomes 255 and prints "ff".
                int h = aMessageDigest & 0xFF;
                // Pads values below 16, so 0x0A prints "0a" rather than "a" and the string stays
                // 32 characters long.
                if(h < 16) hexString.append("0");
                hexString.append(Integer.toHexString(h));
            }
            return hexString.toString();
        } catch(NoSuchAlgorithmException e)
        {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch(UnsupportedEncodingException e)
        {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }
}
