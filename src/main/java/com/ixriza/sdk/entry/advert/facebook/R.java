package com.ixriza.sdk.entry.advert.facebook;

public final class R {
    private R() {
    }

    public static final class xml {
        private xml() {
        }
        
        public static final int fb_ad_network_security_config = 2132082691;
    }
}
