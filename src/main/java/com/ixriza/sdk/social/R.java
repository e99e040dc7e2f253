package com.ixriza.sdk.social;

public final class R {
  private R() {}

  public static final class anim {
    public static final int enter = 2130772002;

    public static final int exit = 2130772003;

    private anim() {}
  }

  public static final class color {
    public static final int omt_sdk_social_webview_fail_bg = 2131099987;

    public static final int omt_sdk_social_webview_header_bg = 2131099988;

    public static final int omt_sdk_social_webview_load_status_back_text = 2131099989;

    public static final int omt_sdk_social_webview_load_status_text = 2131099990;

    private color() {}
  }

  public static final class drawable {
    public static final int btn_retry = 2131230883;

    public static final int omt_sdk_progress_horizontal = 2131231282;

    public static final int omt_sdk_social_open_failed = 2131231288;

    public static final int omt_sdk_social_webview_circle_loading = 2131231289;

    public static final int omt_sdk_social_webview_header_back_btn = 2131231290;

    public static final int omt_sdk_social_webview_header_close_btn = 2131231291;

    public static final int omt_sdk_social_webview_load_error = 2131231292;

    public static final int omt_sdk_social_webview_load_error_back_btn_icon = 2131231293;

    public static final int omt_sdk_social_webview_load_progress = 2131231294;

    public static final int omt_sdk_social_webview_no_network = 2131231295;

    public static final int sdk_web_loading = 2131231352;

    private drawable() {}
  }

  public static final class id {
    public static final int containerLl = 2131362027;

    public static final int header_back_btn = 2131362193;

    public static final int header_close_btn = 2131362194;

    public static final int header_title = 2131362196;

    public static final int line = 2131362291;

    public static final int llFail = 2131362309;

    public static final int loading = 2131362347;

    public static final int rootView = 2131362730;

    public static final int tvLoadFailed = 2131362933;

    public static final int tvRetry = 2131362947;

    public static final int web_view = 2131363003;

    public static final int webview_container = 2131363004;

    public static final int webview_header_container = 2131363005;

    private id() {}
  }

  public static final class layout {
    public static final int ixriza_social_webview_activity = 2131558614;

    public static final int ixriza_social_webview_activity_fixed_header = 2131558615;

    private layout() {}
  }

  public static final class mipmap {
    public static final int loading_1 = 2131689486;

    public static final int loading_10 = 2131689487;

    public static final int loading_11 = 2131689488;

    public static final int loading_12 = 2131689489;

    public static final int loading_13 = 2131689490;

    public static final int loading_14 = 2131689491;

    public static final int loading_15 = 2131689492;

    public static final int loading_16 = 2131689493;

    public static final int loading_17 = 2131689494;

    public static final int loading_18 = 2131689495;

    public static final int loading_19 = 2131689496;

    public static final int loading_2 = 2131689497;

    public static final int loading_20 = 2131689498;

    public static final int loading_21 = 2131689499;

    public static final int loading_22 = 2131689500;

    public static final int loading_23 = 2131689501;

    public static final int loading_24 = 2131689502;

    public static final int loading_25 = 2131689503;

    public static final int loading_26 = 2131689504;

    public static final int loading_27 = 2131689505;

    public static final int loading_28 = 2131689506;

    public static final int loading_29 = 2131689507;

    public static final int loading_3 = 2131689508;

    public static final int loading_30 = 2131689509;

    public static final int loading_4 = 2131689510;

    public static final int loading_5 = 2131689511;

    public static final int loading_6 = 2131689512;

    public static final int loading_7 = 2131689513;

    public static final int loading_8 = 2131689514;

    public static final int loading_9 = 2131689515;

    private mipmap() {}
  }

  public static final class string {
    public static final int aes_iv = 2131886113;

    public static final int aes_key = 2131886114;

    private string() {}
  }

  public static final class style {
    public static final int ActivityAnimation = 2131951616;

    public static final int SocialTheme = 2131952025;

    private style() {}
  }
}
