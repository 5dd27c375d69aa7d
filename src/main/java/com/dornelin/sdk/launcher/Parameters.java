/*
 * Shared constants and defaults for the SDK: the API base address, the platform tag, the action
 * names Controller sends as the action query parameter, numeric result codes, and the enums that
 * tag requests and pick dialogs. apiUrl, LANGUAGE and channel are plain static fields, so
 * reassigning them changes every URL Controller builds afterwards.
 */
package com.dornelin.sdk.launcher;

public class Parameters
{
    //API
    public static String apiUrl = "https://api.example/";

    //PLATFORM
    public final static String platform = "android";

    //ACTIONS
    public static final String loginAction = "login";
    public static final String registerAction = "register";
    public static final String resetAction = "resetpassword";
    public static final String changePsAction = "changepassword";
    public static final String quickAction = "quick";
    public static final String logoutAction = "logout";
    public static final String authAction = "auth";
    public static final String bindAction = "bind";
    public static final String guestUnBind = "unbind";
    public static final String secretKey = "YOUR_SECRET_KEY";

    /**
     * Numeric codes grouped by flow: registration first, then login, then email or reset, then
     * change password.
     */
    public static final int Register_Username_Exist = 2111;
    public static final int Invalid_Register_Username_Format = 2101;
    public static final int Invalid_Register_Password_Format = 2103;
    public static final int INVALID_USERNAME_OR_PASSWORD = 2115;

    public static final int Invalid_Login_Username_Format = 2121;
    public static final int Invalid_Login_Password = 2123;
    public static final int Invalid_Login_Username_or_Password = 2141;

    public static final int EXSITING_MPASS_ACCOUNT = 2420;
    public static final int UNREGISTED_EMAIL = 2500;
    public static final int Invalid_Email_format = 2401;

    public static final int Invalid_Old_Password = 2624;
    public static final int Same_Old_AND_New_Password = 2629;
    public static final int Invalid_New_Password_Format = 2628;

    //DIALOG FLAGS AND TYPES
    public static enum DialogFlag
    {
        /**
         * Controller tags each request it hands to BackEnd.startConnection with one of these, e.g.
         * MPASSLOGIN_ACTION_FLAG for login.
         */
        OPEN_LOGIN_FLAG, OPEN_LOGINOPTION_FLAG, OPEN_RESET_FLAG, QUICK_ACTION_FLAG, MPASSREGISTER_ACTION_FLAG, MPASSLOGIN_ACTION_FLAG, RESET_ACTION_FLAG, USER_AUTH_ACTION, USER_BIND_ACTION, USER_CHANGE_PS_ACTION, OPEN_BIND_DIALOG, OPEN_USER_INFO_FLAG, LOGOUT_ACTION, GUEST_LOGOUT_ACTION
    }

    public static enum DialogType
    {
        /**
         * Controller.openDialog switches on these. LOADING_DIALOG becomes a plain ProgressDialog,
         * and each of the others is shown through a FragmentManager.
         */
        LOGIN_DIALOG, LOGIN_OPTION_DIALOG, RESET_DIALOG, LOADING_DIALOG, USER_INFO_DIALOG, USER_BIND_DIALOG

    }

    //DEFAULT
    public static String LANGUAGE = "en";
    /**
     * LANGUAGE is sent as err_lang on every request, and channel goes into the login URL and token
     * and into the register URL.
     */
    public static String channel = "mmog";
}
