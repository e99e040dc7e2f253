package com.ixriza.sdk.launch.base;

/**
 * The type R.
 *
 */
public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int ixriza_launch_picture_bg =
                2131100036;

        public static final int black =
                2131099708;

        public static final int white =
                2131100166;
    }

    public static final class id {
        private id() {
        }

        public static final int constraintLayout =
                2131362024;

        public static final int fullscreen_videoview =
                2131362179;
    }

    public static final class layout {
        private layout() {
        }

        public static final int launch_dialog_splash_video =
                2131558482;
    }
}
