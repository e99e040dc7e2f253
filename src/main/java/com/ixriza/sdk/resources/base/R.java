package com.ixriza.sdk.resources.base;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int omt_sdk_avatar_anim_slide_in_from_bottom = 2130772010;
        public static final int omt_sdk_avatar_ucrop_fade_in = 2130772011;

        private anim() {
        }
    }

    public static final class attr {
        public static final int buttonDrawablePadding = 2130968714;
        public static final int buttonLoadingCenter = 2130968717;
        public static final int buttonText = 2130968722;
        public static final int buttonTextColor = 2130968723;
        public static final int buttonTextIsBold = 2130968724;
        public static final int buttonTextSize = 2130968725;
        public static final int ucrop_artv_ratio_title = 2130969714;
        public static final int ucrop_artv_ratio_x = 2130969715;
        public static final int ucrop_artv_ratio_y = 2130969716;
        public static final int ucrop_aspect_ratio_x = 2130969717;
        public static final int ucrop_aspect_ratio_y = 2130969718;
        public static final int ucrop_dimmed_color = 2130969720;
        public static final int ucrop_frame_color = 2130969721;
        public static final int ucrop_frame_stroke_size = 2130969722;
        public static final int ucrop_grid_color = 2130969723;
        public static final int ucrop_grid_column_count = 2130969724;
        public static final int ucrop_grid_row_count = 2130969725;
        public static final int ucrop_grid_stroke_size = 2130969726;
        public static final int ucrop_oval_dimmed_layer = 2130969727;
        public static final int ucrop_show_frame = 2130969728;
        public static final int ucrop_show_grid = 2130969729;
        public static final int ucrop_show_oval_crop_frame = 2130969730;

        private attr() {
        }
    }

    public static final class color {
        public static final int omt_sdk_avatar_attention = 2131099952;
        public static final int omt_sdk_avatar_black = 2131099953;
        public static final int omt_sdk_avatar_translucence = 2131099954;
        public static final int omt_sdk_avatar_ucrop_color_default_crop_frame = 2131099955;
        public static final int omt_sdk_avatar_ucrop_color_default_crop_grid = 2131099956;
        public static final int omt_sdk_avatar_ucrop_color_default_dimmed = 2131099957;
        public static final int omt_sdk_avatar_ucrop_color_default_logo = 2131099958;
        public static final int omt_sdk_avatar_white = 2131099959;
        public static final int omt_sdk_black = 2131099960;
        public static final int omt_sdk_core_base_activity_header_title = 2131099961;
        public static final int omt_sdk_core_transparent = 2131099962;
        public static final int omt_sdk_entry_bind_safe_password_content = 2131099964;
        public static final int omt_sdk_entry_button = 2131099965;
        public static final int omt_sdk_entry_facebook_logout = 2131099966;
        public static final int omt_sdk_entry_facebook_share_input_hint = 2131099967;
        public static final int omt_sdk_entry_facebook_share_main_text = 2131099968;
        public static final int omt_sdk_entry_facebook_share_other_text = 2131099969;
        public static final int omt_sdk_entry_guest_info_content = 2131099970;
        public static final int omt_sdk_entry_guest_info_warning_content = 2131099971;
        public static final int omt_sdk_entry_switch_account_content = 2131099972;
        public static final int omt_sdk_entry_tip = 2131099973;
        public static final int omt_sdk_entry_user_info_item_content = 2131099974;
        public static final int omt_sdk_entry_user_info_item_content_unable = 2131099975;
        public static final int omt_sdk_entry_user_info_item_logout_content = 2131099976;
        public static final int omt_sdk_entry_user_info_item_state_content = 2131099977;
        public static final int omt_sdk_entry_user_info_item_underline_button = 2131099978;
        public static final int omt_sdk_share_main_text = 2131099979;
        public static final int omt_sdk_share_picker_dialog_divider = 2131099980;
        public static final int omt_sdk_uc_background_dark = 2131099992;
        public static final int omt_sdk_uc_bindtext = 2131099993;
        public static final int omt_sdk_uc_common_text = 2131099994;
        public static final int omt_sdk_uc_dialog_button = 2131099995;
        public static final int omt_sdk_uc_dialog_content = 2131099996;
        public static final int omt_sdk_uc_dialog_divide_line = 2131099997;
        public static final int omt_sdk_uc_dialog_email_list_bg = 2131099998;
        public static final int omt_sdk_uc_dialog_email_list_item_content = 2131099999;
        public static final int omt_sdk_uc_dialog_link_hint_text = 2131100000;
        public static final int omt_sdk_uc_dialog_login_bottom_bg = 2131100001;
        public static final int omt_sdk_uc_dialog_textfield_placeholder = 2131100002;
        public static final int omt_sdk_uc_dialog_textfield_text = 2131100003;
        public static final int omt_sdk_uc_dialog_titile = 2131100004;
        public static final int omt_sdk_uc_dialog_title = 2131100005;
        public static final int omt_sdk_uc_dialog_underline_button_additional = 2131100006;
        public static final int omt_sdk_uc_dialog_underline_button_normal = 2131100007;
        public static final int omt_sdk_uc_dialog_warning_content = 2131100008;
        public static final int omt_sdk_uc_gold_port = 2131100009;
        public static final int omt_sdk_uc_guest_info_warning_content = 2131100010;
        public static final int omt_sdk_uc_handlebutton = 2131100011;
        public static final int omt_sdk_uc_item_divider_line = 2131100012;
        public static final int omt_sdk_uc_login_pull_frame_port = 2131100013;
        public static final int omt_sdk_uc_logined = 2131100014;
        public static final int omt_sdk_uc_main_text = 2131100015;
        public static final int omt_sdk_uc_nickname = 2131100016;
        public static final int omt_sdk_uc_page_bg = 2131100017;
        public static final int omt_sdk_uc_passport_title = 2131100018;
        public static final int omt_sdk_uc_prompt_dialog_content = 2131100019;
        public static final int omt_sdk_uc_prompt_dialog_title = 2131100020;
        public static final int omt_sdk_uc_resend_light = 2131100021;
        public static final int omt_sdk_uc_status = 2131100022;
        public static final int omt_sdk_uc_status_normal = 2131100023;
        public static final int omt_sdk_uc_unbond = 2131100024;
        public static final int omt_sdk_uc_user_bind_pwd_tip = 2131100025;
        public static final int omt_sdk_uc_user_list_bg = 2131100026;
        public static final int omt_sdk_uc_user_list_text = 2131100027;
        public static final int omt_sdk_uc_warning_text = 2131100028;
        public static final int omt_sdk_white = 2131100029;

        private color() {
        }
    }

    public static final class dimen {
        public static final int omt_sdk_avatar_common_margin = 2131165663;
        public static final int omt_sdk_avatar_grid_expected_size = 2131165664;
        public static final int omt_sdk_avatar_ucrop_default_crop_frame_stoke_width = 2131165665;
        public static final int omt_sdk_avatar_ucrop_default_crop_grid_stoke_width = 2131165666;
        public static final int omt_sdk_avatar_ucrop_height_crop_aspect_ratio_text = 2131165667;
        public static final int omt_sdk_avatar_ucrop_height_divider_shadow = 2131165668;
        public static final int omt_sdk_avatar_ucrop_height_horizontal_wheel_progress_line = 2131165669;
        public static final int omt_sdk_avatar_ucrop_height_wrapper_controls = 2131165670;
        public static final int omt_sdk_avatar_ucrop_height_wrapper_states = 2131165671;
        public static final int omt_sdk_avatar_ucrop_margin_horizontal_wheel_progress_line = 2131165672;
        public static final int omt_sdk_avatar_ucrop_margit_top_widget_text = 2131165673;
        public static final int omt_sdk_avatar_ucrop_padding_crop_frame = 2131165674;
        public static final int omt_sdk_avatar_ucrop_size_dot_scale_text_view = 2131165675;
        public static final int omt_sdk_avatar_ucrop_size_wrapper_rotate_button = 2131165676;
        public static final int omt_sdk_avatar_ucrop_text_size_widget_text = 2131165677;
        public static final int omt_sdk_avatar_ucrop_width_horizontal_wheel_progress_line = 2131165678;
        public static final int omt_sdk_core_base_dialog_min_width_major = 2131165679;
        public static final int omt_sdk_core_base_dialog_min_width_minor = 2131165680;
        public static final int omt_sdk_entry_account_bind_margin_bottom = 2131165681;
        public static final int omt_sdk_entry_account_bind_margin_top = 2131165682;
        public static final int omt_sdk_entry_account_message_item_divide_line_height = 2131165683;
        public static final int omt_sdk_entry_account_message_item_drawable_padding = 2131165684;
        public static final int omt_sdk_entry_account_message_item_edge = 2131165685;
        public static final int omt_sdk_entry_account_message_item_edge_big = 2131165686;
        public static final int omt_sdk_entry_account_message_item_edge_small = 2131165687;
        public static final int omt_sdk_entry_account_message_item_facebook_edge = 2131165688;
        public static final int omt_sdk_entry_account_message_item_max_width = 2131165689;
        public static final int omt_sdk_entry_account_message_item_min_height = 2131165690;
        public static final int omt_sdk_entry_account_message_item_padding = 2131165691;
        public static final int omt_sdk_entry_account_message_item_padding_small = 2131165692;
        public static final int omt_sdk_entry_account_message_padding_top = 2131165693;
        public static final int omt_sdk_entry_account_message_text = 2131165694;
        public static final int omt_sdk_entry_account_security_pwd_margin = 2131165695;
        public static final int omt_sdk_entry_account_type_hint_text_margin = 2131165696;
        public static final int omt_sdk_entry_account_type_item_margin = 2131165698;
        public static final int omt_sdk_entry_account_type_item_text_edge = 2131165699;
        public static final int omt_sdk_entry_account_type_item_text_min_width = 2131165700;
        public static final int omt_sdk_entry_account_type_left_right_margin = 2131165701;
        public static final int omt_sdk_entry_base_dialog_padding = 2131165703;
        public static final int omt_sdk_entry_google_logout_edge = 2131165704;
        public static final int omt_sdk_entry_google_logout_edge_big = 2131165705;
        public static final int omt_sdk_entry_google_tip_buttons_margin_bottom = 2131165706;
        public static final int omt_sdk_entry_google_tip_text_line_extra = 2131165707;
        public static final int omt_sdk_entry_google_tip_text_margin_bottom = 2131165708;
        public static final int omt_sdk_entry_google_tip_text_margin_top = 2131165709;
        public static final int omt_sdk_entry_google_tip_text_max_width = 2131165710;
        public static final int omt_sdk_entry_guest_hint_edge = 2131165711;
        public static final int omt_sdk_entry_guest_hint_text_edge = 2131165712;
        public static final int omt_sdk_entry_guest_hint_text_padding_bottom = 2131165713;
        public static final int omt_sdk_entry_guest_padding_top = 2131165714;
        public static final int omt_sdk_entry_lr_padding = 2131165715;
        public static final int omt_sdk_entry_main_account_padding = 2131165716;
        public static final int omt_sdk_entry_main_buttons_margin_top = 2131165717;
        public static final int omt_sdk_entry_main_new_game_button_margin_top = 2131165718;
        public static final int omt_sdk_main_text = 2131165722;
        public static final int omt_sdk_uc_arrow_size = 2131165723;
        public static final int omt_sdk_uc_choose_account_type_hint = 2131165724;
        public static final int omt_sdk_uc_delete_size = 2131165725;
        public static final int omt_sdk_uc_dialog_button_drawable_padding = 2131165726;
        public static final int omt_sdk_uc_dialog_button_lr_padding = 2131165727;
        public static final int omt_sdk_uc_dialog_button_margin_top = 2131165728;
        public static final int omt_sdk_uc_dialog_diff_margin = 2131165729;
        public static final int omt_sdk_uc_dialog_input_area_lr_padding = 2131165730;
        public static final int omt_sdk_uc_dialog_input_area_min_height = 2131165731;
        public static final int omt_sdk_uc_dialog_lr_margin = 2131165732;
        public static final int omt_sdk_uc_dialog_padding_bottom = 2131165733;
        public static final int omt_sdk_uc_dialog_round_bg_radius = 2131165734;
        public static final int omt_sdk_uc_dialog_title_divider_margin_bottom = 2131165735;
        public static final int omt_sdk_uc_dialog_title_margin_bottom = 2131165736;
        public static final int omt_sdk_uc_dialog_title_margin_top = 2131165737;
        public static final int omt_sdk_uc_dialog_title_margintop = 2131165738;
        public static final int omt_sdk_uc_dialog_title_size = 2131165739;
        public static final int omt_sdk_uc_divide_line_height = 2131165740;
        public static final int omt_sdk_uc_driver_width = 2131165741;
        public static final int omt_sdk_uc_edit_text_margin = 2131165742;
        public static final int omt_sdk_uc_edittext_height = 2131165743;
        public static final int omt_sdk_uc_email_item_min_height = 2131165744;
        public static final int omt_sdk_uc_email_item_padding = 2131165745;
        public static final int omt_sdk_uc_login_button_width = 2131165746;
        public static final int omt_sdk_uc_login_dialog_input_margin_bottom = 2131165747;
        public static final int omt_sdk_uc_login_dialog_padding_bottom = 2131165748;
        public static final int omt_sdk_uc_login_divide_line_margin_top = 2131165749;
        public static final int omt_sdk_uc_login_link_edge = 2131165750;
        public static final int omt_sdk_uc_login_others_edge = 2131165751;
        public static final int omt_sdk_uc_login_others_height = 2131165752;
        public static final int omt_sdk_uc_main_text_big = 2131165753;
        public static final int omt_sdk_uc_main_text_small = 2131165754;
        public static final int omt_sdk_uc_pwd_input_ed = 2131165755;
        public static final int omt_sdk_uc_resend_btn_margin = 2131165756;
        public static final int omt_sdk_uc_reset_pwd_count_down = 2131165757;
        public static final int omt_sdk_uc_third_login_tip_text_margin_top = 2131165758;
        public static final int omt_sdk_uc_tip_dialog_button_group_margin_bottom = 2131165759;
        public static final int omt_sdk_uc_tip_dialog_button_group_margin_top = 2131165760;
        public static final int omt_sdk_uc_tip_dialog_button_right_margin = 2131165761;
        public static final int omt_sdk_uc_tip_dialog_content_line_spacing_extra = 2131165762;
        public static final int omt_sdk_uc_tip_dialog_content_margin = 2131165763;
        public static final int omt_sdk_uc_tip_dialog_edge = 2131165764;
        public static final int omt_sdk_uc_tip_dialog_title = 2131165765;
        public static final int omt_sdk_uc_tip_dialog_title_margin_top = 2131165766;
        public static final int omt_sdk_uc_verify_question_icon_margin = 2131165767;
        public static final int omt_sdk_uc_verify_question_icon_padding = 2131165768;
        public static final int omt_sdk_uc_version_code_send_button_edge = 2131165769;
        public static final int omt_sdk_uc_version_code_width = 2131165770;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int omt_sdk_avatar_btn_crop = 2131231253;
        public static final int omt_sdk_avatar_btn_picture_select = 2131231254;
        public static final int omt_sdk_avatar_header_border = 2131231255;
        public static final int omt_sdk_core_base_activity_header_back_btn = 2131231256;
        public static final int omt_sdk_core_base_activity_header_back_btn_normal = 2131231257;
        public static final int omt_sdk_core_base_activity_header_back_btn_pressed = 2131231258;
        public static final int omt_sdk_core_base_activity_header_bg = 2131231259;
        public static final int omt_sdk_entry_account_message_bg = 2131231260;
        public static final int omt_sdk_entry_bind_btn = 2131231261;
        public static final int omt_sdk_entry_bind_btn_normal = 2131231262;
        public static final int omt_sdk_entry_bind_btn_pressed = 2131231263;
        public static final int omt_sdk_entry_check_button = 2131231264;
        public static final int omt_sdk_entry_check_off = 2131231265;
        public static final int omt_sdk_entry_check_open = 2131231266;
        public static final int omt_sdk_entry_google_play_black = 2131231267;
        public static final int omt_sdk_entry_instagram_black = 2131231268;
        public static final int omt_sdk_entry_line = 2131231269;
        public static final int omt_sdk_entry_logo_email = 2131231270;
        public static final int omt_sdk_entry_logo_facebook = 2131231271;
        public static final int omt_sdk_entry_logo_google = 2131231272;
        public static final int omt_sdk_entry_logo_instagram = 2131231273;
        public static final int omt_sdk_entry_logo_qq = 2131231274;
        public static final int omt_sdk_entry_logo_wechat = 2131231275;
        public static final int omt_sdk_entry_question = 2131231276;
        public static final int omt_sdk_entry_switch_or_new_account_btn_normal = 2131231277;
        public static final int omt_sdk_entry_switch_or_new_account_btn_pressed = 2131231278;
        public static final int omt_sdk_entry_switch_or_new_account_button = 2131231279;
        public static final int omt_sdk_icon = 2131231280;
        public static final int omt_sdk_share_default = 2131231282;
        public static final int omt_sdk_share_facebook = 2131231283;
        public static final int omt_sdk_share_instagram = 2131231284;
        public static final int omt_sdk_share_twitter = 2131231285;
        public static final int omt_sdk_share_whatsapp = 2131231286;
        public static final int omt_sdk_uc_btn_disabled = 2131231295;
        public static final int omt_sdk_uc_btn_normal = 2131231296;
        public static final int omt_sdk_uc_btn_pressed = 2131231297;
        public static final int omt_sdk_uc_button = 2131231298;
        public static final int omt_sdk_uc_dialog_back = 2131231299;
        public static final int omt_sdk_uc_dialog_bg = 2131231300;
        public static final int omt_sdk_uc_dialog_btn_cancel = 2131231301;
        public static final int omt_sdk_uc_dialog_btn_cancel_pressed = 2131231302;
        public static final int omt_sdk_uc_dialog_btn_confirm = 2131231303;
        public static final int omt_sdk_uc_dialog_btn_confirm_pressed = 2131231304;
        public static final int omt_sdk_uc_dialog_cancel_btn = 2131231305;
        public static final int omt_sdk_uc_dialog_close = 2131231306;
        public static final int omt_sdk_uc_dialog_confirm_btn = 2131231307;
        public static final int omt_sdk_uc_dialog_second_title = 2131231308;
        public static final int omt_sdk_uc_email_delete = 2131231309;
        public static final int omt_sdk_uc_email_down_arrow = 2131231310;
        public static final int omt_sdk_uc_email_email = 2131231311;
        public static final int omt_sdk_uc_email_icon = 2131231312;
        public static final int omt_sdk_uc_email_login_email_list_bg = 2131231313;
        public static final int omt_sdk_uc_email_up_arrow = 2131231314;
        public static final int omt_sdk_uc_email_verify_email_question = 2131231315;
        public static final int omt_sdk_uc_fb_icon = 2131231316;
        public static final int omt_sdk_uc_gc_icon = 2131231317;
        public static final int omt_sdk_uc_hint = 2131231318;
        public static final int omt_sdk_uc_huawei_icon = 2131231319;
        public static final int omt_sdk_uc_inputbox = 2131231320;
        public static final int omt_sdk_uc_loading_white = 2131231321;
        public static final int omt_sdk_uc_pwd = 2131231322;
        public static final int omt_sdk_uc_pwd_hide = 2131231323;
        public static final int omt_sdk_uc_pwd_selector = 2131231324;
        public static final int omt_sdk_uc_pwd_show = 2131231325;
        public static final int omt_sdk_uc_qq_icon = 2131231326;
        public static final int omt_sdk_uc_tip_dialog_bg = 2131231327;
        public static final int omt_sdk_uc_tip_dialog_btn_cancel = 2131231328;
        public static final int omt_sdk_uc_tip_dialog_btn_cancel_press = 2131231329;
        public static final int omt_sdk_uc_tip_dialog_btn_confirm = 2131231330;
        public static final int omt_sdk_uc_tip_dialog_btn_pressed = 2131231331;
        public static final int omt_sdk_uc_tip_dialog_cancel_btn = 2131231332;
        public static final int omt_sdk_uc_tip_dialog_confirm_btn = 2131231333;
        public static final int omt_sdk_uc_vcode = 2131231334;
        public static final int omt_sdk_uc_wechat_icon = 2131231335;
        public static final int ixriza_logo_huawei = 2131231338;
        public static final int ixriza_logo_qq = 2131231339;
        public static final int ixriza_logo_wechat = 2131231340;

        private drawable() {
        }
    }

    public static final class font {
        public static final int copperplate_gothic_bold = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static final int bottom_operation = 2131361933;
        public static final int security_pwd_vs = 2131362736;

        private id() {
        }
    }

    public static final class style {
        public static final int OmtSdkCoreActivityTranslucentTheme = 2131951899;
        public static final int OmtSdkCoreBaseActivityFloatTransparentTheme = 2131951900;
        public static final int OmtSdkCoreBaseActivityHeaderBackBtn = 2131951901;
        public static final int OmtSdkCoreBaseActivityHeaderBg = 2131951902;
        public static final int OmtSdkCoreBaseActivityHeaderTitle = 2131951903;
        public static final int OmtSdkCoreBaseActivityTheme = 2131951904;
        public static final int OmtSdkCoreBaseDialogActivityTheme = 2131951905;
        public static final int OmtSdkCoreBaseDialogTheme = 2131951906;
        public static final int OmtSdkEntryButtonText = 2131951908;
        public static final int OmtSdkEntryGuestInfoContent = 2131951909;
        public static final int OmtSdkEntryInfoItemContent = 2131951910;
        public static final int OmtSdkEntryInfoItemLinkButton = 2131951911;
        public static final int OmtSdkEntrySwitchAccountContent = 2131951912;
        public static final int OmtSdkEntrySwitchAccountSafePasswordContent = 2131951913;
        public static final int OmtSdkEntrySwitchOrNewAccountButton = 2131951914;
        public static final int OmtSdkPushNotificationTime = 2131951915;
        public static final int OmtSdkPushNotificationTitle = 2131951916;
        public static final int OmtSdkUcDialog = 2131951918;
        public static final int OmtSdkUcDialogButton = 2131951919;
        public static final int OmtSdkUcDialogCancelButton = 2131951920;
        public static final int OmtSdkUcDialogConfirmButton = 2131951921;
        public static final int OmtSdkUcDialogConfirmSendButton = 2131951922;
        public static final int OmtSdkUcDialogContent = 2131951923;
        public static final int OmtSdkUcDialogEditText = 2131951924;
        public static final int OmtSdkUcDialogInputArea = 2131951925;
        public static final int OmtSdkUcDialogLinkAdditionalButton = 2131951926;
        public static final int OmtSdkUcDialogLinkButton = 2131951927;
        public static final int OmtSdkUcDialogSendButton = 2131951928;
        public static final int OmtSdkUcDialogTitle = 2131951929;
        public static final int OmtSdkUcDialogTitleDivider = 2131951930;
        public static final int OmtSdkUcDialogWarningContent = 2131951931;
        public static final int OmtSdkUcEmailDialog = 2131951932;
        public static final int OmtSdkUcQQWXCallbackActivityStyle = 2131951933;
        public static final int OmtSdkUcQQWXCallbackActivityWindowAnimationStyle = 2131951934;
        public static final int OmtSdkUcTipDialogCancelButton = 2131951935;
        public static final int OmtSdkUcTipDialogConfirmButton = 2131951936;
        public static final int IxriZaEntryBindButton = 2131951937;

        private style() {
        }
    }

    public static final class styleable {
        public static final int SendButtonStyle_buttonDrawablePadding = 0;
        public static final int SendButtonStyle_buttonLoadingCenter = 1;
        public static final int SendButtonStyle_buttonText = 2;
        public static final int SendButtonStyle_buttonTextColor = 3;
        public static final int SendButtonStyle_buttonTextIsBold = 4;
        public static final int SendButtonStyle_buttonTextSize = 5;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title = 0;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x = 1;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y = 2;
        public static final int ucrop_UCropView_ucrop_aspect_ratio_x = 0;
        public static final int ucrop_UCropView_ucrop_aspect_ratio_y = 1;
        public static final int ucrop_UCropView_ucrop_circle_dimmed_layer = 2;
        public static final int ucrop_UCropView_ucrop_dimmed_color = 3;
        public static final int ucrop_UCropView_ucrop_frame_color = 4;
        public static final int ucrop_UCropView_ucrop_frame_stroke_size = 5;
        public static final int ucrop_UCropView_ucrop_grid_color = 6;
        public static final int ucrop_UCropView_ucrop_grid_column_count = 7;
        public static final int ucrop_UCropView_ucrop_grid_row_count = 8;
        public static final int ucrop_UCropView_ucrop_grid_stroke_size = 9;
        public static final int ucrop_UCropView_ucrop_oval_dimmed_layer = 10;
        public static final int ucrop_UCropView_ucrop_show_frame = 11;
        public static final int ucrop_UCropView_ucrop_show_grid = 12;
        public static final int ucrop_UCropView_ucrop_show_oval_crop_frame = 13;
        public static final int[] SendButtonStyle = {R.attr.buttonDrawablePadding, R.attr.buttonLoadingCenter, R.attr.buttonText, R.attr.buttonTextColor, R.attr.buttonTextIsBold, R.attr.buttonTextSize};
        public static final int[] ucrop_AspectRatioTextView = {R.attr.ucrop_artv_ratio_title, R.attr.ucrop_artv_ratio_x, R.attr.ucrop_artv_ratio_y};
        public static final int[] ucrop_UCropView = {R.attr.ucrop_aspect_ratio_x, R.attr.ucrop_aspect_ratio_y, 2130969719, R.attr.ucrop_dimmed_color, R.attr.ucrop_frame_color, R.attr.ucrop_frame_stroke_size, R.attr.ucrop_grid_color, R.attr.ucrop_grid_column_count, R.attr.ucrop_grid_row_count, R.attr.ucrop_grid_stroke_size, R.attr.ucrop_oval_dimmed_layer, R.attr.ucrop_show_frame, R.attr.ucrop_show_grid, R.attr.ucrop_show_oval_crop_frame};

        private styleable() {
        }
    }
}
