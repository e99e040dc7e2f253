package com.ixriza.sdk.component.permission;

import android.content.Context;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.permission.v2.IPermissionState;
import com.ixriza.sdk.component.permission.v2.PermissionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Requests runtime permissions for the given context. The request runs through the v2 permission
 * flow (v2.PermissionManager and its PermissionFragment): the denied message and the request
 * reason become the guide dialog's content and tips, the denied close and setting labels its
 * buttons.
 */
public class PermissionManager {

    private static volatile PermissionManager instance;

    private Context context;

    private PermissionManager() {
    }

    /**
     * The context of the latest call is the one requests run in.
     */
    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        instance.context = context;
        return instance;
    }

    public void request(String[] permissions, OnPermissionResultListener listener) {
        request(new PermissionRequestOptions.Builder().setPermissions(permissions).build(), listener);
    }

    public void request(PermissionRequestOptions options, OnPermissionResultListener listener) {
        List<String> permissions = Arrays.asList(options.getPermissions());
        if (!(context instanceof FragmentActivity)) {
            // The v2 flow needs a FragmentActivity to host its fragment; without one only the
            // current state is reported.
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (!PermissionUtil.isPermissionGranted(context, permission)) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onGranted();
            } else {
                listener.onDenied(denied);
            }
            return;
        }
        com.ixriza.sdk.component.permission.v2.PermissionManager.Builder builder =
                new com.ixriza.sdk.component.permission.v2.PermissionManager.Builder();
        if (options.getDeniedMessage() != null) {
            builder.setContent(options.getDeniedMessage());
        }
        if (options.getRequestReason() != null) {
            builder.setTips(options.getRequestReason());
        }
        if (options.getDeniedCloseBtn() != null) {
            builder.setCloseText(options.getDeniedCloseBtn());
        }
        if (options.getDeniedSettingBtn() != null) {
            builder.setSettingText(options.getDeniedSettingBtn());
        }
        // One entry valid on every API level: below M the permissions are granted at install and
        // the flow reports them granted at once.
        PermissionInfo permissionInfo = new PermissionInfo(Build.VERSION_CODES.BASE, permissions, null);
        builder.startPermissionFlow((FragmentActivity) context, Collections.singletonList(permissionInfo), new IPermissionState() {
            @Override
            public void onGrantedAll() {
                listener.onGranted();
            }

            @Override
            public void onGrantedPartial() {
                // No partial permission is set here, so this is a grant of all of them.
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> list) {
                listener.onDenied(list);
            }
        });
    }
}
