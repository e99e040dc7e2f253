/*
 * Supplies notch-screen queries and setup for Huawei devices by calling the vendor's
 * HwNotchSizeUtil and LayoutParamsEx classes through reflection, so the code still loads and runs
 * where those classes are absent. Every reflective failure is logged and becomes a neutral result,
 * false or {0, 0}, instead of an exception. hasNotch keeps a successful answer in an instance
 * field, while the size lookup repeats on every call. Status bar height is handed to the shared
 * utility, and the two adaptive-config methods read the manifest flag or set the window flag.
 */
package com.ixriza.sdk.component.util.notch.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.notch.IInnerNotchScreen;
import com.ixriza.sdk.component.util.notch.InnerNotchStatusBarUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class InnerHuaweiNotchScreen implements IInnerNotchScreen {

    /**
     * Huawei window flag that lets the application draw content in the notch screen area.
     */
    public static final int FLAG_NOTCH_SUPPORT = 0x00010000;
    private static final String TAG = "huawei_notch";
    /**
     * Null means no lookup has succeeded yet; a failed lookup leaves it null, so the next hasNotch
     * call tries the reflection again.
     */
    private Boolean hasNotchScreen = null;

    @Override
    public boolean hasNotch(Activity activity) {
        // Once an answer has been obtained it is returned without touching reflection.
        if(hasNotchScreen!=null){
            return hasNotchScreen;
        }
        boolean ret = false;
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is static, so the class object passed as the receiver is ignored;
            // the returned Boolean is unboxed and cached.
            hasNotchScreen = (boolean) get.invoke(HwNotchSizeUtil);
            ret = hasNotchScreen;
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "hasNotchInHuawei ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "hasNotchInHuawei NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e(TAG, "hasNotchInHuawei Exception", e);
        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Activity activity) {
        // This default is what callers get whenever the vendor class or method is missing or the
        // invocation throws.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = activity.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSizeInHuawei ClassNotFoundException", e);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSizeInHuawei NoSuchMethodException", e);
        } catch (Exception e) {
            Log.e(TAG, "getNotchSizeInHuawei Exception", e);
        }
        return ret;
    }

    @Override
    public int getStatusBarHeight(Context context) {
        // Status bar height does not depend on the vendor API and is delegated unchanged.
        return InnerNotchStatusBarUtils.getStatusBarHeight(context);
    }

    @Override
    public boolean hasAdaptiveNotchConfig(Activity activity) {
        if (activity == null) {
            return false;
        }

        boolean hasApplicationSupport = false;
        try {
            // Reads the boolean meta-data at application level; a missing key or a null meta-data
            // bundle counts as false.
            ApplicationInfo aInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (aInfo != null && aInfo.metaData != null) {
                hasApplicationSupport = aInfo.metaData.getBoolean("android.notch_support", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        boolean hasActivitySupport = false;
        try {
            // The same key is then checked on this activity's own manifest entry; a lookup failure
            // is logged and counts as false.
            ActivityInfo aInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (aInfo != null && aInfo.metaData != null) {
                hasActivitySupport = aInfo.metaData.getBoolean("android.notch_support", false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }

        // Application 或 Activity 声明了 notch_support 即认为设置了刘海屏适配
        return hasApplicationSupport || hasActivitySupport;
    }

    @Override
    public boolean setAdaptiveNotchConfig(Activity activity) {
        if (activity == null) {
            return false;
        }

        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }

        // The vendor wrapper is built around the window's current attributes so that addHwFlags
        // can add the notch flag to them.
        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(lp);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            // True only after the whole reflective chain succeeds; any missing class, constructor
            // or method lands in the catch and yields false.
            return true;
        } catch (Exception e) {
            Log.e(TAG, "huawei notch screen flag api error", e);
        }

        return false;
    }
}
