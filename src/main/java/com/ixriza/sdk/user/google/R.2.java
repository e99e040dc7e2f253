package com.ixriza.sdk.user.google;

public final class R {
    private R() {
    }

    public static final class layout {
        private layout() {
        }

        public final static int ixriza_user_login_google_tip = 0x7f0d00da;
    }

    public static final class id {
        private id() {
        }

        public final static int btnContinue = 0x7f0a009d;
        public final static int btnSwitch = 0x7f0a00a5;
        public final static int warn_text_tv = 0x7f0a0484;
    }
}
