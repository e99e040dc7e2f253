package com.ixriza.sdk.component.permission;

import java.util.List;

/**
 * Result of a permission request: all requested permissions granted, or the ones still denied.
 */
public interface OnPermissionResultListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
