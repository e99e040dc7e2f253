package com.ixriza.sdk.mediakit.gallery;

import java.util.Map;

/**
 * Receives the result map (result, code, msg, data) of a gallery call.
 */
public interface MediaCallback {

    void onResult(Map<String, Object> result);
}
