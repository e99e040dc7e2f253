package com.ixriza.sdk.push.firebase;

public final class R {

    private R() {
    }

    public static final class layout {

        public static final int activity_launcher = 0x7f0d001c;

        private layout() {
        }
    }
}
