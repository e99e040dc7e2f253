/*
 * Exposes the permission helpers as static methods for Java callers through @JvmStatic, forwarding
 * each call to PermissionManager with the same activity and IPermissionState callback. Only
 * checkPermission configures its own flow: it builds a PermissionManager with tips, content, guide
 * and force-request options, then starts it for the given PermissionInfo list. The two isGranted
 * methods never request anything; they only ask PermissionUtil about one manifest permission.
 */
package com.ixriza.sdk.component.permission.v2

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.permission.PermissionUtil

object IxriZaPermission {

    @JvmStatic
    fun checkAndRequestAudioAndBlueToothPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkAndRequestAudioAndBlueToothPermission(activity, callback)
    }

    @JvmStatic
    fun checkAndRequestAudioPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkAndRequestAudioPermission(activity, callback)
    }

    @JvmStatic
    fun checkAndRequestCameraPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkAndRequestCameraPermission(activity, callback)
    }

    @JvmStatic
    fun checkImagePermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkImagePermission(activity, callback)
    }

    @JvmStatic
    fun checkMediaPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkMediaPermission(activity, callback)
    }

    /**
     * Unlike the preset helpers, the caller supplies the dialog text and the permission list. The
     * builder receives tips, content, showGuide and forceRequest before startPermissionFlow runs.
     */
    @JvmStatic
    fun checkPermission(
        tips: String,
        content: String,
        activity: FragmentActivity,
        forceRequest: Boolean,
        showGuide: Boolean,
        permissions: List<PermissionInfo>,
        callback: IPermissionState
    ) {
        val permissionManager = PermissionManager.Builder()
            .setTips(tips)
            .setContent(content)
            .withShowGuide(showGuide)
            .withForceRequest(forceRequest)
        permissionManager.startPermissionFlow(activity, permissions, callback)
    }

    @JvmStatic
    fun checkVideoPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.checkVideoPermission(activity, callback)
    }

    /**
     * Needs only a Context, so it can be called without an activity, and it shows no UI.
     */
    @JvmStatic
    fun isCameraPermissionGranted(context: Context): Boolean {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.CAMERA)
    }

    @JvmStatic
    fun isRecordAudioPermissionGranted(context: Context): Boolean {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.RECORD_AUDIO)
    }

    @JvmStatic
    fun requestImagePermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.requestImagePermission(activity, callback)
    }

    @JvmStatic
    fun requestMediaPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.requestMediaPermission(activity, callback)
    }

    @JvmStatic
    fun requestVideoPermission(activity: FragmentActivity, callback: IPermissionState) {
        PermissionManager.requestVideoPermission(activity, callback)
    }

}
