package com.ixriza.sdk.mediakit.gallery;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The work behind IxriZaGalleryManager: result maps (result, code, msg, data), temp copies of picked
 * media, saving to the system gallery and reading picture and video facts.
 */
public class BasicMediaHelper {

    /** Temp copies of picked media, under the cache folder. */
    private static final String TEMP_DIR = "media_temp";

    /** Temp copies older than this are removed by cleanupExpiredTempFiles. */
    private static final long TEMP_EXPIRE_MILLIS = TimeUnit.HOURS.toMillis(24);

    public static Map<String, Object> buildResult(boolean result, String code, String msg, Object data) {
        Map<String, Object> map = new HashMap<>(4);
        map.put("result", result);
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    public static Map<String, Object> buildError(String code, String msg) {
        return buildResult(false, code, msg, new HashMap<String, Object>());
    }

    public static Map<String, Object> buildPathData(String filePath) {
        Map<String, Object> data = new HashMap<>(1);
        data.put("path", filePath);
        return data;
    }

    /**
     * Copies the file at filePath into the system gallery (Pictures or Movies).
     */
    public static Map<String, Object> saveToGallery(Context context, String filePath, boolean isVideo) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return buildError("INVALID_PARAMS", "invalid params");
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return buildError("READ_FILE_FAILED", "read file failed");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri collection = isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        String mimeType = getMimeType(file.getName());
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, isVideo ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        }
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return buildError("SAVE_FAILED", "save failed");
            }
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    resolver.delete(uri, null, null);
                    return buildError("SAVE_FAILED", "save failed");
                }
                copy(in, out);
            }
            return buildResult(true, "SUCCESS", "success", buildPathData(uri.toString()));
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            if (uri != null) {
                try {
                    resolver.delete(uri, null, null);
                } catch (Throwable ignored) {
                }
            }
            return buildError("SAVE_FAILED", "save failed");
        }
    }

    /**
     * Removes temp copies older than a day.
     */
    public static void cleanupExpiredTempFiles(Context context) {
        if (context == null) {
            return;
        }
        try {
            File[] files = new File(context.getCacheDir(), TEMP_DIR).listFiles();
            if (files == null) {
                return;
            }
            long cutoff = System.currentTimeMillis() - TEMP_EXPIRE_MILLIS;
            for (File file : files) {
                if (file.isFile() && file.lastModified() < cutoff) {
                    file.delete();
                }
            }
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * Copies what the Uri names into a new temp file and returns its path, or "" when it fails. The
     * suffix comes from the Uri's MIME type, else fallbackSuffix.
     */
    public static String copyUriToTempPath(Context context, Uri uri, String fallbackSuffix) {
        if (context == null || uri == null) {
            return "";
        }
        File target = null;
        try {
            File dir = new File(context.getCacheDir(), TEMP_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                return "";
            }
            String suffix = fallbackSuffix;
            String type = context.getContentResolver().getType(uri);
            if (type != null) {
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
                if (!TextUtils.isEmpty(extension)) {
                    suffix = "." + extension;
                }
            }
            target = File.createTempFile("media_", suffix, dir);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    target.delete();
                    return "";
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
            if (target.length() == 0) {
                target.delete();
                return "";
            }
            return target.getAbsolutePath();
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            if (target != null) {
                target.delete();
            }
            return "";
        }
    }

    /**
     * Width, height, size (bytes) and MIME type of a picture file.
     */
    public static Map<String, Object> getImageInfo(String filePath) {
        Map<String, Object> info = new HashMap<>(5);
        if (TextUtils.isEmpty(filePath)) {
            return info;
        }
        File file = new File(filePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        info.put("path", filePath);
        info.put("width", options.outWidth);
        info.put("height", options.outHeight);
        info.put("size", file.length());
        info.put("mimeType", options.outMimeType == null ? "" : options.outMimeType);
        return info;
    }

    /**
     * Width, height, duration (seconds), size (bytes) and MIME type of a video file.
     */
    public static Map<String, Object> getVideoInfo(String filePath) {
        Map<String, Object> info = new HashMap<>(6);
        if (TextUtils.isEmpty(filePath)) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            info.put("path", filePath);
            info.put("size", new File(filePath).length());
            putVideoMetadata(retriever, info);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        } finally {
            release(retriever);
        }
        return info;
    }

    public static Map<String, Object> getVideoInfo(Context context, Uri videoUri) {
        Map<String, Object> info = new HashMap<>(5);
        if (context == null || videoUri == null) {
            return info;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, videoUri);
            putVideoMetadata(retriever, info);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        } finally {
            release(retriever);
        }
        return info;
    }

    private static void putVideoMetadata(MediaMetadataRetriever retriever, Map<String, Object> info) {
        info.put("width", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
        info.put("height", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
        info.put("duration", parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000f);
        String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        info.put("mimeType", mime == null ? "" : mime);
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Throwable ignored) {
        }
    }

    private static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.encode(fileName));
        if (TextUtils.isEmpty(extension)) {
            int dot = fileName.lastIndexOf('.');
            extension = dot >= 0 ? fileName.substring(dot + 1) : "";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
