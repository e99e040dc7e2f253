package com.ixriza.sdk.entry.resources.mg;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int isNewUC = 2131362221;
    }
}
