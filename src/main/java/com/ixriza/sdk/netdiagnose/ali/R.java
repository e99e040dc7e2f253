package com.ixriza.sdk.netdiagnose.ali;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int dialogFragment_theme = 2131952499;
        public static final int confirm_theme = 2131952498;

        private style() {
        }
    }
    public static final class layout {

        public static final int dialog_confirm = 2131558456;
        public static final int dialog_diagnose = 2131558457;
        public static final int view_diagnose_progress = 2131558751;
        private layout() {
        }
    }
    public static final class mipmap {
        public static final int close = 2131689477;
        public static final int complete = 2131689478;
        public static final int diagnose_bg = 2131689479;
        public static final int diagnose_default = 2131689480;
        private mipmap() {
        }
    }
    public static final class dimen {

        public static final int diagnose_complete_size = 2131165353;
        public static final int diagnose_progress_size = 2131165354;
        public static final int diagnose_progress_tx_size = 2131165355;
        public static final int diagnose_view_size = 2131165356;
        private dimen() {
        }
    }
    public static final class drawable {

        public static final int anim = 2131230818;
        public static final int diagnose_bg = 2131230935;
        public static final int dialog_cancel_btn_normal = 2131230937;
        public static final int dialog_cancel_btn_pressed = 2131230938;
        public static final int dialog_cancel_btn_selector = 2131230939;
        public static final int dialog_done_btn_disabled = 2131230940;
        public static final int dialog_done_btn_normal = 2131230941;
        public static final int dialog_done_btn_pressed = 2131230942;
        public static final int dialog_done_btn_selector = 2131230943;
        public static final int progress0 = 2131231343;
        public static final int progress1 = 2131231344;
        public static final int progress2 = 2131231345;
        public static final int progress3 = 2131231346;
        private drawable() {
        }
    }
    public static final class id {
        public static final int root_container = 2131362697;
        public static final int content = 2131362024;
        public static final int tips = 2131362847;
        public static final int title = 2131362849;
        public static final int statusTv = 2131362789;
        public static final int confirmTv = 2131362012;
        public static final int diagnoseBtn = 2131362062;
        public static final int cancelTv = 2131361963;
        public static final int closeIv = 2131361990;
        public static final int state_init_iv = 2131362784;
        public static final int state_executing_diagnose = 2131362783;
        public static final int state_complete_iv = 2131362782;
        public static final int text_diagnose_progress = 2131362830;
        public static final int progress = 2131362665;
        public static final int iv_progress = 2131362253;
        private id() {
        }
    }
}
