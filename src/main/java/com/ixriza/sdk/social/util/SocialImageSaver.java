/*
 * Saves a remote image for the user off the main thread. saveImageObservable runs downloadImage on
 * the IO scheduler and delivers the saved path on the main thread. downloadImage fetches the image
 * synchronously through IxriZaImageLoader into a local file. On API 29 and above it copies that
 * file into a new MediaStore entry, and below that into a file under filePath. The extension comes
 * from how the URL ends: gif, png, and otherwise jpeg.
 */
package com.ixriza.sdk.social.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.FileUtils;
import android.util.Log;

import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.util.FileUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SocialImageSaver {

    private static String downloadImage(Context context, Object image, String filePath, String picName) throws Exception {
        // Blocks until the download finishes, which is why callers go through
        // saveImageObservable's IO scheduler.
        File file = (File) IxriZaImageLoader.getInstance(context).downloadWithSync(4, context, image);
        // Files are written through MediaStore from API 29, which is also the first level where
        // android.os.FileUtils.copy exists.
        if (Build.VERSION.SDK_INT >= 29) {
            return saveImageToMediaStore(context, file, image, filePath, picName);
        } else {
            return saveImageToFile(file, image, filePath, picName);
        }

    }

    /**
     * An exception from the download or the copy reaches the subscriber as onError. Otherwise the
     * result is the saved path, or "" when the MediaStore entry cannot be created or written.
     */
    public static Observable<String> saveImageObservable(Context context, String image, String filePath, String picName) {
        return Observable.just(image)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, String>() {
                    @Override
                    public String apply(Object o) throws Exception {
                        return downloadImage(context, o, filePath, picName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A case-sensitive check on the end of the whole string, so ".PNG", or ".png" followed by a
     * query string, counts as not png.
     */
    private static boolean isPngUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".png")) {
            return true;
        } else {
            return false;
        }
    }

    private static String saveImageToMediaStore(Context context, File file, Object image, String filePath, String picName) {
        // For example, "a.gif" gives gif, "a.png" gives png, and "a.jpg" or "a.png?x=1" gives
        // jpeg; an image that is not a String keeps png.
        String suffix = "png";
        if (image != null && image instanceof String) {
            if (!StringUtil.isEmpty((String) image)) {
                if (isGifUrl((String) image)) {
                    suffix = "gif";
                } else if (!isPngUrl((String) image)) {
                    suffix = "jpeg";
                }
            }
        }
        Uri fileUri = MediaStoreUtil.createImageUri(context, picName, suffix);
        // A null Uri means no MediaStore entry could be created, which is reported as "".
        if (fileUri == null) {
            return "";
        }
        OutputStream fos = null;
        FileInputStream inputStream = null;
        boolean isSuccess = true;
        try {
            fos = context.getContentResolver().openOutputStream(fileUri);
            inputStream = new FileInputStream(file);
            FileUtils.copy(inputStream, fos);
        } catch (IOException e) {
            LogUtil.e(Log.getStackTraceString(e));
            isSuccess = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }
            }
        }
        // On success this returns the path of the downloaded file, not the MediaStore Uri.
        return isSuccess ? file.getPath() : "";
    }


    private static String saveImageToFile(File file, Object image, String filePath, String picName) {
        String suffix = ".png";
        if (image != null && image instanceof String) {
            if (!StringUtil.isEmpty((String) image)) {
                if (isGifUrl((String) image)) {
                    suffix = ".gif";
                } else if (!isPngUrl((String) image)) {
                    suffix = ".jpg";
                }
            }
        }
        File dirFile = new File(filePath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // For example, filePath "/x", picName "p" and a URL ending ".gif" give "/x/p.gif".
        String pngName = filePath + File.separator + picName + suffix;
        File disFile = new File(pngName);
        FileUtil.copy(file, disFile);
        return disFile.getPath();

    }


    /**
     * Same case-sensitive suffix test as isPngUrl, for ".gif".
     */
    private static boolean isGifUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            return false;
        }
        if (url.endsWith(".gif")) {
            return true;
        } else {
            return false;
        }
    }
}
