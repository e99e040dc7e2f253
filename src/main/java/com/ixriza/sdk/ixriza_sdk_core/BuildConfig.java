package com.ixriza.sdk.ixriza_sdk_core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.ixriza.sdk.ixriza_sdk_core";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "20251029094341";
}
