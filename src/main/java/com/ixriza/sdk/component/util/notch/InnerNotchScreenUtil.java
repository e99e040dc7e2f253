/*
 * Tells whether the activity's screen has a notch, and whether its window draws into the notch
 * area. On Android 9 and later, getNotchProperty reads the decor view's root insets and
 * isExtendNotchArea reads the window's cutout mode. Before that, both ask a vendor helper, which
 * is created once and cached only on Huawei devices.
 */
package com.ixriza.sdk.component.util.notch;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.ixriza.sdk.component.util.notch.impl.InnerHuaweiNotchScreen;
import com.ixriza.sdk.component.util.notch.model.InnerNotchProperty;

/**
 * Reads the notch of the screen an activity shows on: from the system display cutout on
 * Android 9 and later, and from the Huawei vendor API before that.
 */
public class InnerNotchScreenUtil {

    /**
     * Compared with the lowercased manufacturer name.
     */
    private static final String HUAWEI = "huawei";

    /**
     * Stays null on devices from other makers, so the manufacturer check runs again on each call
     * there.
     */
    private static IInnerNotchScreen vendorNotchScreen;

    /**
     * The notch facts, or null when the window is not attached yet so the cutout is unknown.
     */
    public static InnerNotchProperty getNotchProperty(Activity activity) {
        InnerNotchProperty property = new InnerNotchProperty();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            // Root insets are null until the decor view is attached, which is why the method can
            // return null. A caller can call it again later, for example after the window is
            // attached.
            if (insets == null) {
                return null;
            }
            DisplayCutout cutout = insets.getDisplayCutout();
            // Only the first bounding rect is used. A cutout with two rects reports just the first
            // one's size.
            if (cutout != null && !cutout.getBoundingRects().isEmpty()) {
                Rect bounds = cutout.getBoundingRects().get(0);
                property.setNotchScreen(true);
                property.setNotchWidth(bounds.width());
                property.setNotchHeight(bounds.height());
                property.setSafeInsetRect(new Rect(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom()));
            }
            // With no cutout, the property keeps notchScreen false, sizes 0 and an empty safe
            // inset rect.
            return property;
        }
        IInnerNotchScreen notchScreen = getVendorNotchScreen();
        if (notchScreen != null && notchScreen.hasNotch(activity)) {
            int[] size = notchScreen.getNotchSize(activity);
            property.setNotchScreen(true);
            property.setNotchWidth(size[0]);
            property.setNotchHeight(size[1]);
            // The vendor path treats the notch as lying at the top edge. A size of {100, 80} gives
            // Rect(0, 80, 0, 0), so content keeps 80 px from the top only.
            property.setSafeInsetRect(new Rect(0, size[1], 0, 0));
        }
        return property;
    }

    /**
     * True when the activity's window draws its content into the notch area.
     */
    public static boolean isExtendNotchArea(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            int mode = activity.getWindow().getAttributes().layoutInDisplayCutoutMode;
            // SHORT_EDGES always counts. ALWAYS is compared only on R and later, because that
            // constant exists only from R on.
            return mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                    && mode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
        }
        IInnerNotchScreen notchScreen = getVendorNotchScreen();
        // Without a vendor helper, the answer is false.
        return notchScreen != null && notchScreen.hasAdaptiveNotchConfig(activity);
    }

    private static IInnerNotchScreen getVendorNotchScreen() {
        if (vendorNotchScreen == null && Build.MANUFACTURER != null
                && Build.MANUFACTURER.toLowerCase().contains(HUAWEI)) {
            vendorNotchScreen = new InnerHuaweiNotchScreen();
        }
        return vendorNotchScreen;
    }
}
