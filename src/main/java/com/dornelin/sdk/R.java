package com.dornelin.sdk;

public final class R {

    public static final class color {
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

    public static final class drawable {
        public static final int arrow = 2131230806;
        public static final int norvevex_arrow_back = 2131230864;
        public static final int norvevex_border = 2131230865;
        public static final int norvevex_border_header = 2131230866;
        public static final int norvevex_border_left = 2131230867;
        public static final int norvevex_btn_back = 2131230868;
        public static final int norvevex_btn_bind = 2131230869;
        public static final int norvevex_btn_bindwithmpass = 2131230870;
        public static final int norvevex_btn_cancel = 2131230871;
        public static final int norvevex_btn_changepassword = 2131230872;
        public static final int norvevex_btn_confirm = 2131230873;
        public static final int norvevex_btn_helpdesk = 2131230874;
        public static final int norvevex_btn_login = 2131230875;
        public static final int norvevex_btn_login_back = 2131230876;
        public static final int norvevex_btn_mobifanspage = 2131230877;
        public static final int norvevex_btn_orange = 2131230878;
        public static final int norvevex_btn_red = 2131230879;
        public static final int norvevex_btn_register = 2131230880;
        public static final int norvevex_btn_register_back = 2131230881;
        public static final int norvevex_btn_reset_password = 2131230882;
        public static final int norvevex_btn_reset_password_back = 2131230883;
        public static final int norvevex_btn_top = 2131230884;
        public static final int norvevex_btn_top_login = 2131230885;
        public static final int norvevex_btn_top_register = 2131230886;
        public static final int norvevex_close_button = 2131230887;
        public static final int norvevex_close_button_old = 2131230888;
        public static final int norvevex_edit_bg = 2131230889;
        public static final int norvevex_error = 2131230890;
        public static final int norvevex_error_drawable = 2131230891;
        public static final int norvevex_header = 2131230892;
        public static final int norvevex_header_old = 2131230893;
        public static final int norvevex_icon = 2131230894;
        public static final int norvevex_icon_email = 2131230895;
        public static final int norvevex_icon_password = 2131230896;
        public static final int norvevex_ingame_norvevex_button = 2131230897;
        public static final int norvevex_ingame_norvevex_button_old = 2131230898;
        public static final int norvevex_logo = 2131230899;
        public static final int norvevex_logo_big = 2131230900;
        public static final int mmog_edit_bg = 2131230914;

        private drawable() {
        }
    }

    public static final class id {
        public static final int checkBoxBI = 2131296349;
        public static final int checkBoxBM = 2131296350;
        public static final int checkBoxCN = 2131296351;
        public static final int checkBoxEN = 2131296352;
        public static final int checkBoxTH = 2131296353;
        public static final int norvevex_bind_btn = 2131296398;
        public static final int norvevex_bind_cancel_btn = 2131296399;
        public static final int norvevex_bind_dialog = 2131296400;
        public static final int norvevex_bind_dialog_msg = 2131296401;
        public static final int norvevex_bind_msg = 2131296402;
        public static final int norvevex_bind_or_submit_btn = 2131296403;
        public static final int norvevex_custom_login_header = 2131296404;
        public static final int norvevex_custom_register_header = 2131296405;
        public static final int norvevex_fanpage_btn = 2131296406;
        public static final int norvevex_forget_password = 2131296407;
        public static final int norvevex_header_close = 2131296408;
        public static final int norvevex_helpdesk_btn = 2131296409;
        public static final int norvevex_login_dialog = 2131296410;
        public static final int norvevex_login_header = 2131296411;
        public static final int norvevex_login_header_r = 2131296412;
        public static final int norvevex_login_submit_btn = 2131296413;
        public static final int norvevex_login_submit_btn_r = 2131296414;
        public static final int norvevex_loginoption_login = 2131296415;
        public static final int norvevex_loginoption_or = 2131296416;
        public static final int norvevex_loginoption_register = 2131296417;
        public static final int norvevex_mpass_login_btn = 2131296418;
        public static final int norvevex_parent_dialog = 2131296419;
        public static final int norvevex_password_et = 2131296420;
        public static final int norvevex_password_et_r = 2131296421;
        public static final int norvevex_quick_play_btn = 2131296422;
        public static final int norvevex_reconfirm_password_et_r = 2131296423;
        public static final int norvevex_register_dialog = 2131296424;
        public static final int norvevex_register_header = 2131296425;
        public static final int norvevex_register_header_r = 2131296426;
        public static final int norvevex_reset_header = 2131296427;
        public static final int norvevex_reset_submit_btn = 2131296428;
        public static final int norvevex_reset_username_et = 2131296429;
        public static final int norvevex_user_email = 2131296430;
        public static final int norvevex_user_id = 2131296431;
        public static final int norvevex_user_logout = 2131296432;
        public static final int norvevex_username_et = 2131296433;
        public static final int norvevex_username_et_r = 2131296434;
        public static final int norvevex_username_et_retype_r = 2131296435;
        public static final int icontoogle = 2131296450;
        public static final int main = 2131296465;
        public static final int sdk_logout = 2131296502;
        public static final int sdk_opener = 2131296503;
        public static final int textView1 = 2131296554;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131492892;
        public static final int norvevex_bind_dialog = 2131492903;
        public static final int norvevex_login_dialog = 2131492904;
        public static final int norvevex_login_option_dialog = 2131492905;
        public static final int norvevex_parent_dialog = 2131492906;
        public static final int norvevex_register_dialog = 2131492907;
        public static final int norvevex_reset_dialog = 2131492908;
        public static final int norvevex_user_info_dialog = 2131492909;

        private layout() {
        }
    }

    public static final class string {
        public static final int empty_email_field_error_msg = 2131689548;
        public static final int empty_new_password_field_error_msg = 2131689550;
        public static final int empty_new_repassword_field_error_msg = 2131689551;
        public static final int empty_old_password_field_error_msg = 2131689552;
        public static final int empty_password_field_error_msg = 2131689553;
        public static final int empty_reemail_field_error_msg = 2131689554;
        public static final int empty_repassword_field_error_msg = 2131689555;
        public static final int norvevex__guest_logout_msg_text = 2131689558;
        public static final int norvevex_app_name = 2131689559;
        public static final int norvevex_bind_btn = 2131689560;
        public static final int norvevex_bind_dialog_msg = 2131689561;
        public static final int norvevex_bind_mpass_btn = 2131689562;
        public static final int norvevex_binding_warning_msg = 2131689563;
        public static final int norvevex_cancel_btn = 2131689564;
        public static final int norvevex_change_ps_btn = 2131689565;
        public static final int norvevex_change_ps_warning_msg = 2131689566;
        public static final int norvevex_confirm_btn = 2131689567;
        public static final int norvevex_delete_btn = 2131689570;
        public static final int norvevex_fan_page_btn = 2131689571;
        public static final int norvevex_fan_page_url = 2131689572;
        public static final int norvevex_header_login_back_btn = 2131689573;
        public static final int norvevex_header_login_btn = 2131689574;
        public static final int norvevex_header_register_back_btn = 2131689575;
        public static final int norvevex_header_register_btn = 2131689576;
        public static final int norvevex_header_reset_ps_btn = 2131689577;
        public static final int norvevex_help_desk_btn = 2131689578;
        public static final int norvevex_help_desk_url = 2131689579;
        public static final int norvevex_login__underline_text = 2131689580;
        public static final int norvevex_login_btn = 2131689581;
        public static final int norvevex_login_con_new_password_et_hint = 2131689582;
        public static final int norvevex_login_con_password_et_hint = 2131689583;
        public static final int norvevex_login_forgot_ps_text = 2131689584;
        public static final int norvevex_login_password_et_hint = 2131689587;
        public static final int norvevex_login_username_et_hint = 2131689589;
        public static final int norvevex_login_username_et_retype_hint = 2131689590;
        public static final int norvevex_logout_btn_text = 2131689591;
        public static final int norvevex_logout_cancel_text = 2131689592;
        public static final int norvevex_logout_msg_text = 2131689593;
        public static final int norvevex_logout_text = 2131689594;
        public static final int norvevex_mpass_id_text = 2131689595;
        public static final int norvevex_new_password_et_hint = 2131689596;
        public static final int norvevex_old_password_et_hint = 2131689597;
        public static final int norvevex_or_text = 2131689598;
        public static final int norvevex_play_with_mpass_btn = 2131689599;
        public static final int norvevex_quick_play_btn = 2131689600;
        public static final int norvevex_register_btn = 2131689601;
        public static final int norvevex_register_underline_text = 2131689603;
        public static final int norvevex_reset_ps_btn = 2131689604;
        public static final int norvevex_with_email_text = 2131689606;
        public static final int logout_alert_dialog_ok_bth = 2131689611;
        public static final int logout_succesful_msg = 2131689612;
        public static final int reconfirm_email_error_msg = 2131689632;
        public static final int reconfirm_password_error_msg = 2131689633;
        public static final int reset_alert_dialog_ok_bth = 2131689634;
        public static final int reset_succesful_msg = 2131689635;
        public static final int reset_succesful_title = 2131689636;

        private string() {
        }
    }

    private R() {
    }
}
