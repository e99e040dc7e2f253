package com.ixriza.sdk.media.picker.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixriza.sdk.component.logger.IxriZaLogger;

/**
 * Turns a picked Uri into a file path, for systems before Android Q where MediaStore still gives
 * the DATA column.
 */
public class UriToPathUtils {

    /**
     * The file path of the Uri, or the Uri's own text when no path can be found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (context != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null && !path.isEmpty()) {
                        return path;
                    }
                }
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
        return uri.toString();
    }
}
