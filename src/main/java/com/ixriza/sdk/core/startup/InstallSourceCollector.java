/*
 * Reads which installer put the app on the device and, on newer platform levels, how the package
 * arrived, as a pair of strings. collect picks the API by SDK level and passes results through
 * safeString and normalizePackageSource. A null context or any thrown error gives an all-empty
 * pair, so neither field is ever null.
 */
package com.ixriza.sdk.core.startup;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

final class InstallSourceCollector {

    private InstallSourceCollector() {
    }

    @SuppressWarnings("deprecation")
    static Snapshot collect(Context context) {
        if (context == null) return new Snapshot("", "");
        try {
            PackageManager packageManager = context.getPackageManager();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(context.getPackageName());
                if (sourceInfo == null) return new Snapshot("", "");
                String installer = safeString(sourceInfo.getInstallingPackageName());
                String source = "";
                // The package source is only read from TIRAMISU up; on R through S it stays empty
                // while the installer name is still filled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    source = normalizePackageSource(sourceInfo.getPackageSource());
                }
                return new Snapshot(installer, source);
            }
            // Below R only the deprecated installer-name call exists, hence the suppression above;
            // the source field stays empty.
            return new Snapshot(safeString(packageManager.getInstallerPackageName(context.getPackageName())), "");
        } catch (Throwable ignored) {
            return new Snapshot("", "");
        }
    }

    private static String normalizePackageSource(int packageSource) {
        // The integer code becomes a label, e.g. 2 gives "store"; any value outside 1 to 4,
        // including 0, gives "unknown".
        switch (packageSource) {
            case 1:
                return "other";
            case 2:
                return "store";
            case 3:
                return "local_file";
            case 4:
                return "downloaded_file";
            default:
                return "unknown";
        }
    }

    private static String safeString(String value) {
        return value == null ? "" : value;
    }

    static final class Snapshot {
        final String installerPackage;
        final String packageSource;

        Snapshot(String installerPackage, String packageSource) {
            this.installerPackage = installerPackage;
            this.packageSource = packageSource;
        }
    }
}
