/*
 * Bridges IxriZaGalleryManager to Unity. The six callback-based methods start an operation on
 * OneMTSDKUnityBridge.activity. Each passes its result map to onMediaResultHandler under its own
 * id, from 1704 to 1709. getImageInfo and getVideoInfo run synchronously and return the manager's
 * map wrapped in a JSONObject. Every method accepts a null payload, because it either ignores the
 * payload or falls back to a default.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.mediakit.gallery.MediaCallback;
import com.ixriza.sdk.mediakit.gallery.IxriZaGalleryManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * IxriZaGalleryManager Unity桥接类
 */
public class IxriZaGalleryBridge {

    /**
     * Unity: capturePhoto
     * 拍摄照片
     */
    Object u3d_capturePhoto(JSONObject jsonObject) {
        // The payload is not read; the result arrives under id 1704.
        IxriZaGalleryManager.capturePhoto(OneMTSDKUnityBridge.activity, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1704,result);
            }
        });
        return null;
    }

    /**
     * Unity: pickPhoto
     * 选择单张照片
     */
    Object u3d_pickPhoto(JSONObject jsonObject) {
        IxriZaGalleryManager.pickPhoto(OneMTSDKUnityBridge.activity, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1705,result);
            }
        });
        return null;
    }

    /**
     * Unity: pickPhotos
     * 选择多张照片
     */
    Object u3d_pickPhotos(JSONObject jsonObject) {
        // count defaults to 9 when the payload is null or has no count key. For example, {count:
        // 3} passes 3 and {} passes 9. The value is passed on as is, with no range check here.
        int maxCount = jsonObject != null ? jsonObject.optInt("count", 9) : 9;
        IxriZaGalleryManager.pickPhotos(OneMTSDKUnityBridge.activity, maxCount, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1706,result);
            }
        });
        return null;
    }

    /**
     * Unity: pickVideo
     * 选择视频
     */
    Object u3d_pickVideo(JSONObject jsonObject) {
        IxriZaGalleryManager.pickVideo(OneMTSDKUnityBridge.activity, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1707,result);
            }
        });
        return null;
    }

    /**
     * Unity: saveImage
     * 保存图片到相册
     */
    Object u3d_saveImage(JSONObject jsonObject) {
        // A null payload or a missing path gives an empty string, which is still passed to
        // saveImage.
        String path = jsonObject != null ? jsonObject.optString("path", "") : "";
        IxriZaGalleryManager.saveImage(OneMTSDKUnityBridge.activity, path, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1708,result);
            }
        });
        return null;
    }

    /**
     * Unity: saveVideo
     * 保存视频到相册
     */
    Object u3d_saveVideo(JSONObject jsonObject) {
        // Same path defaulting as u3d_saveImage, but the result goes to 1709.
        String path = jsonObject != null ? jsonObject.optString("path", "") : "";
        IxriZaGalleryManager.saveVideo(OneMTSDKUnityBridge.activity, path, new MediaCallback() {
            @Override
            public void onResult(Map<String, Object> result) {
                onMediaResultHandler(1709,result);
            }
        });
        return null;
    }

    /**
     * Unity: getImageInfo
     * 获取图片信息（同步）
     */
    Object u3d_getImageInfo(JSONObject jsonObject) {
        String path = jsonObject != null ? jsonObject.optString("path", "") : "";
        Map<String, Object> result = IxriZaGalleryManager.getImageInfo(path);
        // Unity receives this JSONObject directly, not a later callback. Values are wrapped by the
        // JSONObject map constructor.
        return new JSONObject(result);
    }

    /**
     * Unity: getVideoInfo
     * 获取视频信息（同步）
     */
    Object u3d_getVideoInfo(JSONObject jsonObject) {
        String path = jsonObject != null ? jsonObject.optString("path", "") : "";
        Map<String, Object> result = IxriZaGalleryManager.getVideoInfo(path);
        return new JSONObject(result);
    }

    /**
     * Passes the manager's map through unchanged, so Unity sees exactly the keys the manager put
     * in it.
     */
    private  void onMediaResultHandler(int callBackId,Map<String, Object> result){
        OneMTSDKUnityBridge.nativeCallbackUnity(callBackId,result);
    }
}
