package com.ixriza.sdk.social.util;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

/**
 * Creates entries in the shared picture collection of the MediaStore.
 */
public class MediaStoreUtil {

    /**
     * A new image entry named picName.suffix with MIME type image/suffix, under Pictures on
     * Android 10 and later; null when the MediaStore refuses it.
     */
    public static Uri createImageUri(Context context, String picName, String suffix) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, picName + "." + suffix);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + suffix);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            return null;
        }
    }
}
