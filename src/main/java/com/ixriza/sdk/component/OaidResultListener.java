/*
 * Callback that receives a single OAID string as its result.
 */
package com.ixriza.sdk.component;

public interface OaidResultListener {
    void onResult(String oaid);
}
