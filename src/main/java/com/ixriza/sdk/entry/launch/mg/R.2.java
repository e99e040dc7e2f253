package com.ixriza.sdk.entry.launch.mg;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int isNewUC = 2131362221;
    }
}
