package com.ixriza.sdk.user.google;

public final class R {

  private R() {}

  public static final class id {
    public static final int btnContinue = 2131361949;

    public static final int btnSwitch = 2131361960;

    public static final int warn_text_tv = 2131363002;

    private id() {}
  }

  public static final class layout {
    public static final int ixriza_user_login_google_tip = 2131558618;

    private layout() {}
  }
}
