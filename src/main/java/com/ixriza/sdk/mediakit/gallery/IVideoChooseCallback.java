package com.ixriza.sdk.mediakit.gallery;

import java.util.Map;

/**
 * Receives the result map (result, code, msg, data) of a video choice.
 */
public interface IVideoChooseCallback {

    void onComplete(Map<String, Object> result);
}
