package com.ixriza.sdk.ixriza_sdk_core;

public final class R {
  private R() {}

  public static final class anim {
    public static final int anim_flt_enter = 2130771968;

    public static final int anim_flt_exit = 2130771969;

    private anim() {}
  }
}
