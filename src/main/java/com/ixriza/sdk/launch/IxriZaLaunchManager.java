package com.ixriza.sdk.launch;

import android.app.Activity;

import com.ixriza.sdk.launch.base.LaunchPictureOverManager;
import com.ixriza.sdk.launch.base.OnLaunchAnimationListener;

/**
 * 对外提供显示Onemt_Logo闪屏的API
 */
public class IxriZaLaunchManager {

    /**
     * Looks up the drawable named logo_ixriza at runtime. getIdentifier returns 0 when it is
     * absent, and the caller then gets false with no splash.
     */
    public static boolean showLaunch(Activity activity, boolean isVideoSplash, OnLaunchAnimationListener onLaunchAnimationListener) {
        int launch_id = activity.getResources().getIdentifier("logo_ixriza", "drawable", activity.getPackageName());
        if (launch_id <=0) {
            return false;
        }
        return LaunchPictureOverManager.getInstance().showSplash(activity, launch_id, isVideoSplash, 5 * 1000, onLaunchAnimationListener);
    }

    public static void dismissSplash() {
        LaunchPictureOverManager.getInstance().dismissSplash();
    }

}
