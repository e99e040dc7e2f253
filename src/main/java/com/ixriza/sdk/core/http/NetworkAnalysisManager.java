/*
 * Decides whether a request URL's API log should be reported by matching the URL's encoded path
 * against a list of path fragments. The URL must parse to a non-empty host and path before any
 * matching is done.
 */
package com.ixriza.sdk.core.http;

import android.net.Uri;
import android.text.TextUtils;

import com.ixriza.sdk.core.StringDecryptor;

import java.util.List;

public class NetworkAnalysisManager {
    private NetworkAnalysisManager() {
    }

    public static NetworkAnalysisManager getInstance() {
        return StaticSingletonHolder.instance;
    }

    /**
     * Substring test; a null or empty list excludes nothing.
     */
    private boolean isExcludePath(List<String> pathList, String path) {
        if (pathList == null || pathList.isEmpty()) {
            return false;
        }

        for (String item : pathList) {
            if (path.contains(item)) {
                return true;
            }
        }

        return false;
    }

    public boolean isTraceReportApiLog(String traceSDKPackageName, String url, List<String> pathList, List<String> excludePathList) {
        // A null pathList yields false, while a null excludePathList is allowed and simply
        // excludes nothing.
        if (TextUtils.isEmpty(traceSDKPackageName) || TextUtils.isEmpty(url) || pathList == null ) {
            return false;
        }

        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        String path = uri.getEncodedPath();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            return false;
        }

        // Entries are checked in order and the first match decides; for example, path "/api/login"
        // with entry "login" returns true.
        for (String item : pathList) {
            // An entry equal to the value from StringDecryptor matches any path, returning true
            // unless the path contains an exclude entry; either way later entries are not checked.
            if (StringDecryptor.decrypt("", "").equals(item)) {
                if (excludePathList != null && isExcludePath(excludePathList, path)) {
                    return false;
                }
                return true;
            }

            if (path.contains(item)) {
                return true;
            }
        }

        return false;
    }

    private static final class StaticSingletonHolder {
        private static final NetworkAnalysisManager instance = new NetworkAnalysisManager();
    }
}
