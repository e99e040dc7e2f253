package com.ixriza.sdk.entry.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixriza.sdk.user.base.util.RouteUtil;

/**
 * Opens the account screens the facade asks for. They are fragments: RouteUtil adds them to the
 * game's activity (or opens them in the SDK's proxy activity).
 */
public class UserActivityManager {

    /** Bind (3). */
    public static final int TYPE_BIND = 3;
    /** Account settings in landscape (4), with the action in the bundle. */
    public static final int TYPE_SETTING_LANDSCAPE = 4;
    /** Account settings in portrait (5), with the action in the bundle. */
    public static final int TYPE_SETTING_PORTRAIT = 5;
    /** Forgot safe password, other ways (6), with the action in the bundle. */
    public static final int TYPE_SECURITY_PWD_FORGOT = 6;
    /** Reset the safe password through email (7). */
    public static final int TYPE_SECURITY_PWD_RESET_EMAIL = 7;
    /** Reset the safe password through mobile (8). */
    public static final int TYPE_SECURITY_PWD_RESET_MOBILE = 8;

    public static void skipToSelectAccountTypeActivity(Activity activity, int type, Bundle bundle) {
        String tag;
        switch (type) {
            case TYPE_BIND:
                tag = RouteUtil.BIND_FRAGMENT;
                break;
            case TYPE_SETTING_LANDSCAPE:
                tag = RouteUtil.ACCOUNT_LAND_SETTING_FRAGMENT;
                break;
            case TYPE_SETTING_PORTRAIT:
            case TYPE_SECURITY_PWD_FORGOT:
                tag = RouteUtil.ACCOUNT_SETTING_FRAGMENT;
                break;
            case TYPE_SECURITY_PWD_RESET_EMAIL:
                tag = RouteUtil.SECURITY_PWD_RESET_BY_EMAIL_FRAGMENT;
                break;
            case TYPE_SECURITY_PWD_RESET_MOBILE:
                tag = RouteUtil.SECURITY_PWD_RESET_BY_MOBILE_FRAGMENT;
                break;
            default:
                return;
        }
        RouteUtil.open(activity, tag, bundle, true);
    }

    public static void skipToUserCenterActivity(Activity activity) {
        RouteUtil.open(activity, RouteUtil.USER_CENTER_FRAGMENT, null, true);
    }

    /** The login screen: the login dialog with the third-party and passport logins. */
    public static void skipToThirdPartyLoginActivity(Activity activity, boolean isFromGame) {
        RouteUtil.open(activity, RouteUtil.LOGIN_DIALOG_FRAGMENT, null, true);
    }
}
