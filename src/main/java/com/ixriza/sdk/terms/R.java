package com.ixriza.sdk.terms;

public final class R {
    private R() {
    }

    public static final class animator {
        public static final int animation_button_scale = 2130837504;
        public static final int animation_button_scale_restore = 2130837505;
        public static final int animation_dialog_scale = 2130837506;
        public static final int animation_icon_scale = 2130837507;
        public static final int animation_icon_scale_restore = 2130837508;

        private animator() {
        }
    }

    public static final class attr {
        public static final int cusFontStyle = 2130968896;

        private attr() {
        }
    }

    public static final class color {
        public static final int clickSpanBg = 2131099728;
        public static final int clickSpanColor = 2131099729;
        public static final int omt_sdk_terms_background_content_color = 2131099991;
        public static final int omt_sdk_terms_color_btn_1 = 2131099992;
        public static final int omt_sdk_terms_color_btn_2 = 2131099993;
        public static final int omt_sdk_terms_color_white = 2131099994;
        public static final int omt_sdk_terms_content_color = 2131099995;
        public static final int omt_sdk_terms_content_color2 = 2131099996;
        public static final int omt_sdk_terms_tip_color = 2131099997;
        public static final int scrollerBg = 2131100060;

        private color() {
        }
    }

    public static final class drawable {
        public static final int btn_close = 2131230875;
        public static final int btn_confirm = 2131230876;
        public static final int btn_confirm_full = 2131230877;
        public static final int btn_refuse = 2131230882;
        public static final int confirm_bg = 2131230926;
        public static final int consent_checkbox = 2131230928;
        public static final int consent_checked = 2131230929;
        public static final int consent_uncheck = 2131230930;
        public static final int dialog_bg = 2131230937;

        private drawable() {
        }
    }

    public static final class id {
        public static final int agreementTx = 2131361880;
        public static final int btLl = 2131361944;
        public static final int closeFl = 2131361993;
        public static final int closeIv = 2131361990;
        public static final int cmpCollectContentTx = 2131361997;
        public static final int cmpConfirmContentTx = 2131361998;
        public static final int cmpSettingTx = 2131361999;
        public static final int collectCb = 2131362002;
        public static final int collectFl = 2131362003;
        public static final int collectTv = 2131362004;
        public static final int confirmTx = 2131362017;
        public static final int consentCmpLl = 2131362020;
        public static final int consentContentLl = 2131362021;
        public static final int consentScroller = 2131362022;
        public static final int container = 2131362026;
        public static final int contentFl = 2131362029;
        public static final int dialogLl = 2131362067;
        public static final int privacyCb = 2131362689;
        public static final int privacyFl = 2131362690;
        public static final int privacyLl = 2131362691;
        public static final int privacyTv = 2131362692;
        public static final int privacyTx = 2131362693;
        public static final int refuseTx = 2131362703;
        public static final int spacer = 2131362797;

        private id() {
        }
    }

    public static final class layout {
        public static final int dialog_system_confirm = 2131558459;
        public static final int fragment_base = 2131558472;
        public static final int fragment_collect = 2131558473;
        public static final int fragment_confirm = 2131558474;
        // 隐私弹框
        public static final int fragment_consent = 2131558475;
        public static final int fragment_consent_manager = 2131558476;

        private layout() {
        }
    }

    public static final class style {
        public static final int OmtSdkSystemDialogTheme = 2131951917;
        public static final int simpleDialogStyle = 2131952508;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CustomFonts_cusFontStyle = 0;
        public static final int[] CustomFonts = new int[]{2130968896};

        private styleable() {
        }
    }
}
