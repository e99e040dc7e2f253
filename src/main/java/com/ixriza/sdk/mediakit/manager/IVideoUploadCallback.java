/*
 * Receives a video upload's outcome as a single result map.
 */
package com.ixriza.sdk.mediakit.manager;

import java.util.Map;

public interface IVideoUploadCallback {

    void onComplete(Map<String, Object> result);
}
