/*
 * Checks or requests the legacy external storage permissions that image, video and general media
 * access rely on. Every public method first tests the API level. Above S_V2 (API 32), it reports a
 * denial with an empty list and never reaches PermissionManager. Otherwise, the check methods pass
 * a lazily built PermissionInfo list to PermissionManager.checkPermission. The request methods set
 * the album-denied tip on a PermissionManager.Builder and start its permission flow with the same
 * kind of list.
 */
package com.ixriza.sdk.component.permission.v2.media

import android.Manifest
import android.os.Build
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.permission.R
import com.ixriza.sdk.component.permission.v2.IPermissionState
import com.ixriza.sdk.component.permission.v2.PermissionInfo
import com.ixriza.sdk.component.permission.v2.PermissionManager

object MediaPermissionManager {

    /**
     * 读取相册 必要权限
     */
    private val MEDIA_PERMISSIONS: MutableList<PermissionInfo> by lazy {
        // The list holds one entry that pairs read and write external storage under requireVersion
        // M. The image and video lists have the same content, so the three method families differ
        // only in which list object they pass.
        mutableListOf(
            PermissionInfo(
                requireVersion = Build.VERSION_CODES.M,
                wholePermission = listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        )
    }

    /**
     * 读取图片 所需要的权限
     */
    private val IMAGE_PERMISSIONS: MutableList<PermissionInfo> by lazy {
        mutableListOf(
            PermissionInfo(
                requireVersion = Build.VERSION_CODES.M,
                wholePermission = listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        )
    }

    /**
     * This is the video counterpart of the lists above, with identical content, and only
     * checkVideoPermission and requestVideoPermission use it.
     */
    private val VIDEO_PERMISSION: MutableList<PermissionInfo> by lazy {
        mutableListOf(
            PermissionInfo(
                requireVersion = Build.VERSION_CODES.M,
                wholePermission = listOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        )
    }

    /**
     * 获取所需要的权限
     * @param activity
     * @param callback 权限回调
     */
    fun checkImagePermission(activity: FragmentActivity, callback: IPermissionState) {
        // With SDK_INT 33 (above S_V2 = 32), the callback gets onDenied with an empty list and
        // PermissionManager is never called; at 32 or below the check goes ahead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        // This only checks the current state through PermissionManager, and unlike the request
        // methods it configures no tip text.
        PermissionManager.checkPermission(
            activity,
            IMAGE_PERMISSIONS,
            callback
        )
    }

    /**
     * 获取所需要的权限
     * @param activity
     * @param callback 权限回调
     */
    fun checkMediaPermission(activity: FragmentActivity, callback: IPermissionState) {
        // The API-level cut-off is the same as in checkImagePermission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        PermissionManager.checkPermission(
            activity,
            MEDIA_PERMISSIONS,
            callback
        )
    }

    /**
     * 获取所需要的权限
     * @param activity
     * @param callback 权限回调
     */
    fun checkVideoPermission(activity: FragmentActivity, callback: IPermissionState) {
        // The API-level cut-off is the same as in checkImagePermission.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        PermissionManager.checkPermission(
            activity,
            VIDEO_PERMISSION,
            callback
        )
    }

    /**
     * 请求所需要的权限
     * 读取相册、存储到相册 应该赋予的权限
     * 1. 读取相册 : Manifest.permission.READ_EXTERNAL_STORAGE
     * 2. 存储到相册 : Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param activity 权限请求所在的Activity
     * @param callback 权限回调
     */
    fun requestImagePermission(activity: FragmentActivity, callback: IPermissionState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        // The album-denied tip string is resolved from the activity's resources at call time and
        // carried into the flow started for IMAGE_PERMISSIONS.
        PermissionManager.Builder()
            .setContent(activity.getString(R.string.sdk_permission_album_denied_tip))
            .startPermissionFlow(activity, IMAGE_PERMISSIONS, callback)
    }

    /**
     * 请求所需要的权限
     * 读取相册、存储到相册 应该赋予的权限
     * 1. 读取相册 : Manifest.permission.READ_EXTERNAL_STORAGE
     * 2. 存储到相册 : Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param activity 权限请求所在的Activity
     * @param callback 权限回调
     */
    fun requestMediaPermission(activity: FragmentActivity, callback: IPermissionState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        // Media requests reuse the album-denied tip, so the user sees the same text as for images.
        PermissionManager.Builder()
            .setContent(activity.getString(R.string.sdk_permission_album_denied_tip))
            .startPermissionFlow(activity, MEDIA_PERMISSIONS, callback)
    }

    /**
     * 请求所需要的权限
     * 读取相册、存储到相册 应该赋予的权限
     * 1. 读取相册 : Manifest.permission.READ_EXTERNAL_STORAGE
     * 2. 存储到相册 : Manifest.permission.WRITE_EXTERNAL_STORAGE
     * @param activity 权限请求所在的Activity
     * @param callback 权限回调
     */
    fun requestVideoPermission(activity: FragmentActivity, callback: IPermissionState) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
            callback.onDenied(emptyList())
            return
        }
        // Video requests also show the album-denied tip rather than a video-specific string.
        PermissionManager.Builder()
            .setContent(activity.getString(R.string.sdk_permission_album_denied_tip))
            .startPermissionFlow(activity, VIDEO_PERMISSION, callback)
    }
}
