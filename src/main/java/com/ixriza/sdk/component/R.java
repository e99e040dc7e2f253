package com.ixriza.sdk.component;

public final class R {
    private R() {}

    public static final class id {
        public static final int debounced_click_time = 0x7f0a04c8;

        private id() {}

    }

    public static final class string {
        public static final int app_name = 0x7f120027;

        private string() {}

    }
}
