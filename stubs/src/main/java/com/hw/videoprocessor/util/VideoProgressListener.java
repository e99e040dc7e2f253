/*
 * Stand-in for com.github.yellowcath:VideoProcessor (com.hw.videoprocessor), which Maven Central
 * does not serve. Only the members the SDK's media compression calls. Progress of a processing run,
 * 0..1.
 */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {

    void onProgress(float progress);
}
