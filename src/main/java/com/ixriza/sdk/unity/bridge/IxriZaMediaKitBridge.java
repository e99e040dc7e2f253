/*
 * Lets a Unity caller set the gallery crop size and start photo capture or photo picking. Each
 * u3d_ method reads its parameters from a JSONObject, calls the gallery or media manager and
 * returns null. Capture and pick results arrive later through callbacks, which send them to Unity
 * via OneMTSDKUnityBridge.nativeCallbackUnity with a fixed action code for each outcome. Success
 * sends the response as a map, and an error sends a one-entry map with the code.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.mediakit.gallery.IxriZaGalleryManager;
import com.ixriza.sdk.mediakit.manager.OnSubmitMediaCallback;
import com.ixriza.sdk.mediakit.manager.IxriZaMediaManager;
import com.ixriza.sdk.mediakit.manager.UploadMediaResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IxriZaMediaKitBridge {

    /**
     * 设置裁剪尺寸，width 与 height 均为 0 时使用 cropSize
     *
     * @param object 参数：
     *               cropSize int 裁剪尺寸
     *               width int 裁剪宽度
     *               height int 裁剪高度
     */
    Object u3d_setCropSize(JSONObject object) {
        try {
            // Each key is optional and defaults to 0, so {"cropSize":300} leaves width and height
            // at 0.
            int cropSize = 0;
            if (object.has("cropSize")) {
                cropSize = object.getInt("cropSize");
            }
            int cropWidth = 0;
            if (object.has("width")) {
                cropWidth = object.getInt("width");
            }
            int cropHeight = 0;
            if (object.has("height")) {
                cropHeight = object.getInt("height");
            }

            // The single cropSize is used only when both sides are 0; {"width":200} alone still
            // takes the two-argument call, with height 0.
            if (cropWidth == 0 && cropHeight == 0) {
                IxriZaGalleryManager.setCropSize(cropSize);
            } else {
                IxriZaGalleryManager.setCropSize(cropWidth, cropHeight);
            }
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    /**
     * 拍照
     *
     * @param object 参数：
     *               ext string
     */
    Object u3d_capturePicShow(JSONObject object) {
        try {
            // getString throws when "ext" is absent, so capture never starts and no callback
            // reaches Unity.
            String ext = object.getString("ext");
            IxriZaMediaManager.capturePicShow(OneMTSDKUnityBridge.activity, ext, new OnSubmitMediaCallback() {
                @Override
                public void onSuccess(UploadMediaResp bean) {
                    // Action 1700 reports a successful capture and 1701 an error; onFailed sends
                    // nothing to Unity.
                    onSuccessHandler(1700, bean);
                }

                @Override
                public void onError(int errorCode) {
                    onErrorHandler(1701, errorCode);
                }

                @Override
                public void onFailed(String message) {

                }
            });
        } catch (JSONException e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    /**
     * 选择照片
     *
     * @param object 参数：
     *               ext string
     */
    Object u3d_pickPicShow(JSONObject object) {
        try {
            String ext = object.getString("ext");
            IxriZaMediaManager.pickPicShow(OneMTSDKUnityBridge.activity, ext, new OnSubmitMediaCallback() {
                @Override
                public void onSuccess(UploadMediaResp bean) {
                    // Picking uses 1702 for success and 1703 for error.
                    onSuccessHandler(1702, bean);
                }

                @Override
                public void onError(int errorCode) {
                    onErrorHandler(1703, errorCode);
                }

                @Override
                public void onFailed(String message) {

                }
            });
        } catch (JSONException e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    private void onSuccessHandler(int action, UploadMediaResp resp) {
        // The response fields are turned into a map, which becomes the payload sent to Unity.
        Map map = GsonUtil.parseToMap(resp);
        OneMTSDKUnityBridge.nativeCallbackUnity(action, map);
    }

    private void onErrorHandler(int action, int code) {
        // The error payload holds only the integer code under "errorCode".
        Map map = new HashMap(1);
        map.put("errorCode", code);
        OneMTSDKUnityBridge.nativeCallbackUnity(action, map);
    }

    private void onMediaResultHandler(int type, Map<String, Object> map) {
        OneMTSDKUnityBridge.nativeCallbackUnity(type, map);
    }
}
