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
    public static final int Theme_SplashScreen = 0x7F13024D;
    public static final int splashColorBlack = 0x7F13037A;
    public static final int unitySplashPictureLogo = 0x7F1303C0;

    private style() {
    }
  }
}
