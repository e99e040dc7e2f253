package com.ixriza.sdk.component.util.notch;

import android.app.Activity;
import android.content.Context;

/**
 * One vendor's way to read and adapt to a notch (display cutout).
 */
public interface IInnerNotchScreen {

    boolean hasNotch(Activity activity);

    /**
     * {width, height} of the notch in pixels, {0, 0} when unknown.
     */
    int[] getNotchSize(Activity activity);

    int getStatusBarHeight(Context context);

    /**
     * True when the app has declared that its content may be drawn into the notch area.
     */
    boolean hasAdaptiveNotchConfig(Activity activity);

    /**
     * Lets the window draw into the notch area; true when that was accepted.
     */
    boolean setAdaptiveNotchConfig(Activity activity);
}
