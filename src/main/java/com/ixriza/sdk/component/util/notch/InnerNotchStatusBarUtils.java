package com.ixriza.sdk.component.util.notch;

import android.content.Context;
import android.content.res.Resources;

/**
 * Status bar size.
 */
public class InnerNotchStatusBarUtils {

    /**
     * The status bar height in pixels from the system dimension, or 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
