package com.ixriza.sdk.entry;

/**
 * The type R.
 *
 */
public final class R {
    private R() {
    }

    /**
     * The type Id.
     *
     */
    public static final class id {
        public static final int omt_uc_status = 2131362658;

        private id() {
        }
    }

    /**
     * The type Xml.
     *
     */
    public static final class xml {
        public static final int network_security_config = 2132082696;

        private xml() {
        }
    }
}
