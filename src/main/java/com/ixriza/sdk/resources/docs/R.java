package com.ixriza.sdk.resources.docs;

/**
 * Define resources for the resource docs module to use.
 */
public final class R {
    private R() {

    }

    public static final class dimen{

        public static final int omt_sdk_core_base_dialog_min_width_major = 0x7f0701ef;

        public static final int omt_sdk_core_base_dialog_min_width_minor = 0x7f0701f0;

        public static final int omt_sdk_entry_account_type_hint_text_margin = 0x7f070200;

        public static final int omt_sdk_entry_account_type_hint_text_margin_large = 0x7f070201;

        public static final int omt_sdk_entry_account_type_item_margin = 0x7f070202;

        public static final int omt_sdk_entry_account_type_top_bottom_margin = 0x7f070206;

        public static final int omt_sdk_entry_base_dialog_padding = 0x7f070207;

        public static final int omt_sdk_entry_google_tip_buttons_margin_bottom = 0x7f07020a;

        public static final int omt_sdk_entry_google_tip_text_margin_bottom = 0x7f07020c;

        public static final int omt_sdk_entry_google_tip_text_margin_top = 0x7f07020d;

        public static final int omt_sdk_entry_guest_hint_edge = 0x7f07020f;

        public static final int omt_sdk_entry_guest_hint_text_edge = 0x7f070210;

        public static final int omt_sdk_entry_guest_padding_top = 0x7f070212;

        public static final int omt_sdk_entry_main_buttons_margin_top = 0x7f070215;

        public static final int omt_sdk_entry_main_normal_bottom_op_left_right_margin = 0x7f070217;

        public static final int omt_sdk_entry_main_normal_bottom_op_text_margin = 0x7f070218;

        public static final int omt_sdk_entry_main_normal_bottom_op_top_bottom_margin = 0x7f070219;

        public static final int omt_sdk_uc_dialog_button_margin_top = 0x7f070220;

        public static final int omt_sdk_uc_dialog_diff_margin = 0x7f070221;

        public static final int omt_sdk_uc_dialog_lr_margin = 0x7f070224;

        public static final int omt_sdk_uc_dialog_padding_bottom = 0x7f070225;

        public static final int omt_sdk_uc_dialog_title_divider_margin_bottom = 0x7f070227;

        public static final int omt_sdk_uc_dialog_title_margin_bottom = 0x7f070228;

        public static final int omt_sdk_uc_dialog_title_margin_top = 0x7f070229;

        public static final int omt_sdk_uc_login_dialog_input_margin_bottom = 0x7f070233;

        public static final int omt_sdk_uc_login_divide_line_margin_top = 0x7f070235;

        public static final int omt_sdk_uc_third_login_tip_text_margin_top = 0x7f07023e;

        public static final int omt_sdk_uc_tip_dialog_button_group_margin_bottom = 0x7f07023f;

        public static final int omt_sdk_uc_tip_dialog_button_group_margin_top = 0x7f070240;

        public static final int omt_sdk_uc_tip_dialog_content_margin = 0x7f070243;

        public static final int omt_sdk_uc_tip_dialog_title_margin_top = 0x7f070246;

        public static final int omt_sdk_uc_version_code_width = 0x7f07024a;

        private dimen() {

        }
    }


    public static final class string{

        public static final int sdk_age_declined_sharing_tip = 0x7f12016c;

        public static final int sdk_age_know = 0x7f12016d;

        public static final int sdk_age_low_tip = 0x7f12016e;

        public static final int sdk_age_noncompliant_tip = 0x7f12016f;

        public static final int sdk_age_parental_control_tip = 0x7f120170;

        public static final int sdk_age_verification_button = 0x7f120171;

        public static final int sdk_age_verification_required_tip = 0x7f120172;

        public static final int sdk_agree_all_button = 0x7f120173;

        public static final int sdk_agree_button = 0x7f120174;

        public static final int sdk_alipay_info = 0x7f120175;

        public static final int sdk_alipay_recommend_message = 0x7f120176;

        public static final int sdk_all_photo_title = 0x7f120177;

        public static final int sdk_apk_invalid_sign = 0x7f120178;

        public static final int sdk_apple_auth_error_canceled = 0x7f120179;

        public static final int sdk_apple_auth_error_failed = 0x7f12017a;

        public static final int sdk_apple_auth_error_invalidResponse = 0x7f12017b;

        public static final int sdk_apple_auth_error_notHandled = 0x7f12017c;

        public static final int sdk_apple_auth_error_unknown = 0x7f12017d;

        public static final int sdk_auth_cancel_message = 0x7f12017e;

        public static final int sdk_bind_account_button = 0x7f12017f;

        public static final int sdk_bind_account_for_email_title = 0x7f120180;

        public static final int sdk_bind_account_for_security_pwd_tooltip = 0x7f120181;

        public static final int sdk_bind_account_for_security_pwd_tooltip_keyword = 0x7f120182;

        public static final int sdk_cancel_button = 0x7f120183;

        public static final int sdk_change_password_linkbutton = 0x7f120184;

        public static final int sdk_change_password_title = 0x7f120185;

        public static final int sdk_choose_country_all_title = 0x7f120186;

        public static final int sdk_choose_country_hot_title = 0x7f120187;

        public static final int sdk_choose_country_search_empty_tip = 0x7f120188;

        public static final int sdk_choose_country_search_placeholder_title = 0x7f120189;

        public static final int sdk_close_button = 0x7f12018a;

        public static final int sdk_close_security_pwd_by_email_hint = 0x7f12018b;

        public static final int sdk_close_security_pwd_inputbox = 0x7f12018c;

        public static final int sdk_close_security_pwd_success_message = 0x7f12018d;

        public static final int sdk_close_security_pwd_title = 0x7f12018e;

        public static final int sdk_cmp_checkbox_auth = 0x7f12018f;

        public static final int sdk_cmp_checkbox_collect = 0x7f120190;

        public static final int sdk_cmp_checkbox_terms = 0x7f120191;

        public static final int sdk_cmp_cn_child = 0x7f120192;

        public static final int sdk_cmp_cn_confirm = 0x7f120193;

        public static final int sdk_cmp_cn_confirm_content = 0x7f120194;

        public static final int sdk_cmp_cn_content = 0x7f120195;

        public static final int sdk_cmp_cn_privacy = 0x7f120196;

        public static final int sdk_cmp_cn_share = 0x7f120197;

        public static final int sdk_cmp_cn_title = 0x7f120198;

        public static final int sdk_cmp_cn_user = 0x7f120199;

        public static final int sdk_cmp_info_custom_settings = 0x7f12019a;

        public static final int sdk_cmp_info_management_agreement = 0x7f12019b;

        public static final int sdk_cmp_info_privacy_policy = 0x7f12019c;

        public static final int sdk_cmp_info_second_check = 0x7f12019d;

        public static final int sdk_cmp_info_user_agreement = 0x7f12019e;

        public static final int sdk_cmp_statement_auth_collect_android = 0x7f12019f;

        public static final int sdk_cmp_statement_auth_collect_android_modern = 0x7f1201a0;

        public static final int sdk_cmp_statement_confirm = 0x7f1201a1;

        public static final int sdk_cmp_statement_confirm_modern = 0x7f1201a2;

        public static final int sdk_cmp_statement_custom_settings = 0x7f1201a3;

        public static final int sdk_cmp_statement_custom_settings_modern = 0x7f1201a4;

        public static final int sdk_cmp_terms_confirm = 0x7f1201a5;

        public static final int sdk_cmp_terms_confirm_modern = 0x7f1201a6;

        public static final int sdk_confirm_button = 0x7f1201a7;

        public static final int sdk_confirm_pay_tooltip = 0x7f1201a8;

        public static final int sdk_conserve_button = 0x7f1201a9;

        public static final int sdk_continue_game_button = 0x7f1201aa;

        public static final int sdk_current_password_cannot_be_blank_message = 0x7f1201ab;

        public static final int sdk_current_password_inputbox = 0x7f1201ac;

        public static final int sdk_denied_base_and_sdcard_permission_tooltip = 0x7f1201ad;

        public static final int sdk_denied_base_permission_tooltip = 0x7f1201ae;

        public static final int sdk_denied_sdcard_permission_tooltip = 0x7f1201af;

        public static final int sdk_diagnose_cancel_tips = 0x7f1201b0;

        public static final int sdk_diagnose_complete = 0x7f1201b1;

        public static final int sdk_diagnose_default_content = 0x7f1201b2;

        public static final int sdk_diagnose_executing_content = 0x7f1201b3;

        public static final int sdk_diagnose_executing_title = 0x7f1201b4;

        public static final int sdk_diagnose_start = 0x7f1201b5;

        public static final int sdk_diagnose_title = 0x7f1201b6;

        public static final int sdk_discord_account_banned_failed = 0x7f1201b7;

        public static final int sdk_discord_auth_error_cancel = 0x7f1201b8;

        public static final int sdk_discord_auth_error_failed = 0x7f1201b9;

        public static final int sdk_discord_server_error = 0x7f1201ba;

        public static final int sdk_email_cannot_be_blank_message = 0x7f1201bb;

        public static final int sdk_email_confirmation_link_sent_tooltip = 0x7f1201bc;

        public static final int sdk_email_format_invalid_message = 0x7f1201bd;

        public static final int sdk_email_has_been_used_message = 0x7f1201be;

        public static final int sdk_email_info = 0x7f1201bf;

        public static final int sdk_email_is_logged_in_tooltip = 0x7f1201c0;

        public static final int sdk_email_out_of_range_message = 0x7f1201c1;

        public static final int sdk_email_verification_title = 0x7f1201c2;

        public static final int sdk_email_verified_confirmation_tooltip = 0x7f1201c3;

        public static final int sdk_facebook_authorization_failed_message = 0x7f1201c4;

        public static final int sdk_facebook_connection_failed_message = 0x7f1201c5;

        public static final int sdk_facebook_info = 0x7f1201c6;

        public static final int sdk_fail_title = 0x7f1201c7;

        public static final int sdk_failed_to_retrieve_data_tooltip = 0x7f1201c8;

        public static final int sdk_forgot_password_linkbutton = 0x7f1201c9;

        public static final int sdk_found_game_data_for_google_cancel_button = 0x7f1201ca;

        public static final int sdk_found_game_data_for_google_switch_button = 0x7f1201cb;

        public static final int sdk_found_game_data_for_google_tooltip = 0x7f1201cc;

        public static final int sdk_gamecenter_setting_guide_tooltip = 0x7f1201cd;

        public static final int sdk_give_up_button = 0x7f1201ce;

        public static final int sdk_go_to_setting_permission_button = 0x7f1201cf;

        public static final int sdk_google_connection_failed_message = 0x7f1201d0;

        public static final int sdk_hint_login_failed = 0x7f1201d1;

        public static final int sdk_hint_no_response = 0x7f1201d2;

        public static final int sdk_hint_no_signal = 0x7f1201d3;

        public static final int sdk_huawei_auth_failed_message = 0x7f1201d4;

        public static final int sdk_instagram_info = 0x7f1201d5;

        public static final int sdk_internet_connection_error_tooltip = 0x7f1201d6;

        public static final int sdk_loading_list_linkbutton = 0x7f1201d7;

        public static final int sdk_logged_in_message = 0x7f1201da;

        public static final int sdk_login_button = 0x7f120502;

        public static final int sdk_mobile_cannot_be_blank_message = 0x7f1201eb;

        public static final int sdk_mobile_format_invalid_message = 0x7f1201ec;

        public static final int sdk_mobile_has_been_used_message = 0x7f1201ed;

        public static final int sdk_mobile_is_logged_in_tooltip = 0x7f1201ee;

        public static final int sdk_mobile_verification_title = 0x7f1201ef;

        public static final int sdk_modify_security_pwd_new_inputbox = 0x7f1201f0;

        public static final int sdk_modify_security_pwd_old_inputbox = 0x7f1201f1;

        public static final int sdk_modify_security_pwd_reenter_new_inputbox = 0x7f1201f2;

        public static final int sdk_modify_security_pwd_success_message = 0x7f1201f3;

        public static final int sdk_modify_security_pwd_title = 0x7f1201f4;

        public static final int sdk_need_audio_record_permission_tooltip = 0x7f1201f5;

        public static final int sdk_need_base_and_sdcard_permission_tooltip = 0x7f1201f6;

        public static final int sdk_need_base_permission_tooltip = 0x7f1201f7;

        public static final int sdk_need_sdcard_permission_tooltip = 0x7f1201f8;

        public static final int sdk_new_password_cannot_be_blank_message = 0x7f1201f9;

        public static final int sdk_new_password_inputbox = 0x7f1201fa;

        public static final int sdk_no_internet_connection_tooltip = 0x7f1201fb;

        public static final int sdk_no_more_content_tooltip = 0x7f1201fc;

        public static final int sdk_no_photo_tips = 0x7f1201fd;

        public static final int sdk_ok_button = 0x7f1201fe;

        public static final int sdk_password_cannot_be_blank_message = 0x7f1201ff;

        public static final int sdk_password_changed_successfully_message = 0x7f120200;

        public static final int sdk_password_inputbox = 0x7f120201;

        public static final int sdk_password_login_inputbox = 0x7f120202;

        public static final int sdk_password_out_of_range_message = 0x7f120203;

        public static final int sdk_password_out_of_range_message_new = 0x7f120204;

        public static final int sdk_password_reg_inputbox = 0x7f120205;

        public static final int sdk_password_reset_successfully_message = 0x7f120206;

        public static final int sdk_passwords_do_not_match_message = 0x7f120207;

        public static final int sdk_passwords_do_not_match_message_new = 0x7f120208;

        public static final int sdk_passwords_do_not_support_space = 0x7f120209;

        public static final int sdk_pay_choose_title_info = 0x7f12020c;

        public static final int sdk_pay_fail_tooltip = 0x7f120216;

        public static final int sdk_pay_not_support_message = 0x7f120219;

        public static final int sdk_pay_result_title_info = 0x7f12021b;

        public static final int sdk_pay_success_tooltip = 0x7f12021f;

        public static final int sdk_pay_web_load_error_tooltip = 0x7f120222;

        public static final int sdk_permission_album_denied_tip = 0x7f120224;

        public static final int sdk_permission_audio_denied_record_tooltip = 0x7f120226;

        public static final int sdk_permission_audio_denied_tip = 0x7f120227;

        public static final int sdk_permission_audio_record_buletooth_connect_denied_tooltip = 0x7f120228;

        public static final int sdk_permission_audio_record_buletooth_connect_tooltip = 0x7f120229;

        public static final int sdk_permission_audio_record_tooltip = 0x7f12022a;

        public static final int sdk_permission_camera_denied_tip = 0x7f12022b;

        public static final int sdk_permission_camera_denied_tooltip = 0x7f12022c;

        public static final int sdk_permission_camera_tooltip = 0x7f12022d;

        public static final int sdk_permission_close = 0x7f12022e;

        public static final int sdk_permission_notification_denied_tip = 0x7f12022f;

        public static final int sdk_permission_notification_request_tip = 0x7f120230;

        public static final int sdk_permission_retrigger_button = 0x7f120231;

        public static final int sdk_permission_sdcard_account_list_tooltip = 0x7f120232;

        public static final int sdk_permission_sdcard_denied_account_list_tooltip = 0x7f120233;

        public static final int sdk_permission_sdcard_denied_photo_tooltip = 0x7f120234;

        public static final int sdk_permission_sdcard_denied_save_photo_tooltip = 0x7f120235;

        public static final int sdk_permission_sdcard_denied_share_photo_tooltip = 0x7f120236;

        public static final int sdk_permission_sdcard_photo_tooltip = 0x7f120237;

        public static final int sdk_permission_sdcard_save_photo_tooltip = 0x7f120238;

        public static final int sdk_permission_sdcard_share_photo_tooltip = 0x7f120239;

        public static final int sdk_photo_permission_close_tooltip = 0x7f12023b;

        public static final int sdk_photo_processing_tips = 0x7f12023c;

        public static final int sdk_photo_setting_permission_button = 0x7f12023d;

        public static final int sdk_policy_terms_alert_tooltip = 0x7f12023e;

        public static final int sdk_policy_terms_tooltip = 0x7f12023f;

        public static final int sdk_post_copy_successfully_message = 0x7f120240;

        public static final int sdk_preview_button = 0x7f120241;

        public static final int sdk_private_policy = 0x7f120242;

        public static final int sdk_qq_auth_failed_message = 0x7f120245;

        public static final int sdk_qq_not_install_message = 0x7f120246;

        public static final int sdk_record_video_not_support_message = 0x7f120247;

        public static final int sdk_reenter_password_cannot_be_blank_message = 0x7f120248;

        public static final int sdk_reenter_password_inputbox = 0x7f120249;

        public static final int sdk_refuse_button = 0x7f12024a;

        public static final int sdk_registration_completed_message = 0x7f12024b;

        public static final int sdk_resend_linkbutton = 0x7f12024c;

        public static final int sdk_reset_password_title = 0x7f12024d;

        public static final int sdk_retry_button = 0x7f12024e;

        public static final int sdk_return_to_game = 0x7f12024f;

        public static final int sdk_save_button = 0x7f120253;

        public static final int sdk_security_pwd_change_info = 0x7f120254;

        public static final int sdk_security_pwd_info = 0x7f120255;

        public static final int sdk_select_photo_limit_tips = 0x7f120256;

        public static final int sdk_send_button = 0x7f120257;

        public static final int sdk_server_error_tooltip = 0x7f120258;

        public static final int sdk_service_unavailable_tooltip = 0x7f120259;

        public static final int sdk_session_expired_tooltip = 0x7f12025a;

        public static final int sdk_set_new_security_pwd_inputbox = 0x7f12025b;

        public static final int sdk_set_reenter_security_pwd_inputbox = 0x7f12025c;

        public static final int sdk_set_security_pwd_hint = 0x7f12025d;

        public static final int sdk_set_security_pwd_success_message = 0x7f12025e;

        public static final int sdk_share_failure_message = 0x7f12025f;

        public static final int sdk_share_not_install_message = 0x7f120260;

        public static final int sdk_share_success_message = 0x7f120261;

        public static final int sdk_sign_up_linkbutton = 0x7f120262;

        public static final int sdk_status_unbound_info = 0x7f120263;

        public static final int sdk_switch_account_button = 0x7f120264;

        public static final int sdk_switch_account_button_tip = 0x7f120265;

        public static final int sdk_switch_account_for_email_title = 0x7f120266;

        public static final int sdk_switch_account_for_no_data_tooltip = 0x7f120267;

        public static final int sdk_terms_of_service = 0x7f120268;

        public static final int sdk_third_pay_not_support_message = 0x7f120269;

        public static final int sdk_tips_title = 0x7f12026a;

        public static final int sdk_twitter_connection_failed_message = 0x7f12026b;

        public static final int sdk_twitter_info = 0x7f12026c;

        public static final int sdk_twitter_not_set_message = 0x7f12026d;

        public static final int sdk_uc_account_deleted_message = 0x7f12026e;

        public static final int sdk_uc_account_error_info = 0x7f12026f;

        public static final int sdk_uc_account_login_title = 0x7f120270;

        public static final int sdk_uc_account_pwd_hint_new = 0x7f120271;

        public static final int sdk_uc_apple_not_support = 0x7f120272;

        public static final int sdk_uc_bind_Account_Bound_hint = 0x7f120273;

        public static final int sdk_uc_bind_Account_email_hint = 0x7f120274;

        public static final int sdk_uc_bind_btn_email = 0x7f120275;

        public static final int sdk_uc_bind_btn_fb = 0x7f120276;

        public static final int sdk_uc_bind_btn_gc = 0x7f120277;

        public static final int sdk_uc_bind_btn_gg = 0x7f120278;

        public static final int sdk_uc_bind_btn_hw = 0x7f120279;

        public static final int sdk_uc_bind_btn_ins = 0x7f12027a;

        public static final int sdk_uc_bind_btn_qq = 0x7f12027b;

        public static final int sdk_uc_bind_btn_taptap = 0x7f12027c;

        public static final int sdk_uc_bind_btn_tw = 0x7f12027d;

        public static final int sdk_uc_bind_btn_vk = 0x7f12027e;

        public static final int sdk_uc_bind_btn_wx = 0x7f12027f;

        public static final int sdk_uc_bind_email_input_hint = 0x7f120280;

        public static final int sdk_uc_bind_email_suc = 0x7f120281;

        public static final int sdk_uc_bind_email_title = 0x7f120282;

        public static final int sdk_uc_bind_mobile_title = 0x7f120283;

        public static final int sdk_uc_bind_placeholder_title = 0x7f120284;

        public static final int sdk_uc_bindaccount_title = 0x7f120285;

        public static final int sdk_uc_bound_btn_text = 0x7f120286;

        public static final int sdk_uc_bound_tab_title = 0x7f120287;

        public static final int sdk_uc_btn_contactFaq = 0x7f120288;

        public static final int sdk_uc_btn_email_bind = 0x7f120289;

        public static final int sdk_uc_btn_email_login = 0x7f12028a;

        public static final int sdk_uc_btn_email_reg = 0x7f12028b;

        public static final int sdk_uc_btn_mail_verified = 0x7f12028c;

        public static final int sdk_uc_btn_mobile_bind = 0x7f12028d;

        public static final int sdk_uc_btn_mobile_binded = 0x7f12028e;

        public static final int sdk_uc_btn_mobile_login = 0x7f12028f;

        public static final int sdk_uc_btn_mobile_reg = 0x7f120290;

        public static final int sdk_uc_btn_next = 0x7f120291;

        public static final int sdk_uc_btn_verify = 0x7f120292;

        public static final int sdk_uc_change_birthday_toast = 0x7f120293;

        public static final int sdk_uc_change_loginpwd_title = 0x7f120294;

        public static final int sdk_uc_close_security_pwd_other_label = 0x7f120295;

        public static final int sdk_uc_cn_auth_slogn = 0x7f120296;

        public static final int sdk_uc_cn_bing_mobile = 0x7f120297;

        public static final int sdk_uc_cn_btn_alert_agree = 0x7f120298;

        public static final int sdk_uc_cn_btn_auth_login = 0x7f120299;

        public static final int sdk_uc_cn_btn_machine_number = 0x7f12029a;

        public static final int sdk_uc_cn_btn_other_login = 0x7f12029b;

        public static final int sdk_uc_cn_children_policy = 0x7f12029c;

        public static final int sdk_uc_cn_dialog_code = 0x7f12029d;

        public static final int sdk_uc_cn_dialog_code_hint = 0x7f12029e;

        public static final int sdk_uc_cn_dialog_confirm = 0x7f12029f;

        public static final int sdk_uc_cn_dialog_confirm_sure = 0x7f1202a0;

        public static final int sdk_uc_cn_dialog_enter_game = 0x7f1202a1;

        public static final int sdk_uc_cn_dialog_mobile_hint = 0x7f1202a2;

        public static final int sdk_uc_cn_dialog_policy_first = 0x7f1202a3;

        public static final int sdk_uc_cn_dialog_policy_privacy = 0x7f1202a4;

        public static final int sdk_uc_cn_dialog_policy_user = 0x7f1202a5;

        public static final int sdk_uc_cn_other_login = 0x7f1202a6;

        public static final int sdk_uc_cn_privacy = 0x7f1202a7;

        public static final int sdk_uc_cn_switch = 0x7f1202a8;

        public static final int sdk_uc_cn_third_share = 0x7f1202a9;

        public static final int sdk_uc_cn_user_agreement = 0x7f1202aa;

        public static final int sdk_uc_deleteAccount_label = 0x7f1202ab;

        public static final int sdk_uc_dialog_birthday_info = 0x7f1202ac;

        public static final int sdk_uc_dialog_bootVerify_message = 0x7f1202ad;

        public static final int sdk_uc_dialog_delete_info = 0x7f1202ae;

        public static final int sdk_uc_dialog_faq_message = 0x7f1202af;

        public static final int sdk_uc_disenabled_title = 0x7f1202b1;

        public static final int sdk_uc_emailCode_inputbox = 0x7f1202b2;

        public static final int sdk_uc_email_binded = 0x7f1202b3;

        public static final int sdk_uc_email_inputbox = 0x7f1202b4;

        public static final int sdk_uc_email_next_inputbox = 0x7f1202b5;

        public static final int sdk_uc_enabled_title = 0x7f1202b6;

        public static final int sdk_uc_fb_channel_unavailable = 0x7f1202b7;

        public static final int sdk_uc_fb_channel_unavailable_button = 0x7f1202b8;

        public static final int sdk_uc_forget_password_view_title = 0x7f1202b9;

        public static final int sdk_uc_forgot_security_pwd_linkbutton = 0x7f1202ba;

        public static final int sdk_uc_go_bind = 0x7f1202bb;

        public static final int sdk_uc_guide_setting_tip = 0x7f1202bc;

        public static final int sdk_uc_hikisugi_copied = 0x7f1202bd;

        public static final int sdk_uc_hikisugi_password_not_contain_capital = 0x7f1202be;

        public static final int sdk_uc_hikisugi_password_not_contain_lower = 0x7f1202bf;

        public static final int sdk_uc_hikisugi_password_not_contain_number = 0x7f1202c0;

        public static final int sdk_uc_hikisugi_password_out_of_range_message = 0x7f1202c1;

        public static final int sdk_uc_hikitsugi_code = 0x7f1202c2;

        public static final int sdk_uc_hikitsugi_code_pwd_hint_one = 0x7f1202c3;

        public static final int sdk_uc_hikitsugi_code_pwd_hint_two = 0x7f1202c4;

        public static final int sdk_uc_hikitsugi_inherit_confirm_message = 0x7f1202c5;

        public static final int sdk_uc_hikitsugi_inherit_hint_one = 0x7f1202c6;

        public static final int sdk_uc_hikitsugi_inherit_hint_two = 0x7f1202c7;

        public static final int sdk_uc_hikitsugi_inherit_start = 0x7f1202c8;

        public static final int sdk_uc_hikitsugi_login_success_hint = 0x7f1202c9;

        public static final int sdk_uc_hikitsugi_manager_hint_one = 0x7f1202ca;

        public static final int sdk_uc_hikitsugi_manager_hint_two = 0x7f1202cb;

        public static final int sdk_uc_hikitsugi_manager_inherit = 0x7f1202cc;

        public static final int sdk_uc_hikitsugi_manager_set_pwd = 0x7f1202cd;

        public static final int sdk_uc_hikitsugi_place_code_inputbox = 0x7f1202ce;

        public static final int sdk_uc_hikitsugi_place_pwd_inputbox = 0x7f1202cf;

        public static final int sdk_uc_hikitsugi_place_reenter_pwd_inputbox = 0x7f1202d0;

        public static final int sdk_uc_hikitsugi_place_set_pwd_inputbox = 0x7f1202d1;

        public static final int sdk_uc_hikitsugi_pwd_hint = 0x7f1202d2;

        public static final int sdk_uc_hikitsugi_reg_hint = 0x7f1202d3;

        public static final int sdk_uc_hikitsugi_reg_success_hint = 0x7f1202d4;

        public static final int sdk_uc_hikitsugi_reg_warn_hint = 0x7f1202d5;

        public static final int sdk_uc_hint_hikitsugi_password_success = 0x7f1202d6;

        public static final int sdk_uc_hint_reg_email_registered = 0x7f1202d7;

        public static final int sdk_uc_hint_reg_mobile_registered = 0x7f1202d8;

        public static final int sdk_uc_info_account_inputbox = 0x7f1202d9;

        public static final int sdk_uc_info_another_number = 0x7f1202da;

        public static final int sdk_uc_info_bound_set_tip = 0x7f1202db;

        public static final int sdk_uc_info_change_mobile = 0x7f1202dc;

        public static final int sdk_uc_info_whatapp_select_tip = 0x7f1202dd;

        public static final int sdk_uc_input_word_limit = 0x7f1202de;

        public static final int sdk_uc_linkbtn_closeSecurity = 0x7f1202e0;

        public static final int sdk_uc_linkbtn_forgotSecurity = 0x7f1202e1;

        public static final int sdk_uc_login_btn_apple = 0x7f1202e2;

        public static final int sdk_uc_login_btn_email = 0x7f1202e3;

        public static final int sdk_uc_login_btn_fb = 0x7f1202e4;

        public static final int sdk_uc_login_btn_gc = 0x7f1202e5;

        public static final int sdk_uc_login_btn_gg = 0x7f1202e6;

        public static final int sdk_uc_login_btn_hw = 0x7f1202e7;

        public static final int sdk_uc_login_btn_ins = 0x7f1202e8;

        public static final int sdk_uc_login_btn_qq = 0x7f1202e9;

        public static final int sdk_uc_login_btn_taptap = 0x7f1202ea;

        public static final int sdk_uc_login_btn_tw = 0x7f1202eb;

        public static final int sdk_uc_login_btn_vk = 0x7f1202ec;

        public static final int sdk_uc_login_btn_wx = 0x7f1202ed;

        public static final int sdk_uc_loginaccount_title = 0x7f1202ee;

        public static final int sdk_uc_main_account_title = 0x7f1202ef;

        public static final int sdk_uc_mobileCode_inputbox = 0x7f1202f0;

        public static final int sdk_uc_mobile_binded = 0x7f1202f1;

        public static final int sdk_uc_mobile_inputbox = 0x7f1202f2;

        public static final int sdk_uc_mobile_label = 0x7f1202f3;

        public static final int sdk_uc_mobile_next_inputbox = 0x7f1202f4;

        public static final int sdk_uc_other_account_title = 0x7f1202f5;

        public static final int sdk_uc_other_channel_info = 0x7f1202f6;

        public static final int sdk_uc_other_login_info = 0x7f1202f7;

        public static final int sdk_uc_passport = 0x7f1202f8;

        public static final int sdk_uc_picker_area_code_title = 0x7f1202f9;

        public static final int sdk_uc_privacy_agreement_accept_hint = 0x7f1202fa;

        public static final int sdk_uc_privacy_agreement_label = 0x7f1202fb;

        public static final int sdk_uc_privacy_policy_label = 0x7f1202fc;

        public static final int sdk_uc_real_name_auth_fail_tip = 0x7f1202fd;

        public static final int sdk_uc_real_name_auth_title = 0x7f1202fe;

        public static final int sdk_uc_real_name_authenticated_tip = 0x7f1202ff;

        public static final int sdk_uc_real_name_authenticating_tip = 0x7f120300;

        public static final int sdk_uc_real_name_unauthenticated_tip = 0x7f120301;

        public static final int sdk_uc_rebind_new_email_hint = 0x7f120302;

        public static final int sdk_uc_rebind_new_mobile_hint = 0x7f120303;

        public static final int sdk_uc_rebind_old_email_hint = 0x7f120304;

        public static final int sdk_uc_rebind_old_mobile_hint = 0x7f120305;

        public static final int sdk_uc_rebind_success = 0x7f120306;

        public static final int sdk_uc_refused_button = 0x7f120307;

        public static final int sdk_uc_reg_btn_email = 0x7f120308;

        public static final int sdk_uc_reg_btn_fb = 0x7f120309;

        public static final int sdk_uc_reg_btn_gc = 0x7f12030a;

        public static final int sdk_uc_reg_btn_gg = 0x7f12030b;

        public static final int sdk_uc_reg_btn_hw = 0x7f12030c;

        public static final int sdk_uc_reg_btn_ins = 0x7f12030d;

        public static final int sdk_uc_reg_btn_qq = 0x7f12030e;

        public static final int sdk_uc_reg_btn_taptap = 0x7f12030f;

        public static final int sdk_uc_reg_btn_tw = 0x7f120310;

        public static final int sdk_uc_reg_btn_wx = 0x7f120311;

        public static final int sdk_uc_reg_email_hint = 0x7f120312;

        public static final int sdk_uc_reg_mobile_hint = 0x7f120313;

        public static final int sdk_uc_registeraccount_title = 0x7f120314;

        public static final int sdk_uc_resetSafe_from_email = 0x7f120315;

        public static final int sdk_uc_resetSafe_from_mobile = 0x7f120316;

        public static final int sdk_uc_reset_from_email = 0x7f120317;

        public static final int sdk_uc_reset_from_mobile = 0x7f120318;

        public static final int sdk_uc_reset_security_password_title = 0x7f120319;

        public static final int sdk_uc_restrict_quit = 0x7f12031a;

        public static final int sdk_uc_safe_error_close_mainswitch = 0x7f12031b;

        public static final int sdk_uc_safe_error_close_safepassword = 0x7f12031c;

        public static final int sdk_uc_safe_error_invalid_param = 0x7f12031d;

        public static final int sdk_uc_safe_error_is_passport_unbound = 0x7f12031e;

        public static final int sdk_uc_safe_error_is_visitor = 0x7f12031f;

        public static final int sdk_uc_safe_error_outside_serverid = 0x7f120320;

        public static final int sdk_uc_safe_error_outside_viplevel = 0x7f120321;

        public static final int sdk_uc_save_success = 0x7f120322;

        public static final int sdk_uc_security_pwd_bind_email_hint = 0x7f120323;

        public static final int sdk_uc_security_pwd_bind_mobile_hint = 0x7f120324;

        public static final int sdk_uc_security_pwd_bound_email = 0x7f120325;

        public static final int sdk_uc_security_pwd_bound_mobile = 0x7f120326;

        public static final int sdk_uc_security_pwd_cell_subtitle = 0x7f120327;

        public static final int sdk_uc_security_pwd_close_other_label = 0x7f120328;

        public static final int sdk_uc_security_pwd_close_warning = 0x7f120329;

        public static final int sdk_uc_security_pwd_code_sent_email = 0x7f12032a;

        public static final int sdk_uc_security_pwd_code_sent_mobile = 0x7f12032b;

        public static final int sdk_uc_security_pwd_confirm_input_hint = 0x7f12032c;

        public static final int sdk_uc_security_pwd_forgot_hint = 0x7f12032d;

        public static final int sdk_uc_security_pwd_guide_bind_email_desc = 0x7f12032e;

        public static final int sdk_uc_security_pwd_guide_bind_hint = 0x7f12032f;

        public static final int sdk_uc_security_pwd_guide_bind_mobile_desc = 0x7f120330;

        public static final int sdk_uc_security_pwd_guide_bound_email_desc = 0x7f120331;

        public static final int sdk_uc_security_pwd_guide_verify_email_hint = 0x7f120332;

        public static final int sdk_uc_security_pwd_guide_verify_email_or_mobile_hint = 0x7f120333;

        public static final int sdk_uc_security_pwd_reset_hint = 0x7f120334;

        public static final int sdk_uc_security_pwd_set_title = 0x7f120335;

        public static final int sdk_uc_sensitive_tip = 0x7f120338;

        public static final int sdk_uc_set_security_pwd_hint = 0x7f120339;

        public static final int sdk_uc_set_security_pwd_title = 0x7f12033a;

        public static final int sdk_uc_setting_data_delete = 0x7f12033b;

        public static final int sdk_uc_setting_delete_info = 0x7f12033c;

        public static final int sdk_uc_setting_info = 0x7f12033d;

        public static final int sdk_uc_setting_info_birthday = 0x7f12033e;

        public static final int sdk_uc_setting_info_mobile = 0x7f12033f;

        public static final int sdk_uc_setting_info_net_error = 0x7f120340;

        public static final int sdk_uc_setting_info_tip = 0x7f120341;

        public static final int sdk_uc_setting_others = 0x7f120342;

        public static final int sdk_uc_setting_psw_safe = 0x7f120343;

        public static final int sdk_uc_setup_password = 0x7f120344;

        public static final int sdk_uc_setup_tab_title = 0x7f120345;

        public static final int sdk_uc_skip_pass = 0x7f120346;

        public static final int sdk_uc_sptoken_invalid_hint = 0x7f120347;

        public static final int sdk_uc_status_unbound_tooltip = 0x7f120348;

        public static final int sdk_uc_switchaccount_title = 0x7f120349;

        public static final int sdk_uc_unbind_bound_email_label = 0x7f12034a;

        public static final int sdk_uc_unbind_bound_mobile_label = 0x7f12034b;

        public static final int sdk_uc_unbind_change_email_btn = 0x7f12034c;

        public static final int sdk_uc_unbind_confirm_btn = 0x7f12034d;

        public static final int sdk_uc_unbind_confirm_email_hint = 0x7f12034e;

        public static final int sdk_uc_unbind_confirm_email_title = 0x7f12034f;

        public static final int sdk_uc_unbind_confirm_mobile_hint = 0x7f120350;

        public static final int sdk_uc_unbind_confirm_mobile_title = 0x7f120351;

        public static final int sdk_uc_unbind_confirm_project_hint = 0x7f120352;

        public static final int sdk_uc_unbind_confirm_social_hint = 0x7f120353;

        public static final int sdk_uc_unbind_confirm_social_title = 0x7f120354;

        public static final int sdk_uc_unbind_success = 0x7f120356;

        public static final int sdk_uc_unbind_verify_email_hint = 0x7f120357;

        public static final int sdk_uc_unbind_verify_mobile_hint = 0x7f120358;

        public static final int sdk_uc_unverifyemail_hint = 0x7f120359;

        public static final int sdk_uc_unverifyemail_unboundmobile_hint = 0x7f12035a;

        public static final int sdk_uc_user_agreement_label = 0x7f12035b;

        public static final int sdk_uc_verification_verified = 0x7f120362;

        public static final int sdk_uc_verify_code_has_been_sent_mobile = 0x7f120363;

        public static final int sdk_uc_verify_email_confirmation_hint = 0x7f120364;

        public static final int sdk_uc_verify_email_input_hint = 0x7f120365;

        public static final int sdk_uc_visitoronly_banned_tip = 0x7f120366;

        public static final int sdk_uc_visitoronly_deleted_tip = 0x7f120367;

        public static final int sdk_uc_visitoronly_toast = 0x7f120368;

        public static final int sdk_uc_warmPrompt_title = 0x7f120369;

        public static final int sdk_verification_code_cannot_be_blank_message = 0x7f12036b;

        public static final int sdk_verification_code_has_been_sent_message = 0x7f12036c;

        public static final int sdk_verification_code_inputbox = 0x7f12036d;

        public static final int sdk_verification_code_invalid_message = 0x7f12036e;

        public static final int sdk_verification_code_will_be_sent_tooltip = 0x7f12036f;

        public static final int sdk_verify_security_pwd_hint = 0x7f120370;

        public static final int sdk_verify_security_pwd_title = 0x7f120371;

        public static final int sdk_vk_auth_failed_message = 0x7f120372;

        public static final int sdk_warning_title = 0x7f120373;

        public static final int sdk_web_page_load_error_info = 0x7f120374;

        public static final int sdk_wechat_auth_failed_message = 0x7f120375;

        public static final int sdk_wechat_circles_info = 0x7f120376;

        public static final int sdk_wechat_friends_info = 0x7f120377;

        public static final int sdk_wechat_info = 0x7f120378;

        public static final int sdk_wechat_not_install_message = 0x7f120379;

        public static final int sdk_whatsapp_info = 0x7f12037a;

        public static final int sdk_wxpay_info = 0x7f12037b;

        public static final int sdk_wxpay_recommend_message = 0x7f12037c;

        private string() {

        }
    }
}
