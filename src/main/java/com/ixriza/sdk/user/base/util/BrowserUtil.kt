/*
 * Decides whether FB login can go ahead on this device. isSupportFBLogin first accepts any device
 * whose product name contains the isWSA marker. Otherwise it accepts a default browser whose
 * package appears inside an entry of the browser list. Failing both, it accepts the device if any
 * package in the app list is installed. Both package lookups branch on API level, because Android
 * 13 takes flags as objects rather than ints.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Build
import com.ixriza.sdk.user.base.StringFog

object BrowserUtil {

    @JvmStatic
    fun isSupportFBLogin(activity: Activity): Boolean {
        return if (isWSA()) {
            true
        } else {
            val browser = getDefaultBrowser(activity)
            // The match is by substring: an entry counts if it contains the default package name,
            // so a name that is only part of a longer entry also matches.
            if (browser != null && FB_SUPPORT_THIRD_BROWSER.find { it.contains(browser) } != null) {
                true
            } else {
                // Fall back to checking whether one of the supported apps is installed
                FB_SUPPORT.find {
                    return@find try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            val packageInfo =
                                activity.packageManager.getPackageInfo(
                                    it,
                                    PackageManager.PackageInfoFlags.of(PackageManager.GET_META_DATA.toLong())
                                )
                            packageInfo != null
                        } else {
                            val packageInfo = activity.packageManager.getPackageInfo(
                                it,
                                PackageManager.GET_META_DATA
                            )
                            packageInfo != null
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                        false
                    }
                } != null
            }
        }
    }

    fun isWSA(): Boolean { // Windows Subsystem for Android
        return Build.PRODUCT.contains(StringFog.decrypt("", ""))
    }

    /**
     * Entries are passed to getPackageInfo, so each one is a package name checked for
     * installation.
     */
    private val FB_SUPPORT = arrayOf(StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", "")
    )

    private val FB_SUPPORT_THIRD_BROWSER = arrayOf(StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", ""), StringFog.decrypt("", "")
    )

    private fun getDefaultBrowser(activity: Activity): String? {
        val intent = Intent(StringFog.decrypt("", ""), Uri.parse(StringFog.decrypt("", "")))
        val resolveInfo: ResolveInfo?
        resolveInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.packageManager.resolveActivity(
                intent,
                PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY.toLong())
            )
        } else {
            activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
        }
        // Returns null when no activity resolves the intent, which isSupportFBLogin treats as no
        // matching browser.
        return resolveInfo?.let { it.activityInfo.packageName }
    }
}
