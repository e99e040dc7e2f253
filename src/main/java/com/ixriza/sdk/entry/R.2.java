package com.ixriza.sdk.entry;

public final class R {

    private R() {
    }


    public static final class id {
        private id() {
        }
        public static final int omt_uc_status = 2131362629;
    }

    public static final class xml {
        public static final int network_security_config = 2132082696;
        private xml() {
        }
    }

}
