package com.ixriza.sdk.component.toolkit.notch.model;

import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;

/**
 * The notch facts the game gets, in pixels: whether the screen has one, its size, the safe insets
 * from each edge, the status bar height and whether the window draws into the notch area.
 */
public class NotchProperty {

    private boolean notchScreen;
    private int notchWidth;
    private int notchHeight;
    private int safeInsetLeft;
    private int safeInsetTop;
    private int safeInsetRight;
    private int safeInsetBottom;
    private int statusBarHeight;
    private boolean extendNotchArea;

    public NotchProperty(InnerNotchProperty inner, int statusBarHeight, boolean extendNotchArea) {
        this.notchScreen = inner.isNotchScreen();
        this.notchWidth = inner.getNotchWidth();
        this.notchHeight = inner.getNotchHeight();
        this.safeInsetLeft = inner.getSafeInsetRect().left;
        this.safeInsetTop = inner.getSafeInsetRect().top;
        this.safeInsetRight = inner.getSafeInsetRect().right;
        this.safeInsetBottom = inner.getSafeInsetRect().bottom;
        this.statusBarHeight = statusBarHeight;
        this.extendNotchArea = extendNotchArea;
    }

    public boolean isNotchScreen() {
        return notchScreen;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int getStatusBarHeight() {
        return statusBarHeight;
    }

    public boolean isExtendNotchArea() {
        return extendNotchArea;
    }
}
