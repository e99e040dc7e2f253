package com.ixriza.sdk.social.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.ixriza.sdk.component.util.notch.impl.InnerHuaweiNotchScreen;

/**
 * Lets a social page's window draw into the notch (display cutout) area, so the page can lay its
 * header out around the notch itself.
 */
public class NotchScreenAdapter {

    private static final String HUAWEI = "huawei";

    /**
     * Does nothing unless needAdapter. From Android P, and on Meizu devices whose short edges the
     * system exposes, the window takes the short-edges cutout mode; before P, Huawei devices get
     * their vendor notch flag.
     */
    public static void adapt(Activity activity, boolean needAdapter, boolean isMeizuShortEdges) {
        if (activity == null || !needAdapter) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (isMeizuShortEdges || !isMeizu()) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        } else if (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(HUAWEI)) {
            new InnerHuaweiNotchScreen().setAdaptiveNotchConfig(activity);
        }
    }

    private static boolean isMeizu() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }
}
