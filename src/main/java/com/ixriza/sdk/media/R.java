package com.ixriza.sdk.media;

public final class R {
    private R() {}

    public static final class color {
        public static final int picker_bg;
        public static final int picker_dialog_button_tx;
        public static final int picker_forbid_select_bg;
        public static final int picker_manager_tx;
        public static final int picker_multi_bg;
        public static final int picker_selected_bg;
        public static final int picker_selected_tx;
        public static final int picker_sure;
        public static final int picker_tip_bg;
        public static final int picker_tip_tx;
        public static final int picker_video_time;

        private color() {}

        static {
            picker_bg = 2131100030;
            picker_dialog_button_tx = 2131100031;
            picker_forbid_select_bg = 2131100032;
            picker_manager_tx = 2131100033;
            picker_multi_bg = 2131100034;
            picker_selected_bg = 2131100035;
            picker_selected_tx = 2131100036;
            picker_sure = 2131100037;
            picker_tip_bg = 2131100038;
            picker_tip_tx = 2131100039;
            picker_video_time = 2131100040;
        }
    }

    public static final class drawable {
        public static final int sure;

        private drawable() {}

        static {
            sure = 2131231352;
        }
    }

    public static final class id {
        public static final int chooseIv;
        public static final int descTx;
        public static final int duration;
        public static final int imageView;
        public static final int mask;
        public static final int mediaRv;
        public static final int messageTextView;
        public static final int multiChooseTv;
        public static final int multiCl;
        public static final int multiSureTv;
        public static final int negativeButton;
        public static final int positiveButton;
        public static final int requestBt;
        public static final int tipLl;
        public static final int topBackLl;

        private id() {}

        static {
            chooseIv = 2131361982;
            duration = 2131362083;
            imageView = 2131362205;
            mask = 2131362324;
            negativeButton = 2131362605;
            positiveButton = 2131362654;
            descTx = 2131362055;
            mediaRv = 2131362534;
            messageTextView = 2131362541;
            multiChooseTv = 2131362590;
            multiCl = 2131362591;
            multiSureTv = 2131362592;
            requestBt = 2131362677;
            tipLl = 2131362845;
            topBackLl = 2131362857;
        }
    }

    public static final class layout {
        public static final int dialog_setting;
        public static final int fragment_picker;
        public static final int item_media;

        private layout() {}

        static {
            dialog_setting = 2131558458;
            fragment_picker = 2131558477;
            item_media = 2131558481;
        }
    }

    public static final class mipmap {
        public static final int selected;
        public static final int topback;

        private mipmap() {}

        static {
            selected = 2131689518;
            topback = 2131689519;
        }
    }

    public static final class string {
        public static final int sdk_media_message_multi_choose;
        public static final int sdk_media_message_multi_sure;
        public static final int sdk_media_message_photo_beyondSize;
        public static final int sdk_media_message_video_beyondSize;
        public static final int sdk_media_message_video_beyondTime;
        public static final int sdk_media_message_video_pickFail;
        public static final int sdk_media_permission_allow_partial;
        public static final int sdk_media_permission_cancel;
        public static final int sdk_media_permission_disallow_setting;
        public static final int sdk_media_permission_manager;
        public static final int sdk_media_permission_setting;

        private string() {}

        static {
            sdk_media_message_multi_choose = 2131886548;
            sdk_media_message_multi_sure = 2131886549;
            sdk_media_message_photo_beyondSize = 2131886551;
            sdk_media_message_video_beyondSize = 2131886555;
            sdk_media_message_video_beyondTime = 2131886556;
            sdk_media_message_video_pickFail = 2131886557;
            sdk_media_permission_allow_partial = 2131886558;
            sdk_media_permission_cancel = 2131886559;
            sdk_media_permission_disallow_setting = 2131886560;
            sdk_media_permission_manager = 2131886561;
            sdk_media_permission_setting = 2131886562;
        }
    }

    public static final class style {
        public static final int PickerDialog;

        private style() {}

        static {
            PickerDialog = 2131951938;
        }
    }

    public static final class xml {
        public static final int file_paths;
        public static final int media_file_paths;

        private xml() {}

        static {
            file_paths = 2132082692;
            media_file_paths = 2132082695;
        }
    }
}
