package com.ixriza.sdk.component.permission;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int omt_sdk_cpt_permission_transparent = 0x7f060141;

        private color() {
        }
    }


    public static final class drawable {
        public static final int permission_bg = 0x7f08026f;

        private drawable() {
        }
    }

    public static final class id {
        public static final int closeTv = 0x7f0a00cb;
        public static final int container = 0x7f0a00ea;
        public static final int contentTv = 0x7f0a00ef;
        public static final int guideDialog = 0x7f0a018e;
        public static final int settingTv = 0x7f0a03da;
        public static final int spacer = 0x7f0a03ed;
        public static final int tipsTx = 0x7f0a0443;

        private id() {
        }
    }


    public static final class layout {
        public static final int permission_fragment = 0x7f0d00db;

        private layout() {
        }
    }


    public static final class string {
        public static final int sdk_permission_album_denied_tip = 0x7f120224;
        public static final int sdk_permission_audio_bluetooth_denied_tip = 0x7f120225;
        public static final int sdk_permission_audio_denied_tip = 0x7f120227;
        public static final int sdk_permission_camera_denied_tip = 0x7f12022b;
        public static final int sdk_permission_close = 0x7f12022e;
        public static final int sdk_permission_setting = 0x7f12023a;

        private string() {
        }
    }

    public static final class style {
        public static final int OmtSdkCptPermissionActivityTheme = 0x7f130123;

        private style() {
        }
    }
}
