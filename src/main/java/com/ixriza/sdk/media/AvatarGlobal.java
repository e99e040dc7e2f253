package com.ixriza.sdk.media;

import android.os.Environment;

import java.io.File;

/**
 * Settings shared by the avatar and picture flows: the crop output size and where camera pictures
 * are written.
 */
public class AvatarGlobal {

    /** Folder of camera pictures; it ends with a separator, as CaptureHelper appends the name. */
    public static final String CAMERA_DIRECTORY = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "Camera" + File.separator;

    public static final String JPG_SUFFIX = ".jpg";

    private static int cropWidth;
    private static int cropHeight;

    /** A square crop of size x size. */
    public static void setCropSize(int size) {
        setCropSize(size, size);
    }

    public static void setCropSize(int width, int height) {
        cropWidth = width;
        cropHeight = height;
    }

    public static int getCropWidth() {
        return cropWidth;
    }

    public static int getCropHeight() {
        return cropHeight;
    }
}
