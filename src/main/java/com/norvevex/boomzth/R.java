package com.norvevex.boomzth;

public final class R {

    public static final class array {
        public static final int permissions = 2130903040;

        private array() {
        }
    }

    public static final class color {
        public static final int ddt_black = 2131099724;
        public static final int ddt_main_bg_color = 2131099725;
        public static final int ddt_white = 2131099727;
        public static final int norvevex_body = 2131099736;
        public static final int norvevex_border = 2131099737;
        public static final int norvevex_dark_grey = 2131099738;
        public static final int norvevex_darker_grey = 2131099739;
        public static final int norvevex_dialog_box_color = 2131099740;
        public static final int norvevex_green_box_color = 2131099741;
        public static final int norvevex_header = 2131099742;
        public static final int norvevex_header_text_color = 2131099743;
        public static final int norvevex_separator_color = 2131099744;
        public static final int norvevex_white = 2131099745;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165262;
        public static final int activity_vertical_margin = 2131165263;
        public static final int dialog_bottom_margin = 2131165292;
        public static final int dialog_left_margin = 2131165293;
        public static final int dialog_right_margin = 2131165294;
        public static final int dialog_top_margin = 2131165295;

        private dimen() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131558400;
        public static final int ic_notification = 2131558401;
        public static final int icon = 2131558402;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int action_settings = 2131689499;
        public static final int app_id = 2131689500;
        public static final int app_misconfigured = 2131689501;
        public static final int app_name = 2131689502;
        public static final int app_send_failed = 2131689503;
        public static final int cancel = 2131689504;
        public static final int confirm = 2131689546;
        public static final int confirm_exit = 2131689547;
        public static final int facebook_app_id = 2131689556;
        public static final int facebook_client_token = 2131689557;
        public static final int hello_world = 2131689608;
        public static final int license_failed = 2131689609;
        public static final int loading = 2131689610;
        public static final int ok = 2131689614;
        public static final int package_name = 2131689615;
        public static final int permission_Cancel = 2131689616;
        public static final int permission_access_coarse_location_hint = 2131689617;
        public static final int permission_access_fine_location_hint = 2131689618;
        public static final int permission_allow_access = 2131689619;
        public static final int permission_call_phone_hint = 2131689620;
        public static final int permission_camera_hint = 2131689621;
        public static final int permission_chat_enter = 2131689622;
        public static final int permission_get_accounts_hint = 2131689623;
        public static final int permission_login = 2131689624;
        public static final int permission_read_external_hint = 2131689625;
        public static final int permission_read_phone_hint = 2131689626;
        public static final int permission_recode_audio_hint = 2131689627;
        public static final int permission_retry = 2131689628;
        public static final int permission_retry_setting = 2131689629;
        public static final int permission_success = 2131689630;
        public static final int permission_white_external_hint = 2131689631;
        public static final int sign_in_failed = 2131689638;
        public static final int signin_other_error = 2131689639;
        public static final int unknown_error = 2131689641;

        private string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131755013;
        public static final int AppTheme = 2131755014;
        public static final int CocosEditDialog = 2131755175;
        public static final int peldenia_AppBaseTheme = 2131755391;
        public static final int peldenia_AppTheme = 2131755392;
        public static final int peldenia_CustomProgressStyle = 2131755393;
        public static final int peldenia_loading_dialog = 2131755394;

        private style() {
        }
    }

    private R() {
    }
}
