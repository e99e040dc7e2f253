package com.ixriza.sdk.launch;

/**
 * The type R.
 *
 */
public final class R {
  private R() {
  }

  /**
   * The type Style.
   *
   */
  public static final class style {
    public static final int Theme_SplashScreen =
        2131952207;
    public static final int splashColorBlack =
        2131952509;
    public static final int unitySplashPictureLogo =
        2131952581;

    private style() {
    }
  }
}
