package com.ixriza.sdk.age.signal;

/**
 * Unique identifier for component resource.
 */
public final class R {
  private R() {
  }

  public static final class color {
    public static final int age_button_confirm_text = 0x7f06001b;

    public static final int age_button_switch_text = 0x7f06001c;

    public static final int age_hint_text = 0x7f06001d;

    public static final int age_input_hint_text = 0x7f06001e;

    public static final int age_input_text = 0x7f06001f;

    public static final int age_title_text = 0x7f060020;

    private color() {
    }
  }

  public static final class dimen {
    public static final int age_warn_dialog_land_width = 0x7f070052;

    private dimen() {
    }
  }

  public static final class drawable {
    public static final int age_main_bg = 0x7f080062;

    private drawable() {
    }
  }

  public static final class id {
    public static final int btnGoVerify = 0x7f0a00a1;

    public static final int btnSubmit = 0x7f0a00a7;

    public static final int container = 0x7f0a00ea;

    public static final int tvHint = 0x7f0a0474;

    private id() {
    }
  }

  public static final class layout {
    public static final int warn_page = 0x7f0d016b;

    private layout() {
    }
  }

  public static final class mipmap {
    public static final int btn_confirm_bg = 0x7f0f0004;

    public static final int ixriza_age_btn_cancel_bg = 0x7f0f002d;

    private mipmap() {
    }
  }

  public static final class style {
    public static final int SendButtonStyle = 0x7f130182;

    public static final int ageRestrictedStyle = 0x7f130353;

    private style() {
    }
  }
}
