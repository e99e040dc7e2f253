package com.ixriza.sdk.component.util.notch.model;

import android.graphics.Rect;

/**
 * What is known about the notch of the screen an activity shows on.
 */
public class InnerNotchProperty {

    private boolean notchScreen;
    private int notchWidth;
    private int notchHeight;
    private Rect safeInsetRect = new Rect();

    public boolean isNotchScreen() {
        return notchScreen;
    }

    public void setNotchScreen(boolean notchScreen) {
        this.notchScreen = notchScreen;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    /**
     * Distances from each screen edge that content must keep to stay clear of the notch.
     */
    public Rect getSafeInsetRect() {
        return safeInsetRect;
    }

    public void setSafeInsetRect(Rect safeInsetRect) {
        this.safeInsetRect = safeInsetRect;
    }

    @Override
    public String toString() {
        return "InnerNotchProperty{notchScreen=" + notchScreen + ", notchWidth=" + notchWidth
                + ", notchHeight=" + notchHeight + ", safeInsetRect=" + safeInsetRect + '}';
    }
}
