/*
 * Converts a path or URI string into an Android Uri. Empty or null input gives null. Strings
 * starting with a slash become file URIs, and all others are parsed as they are. Media documents
 * provider URIs first get their last colon percent-encoded. Any exception is logged and yields
 * null.
 */
package com.ixriza.picture.lib.tools;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class StringToUri {
    public static Uri toUri(String dataSource) {
        if (TextUtils.isEmpty(dataSource)) {
            return null;
        }
        try {
            /*
             * 将 media documents 路径最后一个 ":" 编码为 "%3A"
             * content://com.android.providers.media.documents/document/image:3570
             * content://com.android.providers.media.documents/document/image%3A3570
             */
            if (dataSource.startsWith("content://com.android.providers.media.documents/document/")) {
                int index = dataSource.lastIndexOf(":");
                // Encodes only when the last colon comes after the scheme colon, so image:3570
                // becomes image%3A3570.
                if (index > dataSource.indexOf(":")) {
                    dataSource = dataSource.substring(0, index) + "%3A" + dataSource.substring(index + 1);
                }
            }

            // A leading slash marks an absolute file path, which Uri.fromFile wraps as a file URI.
            if (dataSource.startsWith("/")) {
                return Uri.fromFile(new File(dataSource));
            } else if (dataSource.startsWith("http://") || dataSource.startsWith("https://")) {
                return Uri.parse(dataSource);
            } else {
                return Uri.parse(dataSource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
