package com.ixriza.sdk.component.networkanalytics;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 0x7f120027;

        private string() {
        }
    }
}
