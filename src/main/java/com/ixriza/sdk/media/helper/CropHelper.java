package com.ixriza.sdk.media.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.ixriza.sdk.media.AvatarGlobal;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Starts uCrop on a picture; the result comes back to onActivityResult with UCrop.REQUEST_CROP,
 * which MediaManager.onMediaResult handles. The crop has the size set through AvatarGlobal.
 */
public class CropHelper {

    private static volatile CropHelper instance;

    private CropHelper() {
    }

    public static CropHelper getInstance() {
        if (instance == null) {
            synchronized (CropHelper.class) {
                if (instance == null) {
                    instance = new CropHelper();
                }
            }
        }
        return instance;
    }

    public void cropPicture(Activity activity, Uri uri) {
        File cropDir = new File(activity.getCacheDir(), "crop");
        cropDir.mkdirs();
        Uri destination = Uri.fromFile(new File(cropDir, System.currentTimeMillis() + AvatarGlobal.JPG_SUFFIX));
        UCrop uCrop = UCrop.of(uri, destination);
        int width = AvatarGlobal.getCropWidth();
        int height = AvatarGlobal.getCropHeight();
        // With no size set the user crops freely at the picture's own size.
        if (width > 0 && height > 0) {
            uCrop = uCrop.withAspectRatio(width, height).withMaxResultSize(width, height);
        }
        uCrop.start(activity);
    }

    /**
     * A new MediaStore picture entry for the camera to write into (Android Q and later).
     */
    public Uri createImageUri(Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + AvatarGlobal.JPG_SUFFIX);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        }
        return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
