/*
 * Static media entry points: crop and video limits, saving files to the gallery, picking or
 * capturing photos and videos, and reading media info. Each pick or capture method does nothing if
 * the callback is null. It reports INVALID_PARAMS when MediaManager.checkActivity returns true.
 * Otherwise it clears expired temp files and starts a MediaManager flow with an anonymous
 * listener. Selected media is copied to a temp path and returned as a BasicMediaHelper result map.
 * Picture errors arrive as int codes that mapMediaErrorCode and mapMediaErrorMsg turn into string
 * codes and messages.
 */
package com.ixriza.sdk.mediakit.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.media.AvatarGlobal;
import com.ixriza.sdk.media.MediaManager;
import com.ixriza.sdk.media.MediaParamsManager;
import com.ixriza.sdk.media.callback.IVideoSelectCallback;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基础媒体能力入口。
 */
public class IxriZaGalleryManager {

    /**
     * Accepts 30 to 2000 inclusive: 30 and 2000 pass, while 29 or 2001 throw
     * IllegalArgumentException and AvatarGlobal is left unchanged.
     */
    public static void setCropSize(int size) {
        if (size < 30 || size > 2000) {
            throw new IllegalArgumentException("头像裁剪尺寸只能在 30~2000 区间！！");
        } else {
            AvatarGlobal.setCropSize(size);
        }
    }

    /**
     * Width is checked before height with the same inclusive 30 to 2000 range, so width 10 with
     * height 5000 throws the width message.
     */
    public static void setCropSize(int width, int height) {
        if (width < 30 || width > 2000) {
            throw new IllegalArgumentException("裁剪宽度尺寸只能在 30~2000 区间！！");
        } else if (height < 30 || height > 2000) {
            throw new IllegalArgumentException("裁剪高度尺寸只能在 30~2000 区间！！");
        } else {
            AvatarGlobal.setCropSize(width, height);
        }
    }

    /**
     * A negative time is dropped silently and the stored value stays as it was; zero is passed
     * through.
     */
    public static void setVideoTime(int time) {
        if (time >= 0) {
            MediaParamsManager.getInstance().setVideoTime(time);
        }
    }

    /**
     * As with setVideoTime, a negative size is ignored without error.
     */
    public static void setVideoSize(long size) {
        if (size >= 0) {
            MediaParamsManager.getInstance().setVideoSize(size);
        }
    }

    /**
     * Unlike the setters above, no range check is made here; the values go straight to
     * VideoConfigManager.
     */
    public static void setChooseVideoConfig(int maxDurationSeconds, int maxSizeMb, int maxUploadSizeMb) {
        VideoConfigManager.getInstance().setConfig(maxDurationSeconds, maxSizeMb, maxUploadSizeMb);
    }

    /**
     * Builds a new map on each call from the current VideoConfigManager values, under the keys
     * maxDuration, maxSize, maxUploadSize and allowedFormats.
     */
    public static Map<String, Object> getChooseVideoConfig() {
        Map<String, Object> map = new HashMap<>(4);
        VideoConfigManager manager = VideoConfigManager.getInstance();
        map.put("maxDuration", manager.getMaxDuration());
        map.put("maxSize", manager.getMaxSize());
        map.put("maxUploadSize", manager.getMaxUploadSize());
        map.put("allowedFormats", manager.getAllowedFormats());
        return map;
    }

    /**
     * With a null callback nothing is saved, because the save only runs to produce the callback's
     * argument. The third argument is false here and true in saveVideo.
     */
    public static void saveImage(Context context, String filePath, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onResult(BasicMediaHelper.saveToGallery(context, filePath, false));
    }

    public static void saveVideo(Context context, String filePath, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onResult(BasicMediaHelper.saveToGallery(context, filePath, true));
    }

    /**
     * Single-image pick: only OnCropSuccess produces a result, and onMultiSelected is left empty.
     */
    public static void pickPhoto(Activity activity, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        if (MediaManager.checkActivity(activity)) {
            callback.onResult(BasicMediaHelper.buildError(
                "INVALID_PARAMS",
                "activity is null"
            ));
            return;
        }
        // Runs before the picker opens, so temp copies from earlier picks are cleared before this
        // pick's copy is written.
        BasicMediaHelper.cleanupExpiredTempFiles(activity);
        MediaManager.pickImage(activity, new OnPictureSelectCallback() {
            @Override
            public void onMultiSelected(List<String> pathList) {
            }

            @Override
            public void OnCropSuccess(Uri uri) {
                // ".jpg" is only the fallback suffix given to copyUriToTempPath.
                notifySingleMediaSelected(activity, uri, ".jpg", callback);
            }

            @Override
            public void onError(int code) {
                notifyMediaError(callback, code);
            }
        });
    }

    /**
     * Same validation and result handling as pickPhoto, but the media comes from
     * MediaManager.capturePhoto.
     */
    public static void capturePhoto(Activity activity, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        if (MediaManager.checkActivity(activity)) {
            callback.onResult(BasicMediaHelper.buildError(
                "INVALID_PARAMS",
                "activity is null"
            ));
            return;
        }
        BasicMediaHelper.cleanupExpiredTempFiles(activity);
        MediaManager.capturePhoto(activity, new OnPictureSelectCallback() {
            @Override
            public void onMultiSelected(List<String> pathList) {
            }

            @Override
            public void OnCropSuccess(Uri uri) {
                notifySingleMediaSelected(activity, uri, ".jpg", callback);
            }

            @Override
            public void onError(int code) {
                notifyMediaError(callback, code);
            }
        });
    }

    public static void pickPhotos(Activity activity, int maxCount, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        if (MediaManager.checkActivity(activity)) {
            callback.onResult(BasicMediaHelper.buildError(
                "INVALID_PARAMS",
                "activity is null"
            ));
            return;
        }
        // Checked after the activity check: 0 or 10 returns INVALID_PARAMS "count must be 1~9",
        // while 1 through 9 go on.
        if (maxCount < 1 || maxCount > 9) {
            callback.onResult(BasicMediaHelper.buildError(
                "INVALID_PARAMS",
                "count must be 1~9"
            ));
            return;
        }
        BasicMediaHelper.cleanupExpiredTempFiles(activity);
        MediaManager.pickImages(maxCount, activity, new OnPictureSelectCallback() {
            @Override
            public void OnCropSuccess(Uri uri) {
            }

            // Paths are copied in order and the first copy that fails ends the batch with
            // READ_FILE_FAILED, so no partial list is delivered. A null or empty list counts as a
            // read failure, not a cancel.
            @Override
            public void onMultiSelected(List<String> pathList) {
                List<Object> result = new ArrayList<>();
                if (pathList == null || pathList.isEmpty()) {
                    callback.onResult(BasicMediaHelper.buildError(
                        "READ_FILE_FAILED",
                        "read file failed"
                    ));
                    return;
                }
                for (String path : pathList) {
                    String filePath = copySelectedMedia(activity, path, ".jpg");
                    if (StringUtil.isEmpty(filePath)) {
                        callback.onResult(BasicMediaHelper.buildError(
                            "READ_FILE_FAILED",
                            "read file failed"
                        ));
                        return;
                    }
                    result.add(BasicMediaHelper.buildPathData(filePath));
                }
                // Success here carries a list of path entries, while the single pickers return one
                // path entry.
                callback.onResult(BasicMediaHelper.buildResult(true, "SUCCESS", "success", result));
            }

            @Override
            public void onError(int code) {
                notifyMediaError(callback, code);
            }
        });
    }

    public static void pickVideo(Activity activity, MediaCallback callback) {
        if (callback == null) {
            return;
        }
        if (MediaManager.checkActivity(activity)) {
            callback.onResult(BasicMediaHelper.buildError(
                "INVALID_PARAMS",
                "activity is null"
            ));
            return;
        }
        BasicMediaHelper.cleanupExpiredTempFiles(activity);
        // The video listener reports string error codes and a separate onCancel, instead of the
        // int codes used by picture flows.
        MediaManager.pickVideoForChoose(activity, new IVideoSelectCallback() {
            @Override
            public void onSelected(Uri videoUri) {
                notifySingleMediaSelected(activity, videoUri, ".mp4", callback);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Only READ_VIDEO_FAILED is renamed to READ_FILE_FAILED to match the photo flows;
                // any other code and its message pass through unchanged.
                String mapped = "READ_VIDEO_FAILED".equals(errorCode)
                    ? "READ_FILE_FAILED"
                    : errorCode;
                callback.onResult(BasicMediaHelper.buildError(mapped, errorMessage));
            }

            @Override
            public void onCancel() {
                // Cancel uses the same USER_CANCEL code that picture code 1008 maps to.
                callback.onResult(BasicMediaHelper.buildError(
                    "USER_CANCEL",
                    "user cancel"
                ));
            }
        });
    }

    public static void chooseVideo(Activity activity, String resultType, IVideoChooseCallback callback) {
        // Passed straight to VideoChooseManager with no null-callback or activity check here.
        VideoChooseManager.chooseVideo(activity, resultType, callback);
    }

    public static Map<String, Object> getImageInfo(String filePath) {
        return BasicMediaHelper.getImageInfo(filePath);
    }

    public static Map<String, Object> getVideoInfo(String filePath) {
        return BasicMediaHelper.getVideoInfo(filePath);
    }

    public static Map<String, Object> getVideoInfo(Context context, Uri videoUri) {
        return BasicMediaHelper.getVideoInfo(context, videoUri);
    }

    public static void onMediaResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MediaManager.onMediaResult(activity, requestCode, resultCode, data);
    }

    /**
     * Code and message both come from the same int, so the two switches below must list the same
     * cases.
     */
    private static void notifyMediaError(MediaCallback callback, int pictureCode) {
        callback.onResult(BasicMediaHelper.buildError(mapMediaErrorCode(pictureCode), mapMediaErrorMsg(pictureCode)));
    }

    /**
     * For example, 1001 gives CAMERA_DENIED. Any code not listed becomes READ_FILE_FAILED.
     */
    private static String mapMediaErrorCode(int pictureCode) {
        switch (pictureCode) {
            case 1000:
                return "PHOTO_LIBRARY_DENIED";
            case 1001:
                return "CAMERA_DENIED";
            case 1007:
                return "UNSUPPORTED_FORMAT";
            case 1008:
                return "USER_CANCEL";
            default:
                return "READ_FILE_FAILED";
        }
    }

    /**
     * Pairs case by case with mapMediaErrorCode; the default "read file failed" goes with
     * READ_FILE_FAILED.
     */
    private static String mapMediaErrorMsg(int pictureCode) {
        switch (pictureCode) {
            case 1000:
                return "photo library denied";
            case 1001:
                return "camera denied";
            case 1007:
                return "camera unsupported";
            case 1008:
                return "user cancel";
            default:
                return "read file failed";
        }
    }

    /**
     * An empty temp path from the copy is reported as READ_FILE_FAILED. Otherwise a single path
     * entry, not a list, is returned.
     */
    private static void notifySingleMediaSelected(Activity activity, Uri uri, String fallbackSuffix, MediaCallback callback) {
        String filePath = BasicMediaHelper.copyUriToTempPath(activity, uri, fallbackSuffix);
        if (StringUtil.isEmpty(filePath)) {
            callback.onResult(BasicMediaHelper.buildError("READ_FILE_FAILED", "read file failed"));
            return;
        }
        callback.onResult(BasicMediaHelper.buildResult(true, "SUCCESS", "success", BasicMediaHelper.buildPathData(filePath)));
    }

    /**
     * Empty input returns "" so that the caller reports a read failure. A path naming an existing
     * regular file is returned as its absolute path without copying. Anything else is parsed as a
     * Uri and copied to a temp path.
     */
    private static String copySelectedMedia(Context context, String rawPath, String fallbackSuffix) {
        if (StringUtil.isEmpty(rawPath)) {
            return "";
        }
        File existing = new File(rawPath);
        if (existing.exists() && existing.isFile()) {
            return existing.getAbsolutePath();
        }
        return BasicMediaHelper.copyUriToTempPath(context, Uri.parse(rawPath), fallbackSuffix);
    }
}
