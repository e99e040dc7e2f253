package com.ixriza.sdk.component.toolkit.callback;

/**
 * Receives the file of each screenshot taken while the monitor is on.
 */
public interface ScreenshotListener {
    void doScreenshot(String filePath);
}
