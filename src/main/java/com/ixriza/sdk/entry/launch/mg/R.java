package com.ixriza.sdk.entry.launch.mg;

/**
 * The type R.
 *
 */
public final class R {
  private R() {
  }

  /**
   * The type Id.
   *
   */
  public static final class id {
    public static final int isNewUC = 2131362228;

    private id() {
    }
  }
}
