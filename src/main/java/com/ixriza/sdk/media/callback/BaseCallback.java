package com.ixriza.sdk.media.callback;

/**
 * Common failure callback of the media flows: the int is one of the MediaConstants error codes.
 */
public interface BaseCallback {

    void onError(int code);
}
