package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen sizes and unit conversions.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The full size of the screen in pixels, system bars included.
     */
    public static Point getScreenSize(Activity activity) {
        Point point = new Point();
        WindowManager windowManager = activity.getWindowManager();
        Rect bounds = windowManager.getMaximumWindowMetrics().getBounds();
        point.set(bounds.width(), bounds.height());
        return point;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Height of the navigation bar now drawn over the activity's window: the part of the window
     * below the visible frame of the decor view, or 0 when no bar is shown.
     */
    public static int getCurrentNavigationBarHeight(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        if (isLandscape(activity)) {
            return Math.max(0, window.right - visibleFrame.right);
        }
        return Math.max(0, window.bottom - visibleFrame.bottom);
    }

    /**
     * Height of the virtual navigation bar (the system's navigation_bar_height), 0 when the
     * device has none.
     */
    public static int getVirtualNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The system navigation mode (config_navBarInteractionMode): 0 three buttons, 1 two buttons,
     * 2 gestures.
     */
    public static int gestureBarMode(Context context) {
        int id = context.getResources().getIdentifier("config_navBarInteractionMode", "integer", "android");
        return id > 0 ? context.getResources().getInteger(id) : 0;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
