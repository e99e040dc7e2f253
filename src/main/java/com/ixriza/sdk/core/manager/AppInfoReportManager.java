package com.ixriza.sdk.core.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;

import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports facts about the installed app that the server uses to tell a genuine package from a
 * repackaged one.
 */
public class AppInfoReportManager {

    /**
     * Logs the SHA-256 fingerprint of each certificate the app is signed with, under the "common"
     * module's "appSign" event. A failure is logged as an error instead.
     */
    public static void reportSign(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
                SigningInfo signingInfo = packageInfo.signingInfo;
                signatures = signingInfo == null ? null : signingInfo.getApkContentsSigners();
            } else {
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                signatures = packageInfo.signatures;
            }
            List<String> signs = new ArrayList<>();
            if (signatures != null) {
                for (Signature signature : signatures) {
                    signs.add(sha256(signature.toByteArray()));
                }
            }
            Map<String, Object> params = new HashMap<>(2, 1f);
            params.put("packageName", packageName);
            params.put("sign", signs.toString());
            IxriZaLogger.logInfo("common", "appSign", params);
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
    }

    /**
     * Upper-case hex with ':' between bytes, the form keytool prints.
     */
    private static String sha256(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
        StringBuilder builder = new StringBuilder(digest.length * 3);
        for (int i = 0; i < digest.length; i++) {
            if (i > 0) {
                builder.append(':');
            }
            builder.append(String.format("%02X", digest[i]));
        }
        return builder.toString();
    }
}
