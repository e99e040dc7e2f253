package com.ixriza.sdk.push.base;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int sdk_push_notification_channel_id = 0x7f120500;
        public static final int sdk_push_notification_channel_name = 0x7f120501;

        private string() {
        }
    }
}
