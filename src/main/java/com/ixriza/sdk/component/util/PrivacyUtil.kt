/*
 * Holds the consent flag and the SDK type read from manifest meta-data. Each check returns true
 * unless the cached type is one it guards, and then returns isAgree. The type stays -1 until
 * getSdkType succeeds, so earlier checks treat consent as not required.
 */
package com.ixriza.sdk.component.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log

/**
 * 物理隐私权限工具类，判断用户的隐私权限开关状态
 */
object PrivacyUtil {

    @Volatile
    @JvmStatic
    var isAgree = false

    @Volatile
    private var sdkType = -1

    @JvmStatic
    fun getSdkType(context: Context): Int {
        if (sdkType != -1) {
            return sdkType
        }

        // An int value is tried first, then a string such as "3" parsed to 3; a failed read leaves
        // -1, which is not cached, so the next call reads again.
        sdkType = try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA)
            var type = try {
                info.applicationInfo?.metaData?.getInt("com.ixriza.sdk.type", -1) ?: -1
            } catch (e: Exception) {
                -1
            }
            if (type == -1) {
                type = info.applicationInfo?.metaData?.getString("com.ixriza.sdk.type", "-1")?.toInt() ?: -1
            }
            type
        } catch (e: Exception) {
            -1
        }

        if (sdkType == -1) {
            Log.e("SDKType", "sdkType is -1")
        }
        return sdkType
    }

    @JvmStatic
    fun checkPermission(sdkTypes: List<Int>): Boolean {
        // Types not in the list need no consent, e.g. sdkType 2 with list [3] returns true.
        if (!sdkTypes.contains(sdkType)) {
            return true
        }
        return isAgree
    }

    @JvmStatic
    fun checkPermissionForAll(): Boolean {
        return isAgree
    }

    @JvmStatic
    fun checkPermissionForCN(): Boolean {
        if (sdkType != SdkType.CN_NEW) {
            return true
        }
        return isAgree
    }

    @JvmStatic
    fun checkPermissionForI18N(): Boolean {
        if (sdkType != SdkType.INTERNATIONAL) {
            return true
        }
        return isAgree
    }

}
