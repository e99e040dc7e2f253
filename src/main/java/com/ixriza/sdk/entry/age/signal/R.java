package com.ixriza.sdk.entry.age.signal;

/**
 * The type R.
 *
 */
public final class R {
  private R() {
  }
}
