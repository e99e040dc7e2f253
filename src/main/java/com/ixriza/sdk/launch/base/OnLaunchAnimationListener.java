package com.ixriza.sdk.launch.base;

/**
 * Told once when the launch splash has finished and been removed.
 */
public interface OnLaunchAnimationListener {
    void onCompleted();
}
