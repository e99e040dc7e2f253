package com.ixriza.sdk.mediakit.gallery;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int sdk_media_permission_allow_partial = 2131886558;
        public static final int sdk_media_permission_manager = 2131886561;
        public static final int sdk_media_permission_disallow_setting = 2131886560;
        public static final int sdk_media_permission_setting = 2131886562;
        public static final int sdk_media_message_photo_beyondSize = 2131886551;
        public static final int sdk_media_message_multi_choose = 2131886548;
        public static final int sdk_media_message_networkFail = 2131886550;
        public static final int sdk_media_message_serverFail = 2131886552;
        public static final int sdk_media_message_uploadFail = 2131886553;
        public static final int sdk_media_message_uploadTimeout = 2131886554;
        public static final int sdk_media_message_video_beyondSize = 2131886555;
        public static final int sdk_media_message_video_beyondTime = 2131886556;
        public static final int sdk_media_message_video_pickFail = 2131886557;

        private string() {
        }
    }
}
