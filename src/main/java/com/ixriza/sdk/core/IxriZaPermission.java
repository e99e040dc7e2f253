/*
 * Static helpers that ask for fixed sets of Android runtime permissions, each paired with
 * localized rationale, denial and button texts. Most helpers build a PermissionRequestOptions and
 * pass it to the PermissionManager singleton for the given context, which reports the outcome to
 * the caller's OnPermissionResultListener. The storage helper and the base-permission
 * compatibility helper check the API level first and may answer the listener directly without
 * making any request. The photo helpers go through the v2 permission entry point, bound to the
 * game activity, and reduce its three outcomes to granted or denied.
 */
package com.ixriza.sdk.core;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionRequestOptions;
import com.ixriza.sdk.component.permission.PermissionUtil;
import com.ixriza.sdk.component.permission.v2.IPermissionState;
import com.ixriza.sdk.resources.docs.R;

import java.util.ArrayList;
import java.util.List;

public class IxriZaPermission {

    /**
     * Checks the current grant state through PermissionUtil and shows no prompt. The three checks
     * that follow work the same way, each for a different permission.
     */
    public static boolean isReadPhoneStatePermissionGranted(Context context) {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isSdCardPermissionGranted(Context context) {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isCameraPermissionGranted(Context context) {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.CAMERA);
    }

    public static boolean isRecordAudioPermissionGranted(Context context) {
        return PermissionUtil.isPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Hands the raw permission array to the manager without a PermissionRequestOptions, so no
     * rationale, denial or button text is supplied here.
     */
    public static void requestPermission(Context context, String[] permissions, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(permissions, onPermissionResultListener);
    }

    /**
     * Asks for phone state and storage together under one combined rationale and one combined
     * denial message. Its dismiss button uses the "close" text, as requestBasePermission does,
     * while the feature-specific helpers use "cancel".
     */
    public static void requestBaseAndSDCardPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setDeniedMessage(context.getString(R.string.sdk_denied_base_and_sdcard_permission_tooltip))
            .setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
            .setRequestReason(context.getString(R.string.sdk_need_base_and_sdcard_permission_tooltip))
            .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
            .build(), onPermissionResultListener);
    }

    /**
     * Resolves both resource ids to strings before delegating to the String overload. Each id must
     * therefore name a string resource, or getString throws Resources.NotFoundException.
     */
    public static void requestSDCardPermission(Context context, int requestReasonResId, int deniedMessageResId, OnPermissionResultListener onPermissionResultListener) {
        requestSDCardPermission(context, context.getString(requestReasonResId), context.getString(deniedMessageResId), onPermissionResultListener);
    }

    /**
     * Reuses the API-level-aware storage request, supplying the account-list rationale and denial
     * texts.
     */
    public static void requestAccountListPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        requestSDCardPermission(context, R.string.sdk_permission_sdcard_account_list_tooltip, R.string.sdk_permission_sdcard_denied_account_list_tooltip, onPermissionResultListener);
    }

    /**
     * On API 33 (TIRAMISU) and above, no request is made and the listener is told the storage
     * permission was denied. Below that level, the request goes through the generic text-carrying
     * requestPermission.
     */
    public static void requestSDCardPermission(Context context, String permissionRequestReason, String permissionDeniedMessage, OnPermissionResultListener onPermissionResultListener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            List<String> deniedList = new ArrayList<>();
            deniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The callback runs synchronously on the caller's thread before this method returns,
            // with a one-element list. Callers must handle this immediate denial, for example by
            // falling back to storage paths that need no permission.
            onPermissionResultListener.onDenied(deniedList);
        } else {
            requestPermission(context, permissionRequestReason, permissionDeniedMessage, onPermissionResultListener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Generic builder path that the storage helper uses. The permissions come last as varargs, so
     * any number can share one rationale and one denial message. Button texts are fixed: cancel,
     * settings, OK and retry.
     */
    public static void requestPermission(Context context, String permissionRequestReason, String permissionDeniedMessage, OnPermissionResultListener onPermissionResultListener, String... permissions) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(permissions)
            .setRequestReason(permissionRequestReason)
            .setDeniedMessage(permissionDeniedMessage)
            .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
            .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
            .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .build(), onPermissionResultListener);
    }

    /**
     * Requests only CAMERA, with camera-specific rationale and denial texts and the standard
     * cancel, settings, OK and retry buttons.
     */
    public static void requestCameraPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.CAMERA)
            .setRequestReason(context.getString(R.string.sdk_permission_camera_tooltip))
            .setDeniedMessage(context.getString(R.string.sdk_permission_camera_denied_tooltip))
            .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
            .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
            .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button)).build(),
            onPermissionResultListener
        );
    }

    /**
     * Requests camera and storage in one call but shows only the camera texts. Unlike
     * requestSDCardPermission, it does no API-level check before asking for
     * WRITE_EXTERNAL_STORAGE.
     */
    public static void requestCameraAndSDCardPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .setRequestReason(context.getString(R.string.sdk_permission_camera_tooltip))
                        .setDeniedMessage(context.getString(R.string.sdk_permission_camera_denied_tooltip))
                        .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                        .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                        .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
                        .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button)).build(),
                onPermissionResultListener
        );
    }

    /**
     * Requests READ_PHONE_STATE alone, with base-permission texts and the "close" dismiss button.
     */
    public static void requestBasePermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.READ_PHONE_STATE)
            .setDeniedMessage(context.getString(R.string.sdk_denied_base_permission_tooltip))
            .setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
            .setRequestReason(context.getString(R.string.sdk_need_base_permission_tooltip))
            .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
            .build(), onPermissionResultListener);
    }

    /**
     * Requests RECORD_AUDIO alone, with audio-specific rationale and denial texts.
     */
    public static void requestRecordAudioPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.RECORD_AUDIO)
            .setRequestReason(context.getString(R.string.sdk_permission_audio_record_tooltip))
            .setDeniedMessage(context.getString(R.string.sdk_permission_audio_denied_record_tooltip))
                .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
                .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .build(), onPermissionResultListener);
    }

    /**
     * Adds storage to the audio request but keeps the audio-only rationale and denial texts, so
     * the user sees no mention of storage.
     */
    public static void requestRecordAudioAndSDCardPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .setRequestReason(context.getString(R.string.sdk_permission_audio_record_tooltip))
            .setDeniedMessage(context.getString(R.string.sdk_permission_audio_denied_record_tooltip))
                .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
                .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .build(), onPermissionResultListener);
    }

    /**
     * On API 28 and above this behaves exactly like requestBasePermission.
     */
    public static void requestBasePermissionsWithLtIdVersion2Compatible(Context context, OnPermissionResultListener onPermissionResultListener) {
        // Below API 28 the base permission is treated as granted without asking
        if (Build.VERSION.SDK_INT < 28) {
            // Fires synchronously on the calling thread, so the caller's granted path can run
            // before this method returns.
            onPermissionResultListener.onGranted();
        } else {
            requestBasePermission(context, onPermissionResultListener);
        }
    }

    /**
     * Requests microphone and Bluetooth connect together, with a combined rationale and denial
     * message.
     */
    public static void requestRecordAudioAndBluetoothConnectPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        PermissionManager.getInstance(context).request(new PermissionRequestOptions.Builder()
            .setPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
            .setRequestReason(context.getString(R.string.sdk_permission_audio_record_buletooth_connect_tooltip))
            .setDeniedMessage(context.getString(R.string.sdk_permission_audio_record_buletooth_connect_denied_tooltip))
            .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
            .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
            .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
            .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
            .build(), onPermissionResultListener);
    }

    /**
     * Ignores the given context and targets the activity from IxriZaCore.getGameActivity(), which
     * must be a FragmentActivity or the cast throws ClassCastException. The anonymous
     * IPermissionState adapts the v2 callbacks to the older listener.
     */
    public static void requestSavePhotoPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        com.ixriza.sdk.component.permission.v2.IxriZaPermission.requestImagePermission((FragmentActivity) IxriZaCore.getGameActivity(), new IPermissionState() {
            @Override
            public void onDenied(List<String> list) {
                onPermissionResultListener.onDenied(list);
            }

            @Override
            public void onGrantedAll() {
                onPermissionResultListener.onGranted();
            }

            // Partial access is reported as a full grant, so the listener cannot tell limited
            // photo access from full access.
            @Override
            public void onGrantedPartial() {
                onPermissionResultListener.onGranted();
            }
        });
    }

    /**
     * Same adapter and same image request as requestSavePhotoPermission. A partial grant is again
     * reported as a full grant.
     */
    public static void requestSharePhotoPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        com.ixriza.sdk.component.permission.v2.IxriZaPermission.requestImagePermission((FragmentActivity) IxriZaCore.getGameActivity(), new IPermissionState() {
            @Override
            public void onDenied(List<String> list) {
                onPermissionResultListener.onDenied(list);
            }

            @Override
            public void onGrantedAll() {
                onPermissionResultListener.onGranted();
            }

            @Override
            public void onGrantedPartial() {
                onPermissionResultListener.onGranted();
            }
        });
    }

    /**
     * Same image request and callback mapping as the save and share helpers. The game activity
     * must again be a FragmentActivity.
     */
    public static void requestPhotoPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        com.ixriza.sdk.component.permission.v2.IxriZaPermission.requestImagePermission((FragmentActivity) IxriZaCore.getGameActivity(), new IPermissionState() {
            @Override
            public void onDenied(List<String> list) {
                onPermissionResultListener.onDenied(list);
            }

            @Override
            public void onGrantedAll() {
                onPermissionResultListener.onGranted();
            }

            @Override
            public void onGrantedPartial() {
                onPermissionResultListener.onGranted();
            }
        });
    }
}
