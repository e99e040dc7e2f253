package com.ixriza.sdk.entry;

/**
 * The type Build config.
 *
 */
public final class BuildConfig {

  public static final boolean DEBUG = false;
  public static final String BUILD_TIME = "20261201113508";
  public static final String BUILD_TYPE = "release";
  public static final String PACKAGE_NAME = "com.ixriza.sdk.entry";
  public static final String VERSION_NAME = "5.38.2";
}
