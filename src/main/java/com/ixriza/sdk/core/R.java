package com.ixriza.sdk.core;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int omt_sdk_base_activity = 2131558608;
        public static final int omt_sdk_base_activity_header = 2131558609;
        public static final int omt_sdk_base_simple_progress_dialog = 2131558610;
        public static final int omt_sdk_notch_base_activity = 2131558611;
        public static final int ixriza_animated_send_button = 2131558612;

        private layout() {
        }
    }

    public static final class id {
        public static final int progress = 2131362665;
        public static final int constraintLayout = 2131362020;

        public static final int loading_iv = 2131362319;
        public static final int header_container = 2131362188;
        public static final int header_back_btn = 2131362186;
        public static final int header_title = 2131362189;
        public static final int root_container = 2131362697;
        public static final int content_container = 2131362028;
        public static final int content_tv = 2131362029;
        public static final int notch_container_top = 2131362619;
        public static final int notch_container_bottom = 2131362616;
        public static final int notch_container_right = 2131362618;
        public static final int notch_content_container = 2131362620;
        public static final int notch_container_left = 2131362617;

        private id() {
        }
    }
}
