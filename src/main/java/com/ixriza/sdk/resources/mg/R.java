package com.ixriza.sdk.resources.mg;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int uc_common_logo = 2131231471;
        public static final int uc_common_logo_cn = 2131231472;
        public static final int uc_login_dialog_logo = 2131231553;
        public static final int uc_login_dialog_logo_cn = 2131231554;
    }
}
