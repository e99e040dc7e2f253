package com.ixriza.sdk.report.base;

public final class R {
    public static final class string {
        public static final int kafka_key = 2131886297;
        private string() {}
    }
    public static final class xml {
        public static final int ctk_config = 2132082690;
        private xml() {}
    }

    private R() {}
}
