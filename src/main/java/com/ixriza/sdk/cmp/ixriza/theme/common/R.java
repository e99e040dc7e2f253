package com.ixriza.sdk.cmp.ixriza.theme.common;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int clickSpanBg = 0x7f060050;
        public static final int clickSpanColor = 0x7f060051;
        public static final int scrollerBg = 0x7f06019c;

        private color() {
        }
    }


    public static final class drawable {
        public static final int cancel_bg = 0x7f0800a4;
        public static final int close = 0x7f0800a5;
        public static final int confirm_bg = 0x7f0800ce;
        public static final int consent_bg = 0x7f0800cf;
        public static final int consent_checkbox = 0x7f0800d0;
        public static final int consent_checked = 0x7f0800d1;
        public static final int consent_uncheck = 0x7f0800d2;
        public static final int main_bg = 0x7f08014b;

        private drawable() {
        }
    }
}
