/*
 * Bridges web-page requests for video work to the media and gallery managers. doRequest maps a
 * function name to one of six private handlers and returns true only for those names. Each handler
 * decodes the request's JSON params into a map through parseParams and reads typed values with the
 * lenient get*Param helpers. It then calls a manager, stores a result map on the same request
 * wrapper and passes that wrapper back through responseHandler. Upload and choose reply later from
 * a manager callback; the other four reply before returning.
 */
package com.ixriza.sdk.social.handler;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.mediakit.gallery.IVideoChooseCallback;
import com.ixriza.sdk.mediakit.gallery.IxriZaGalleryManager;
import com.ixriza.sdk.mediakit.manager.IVideoUploadCallback;
import com.ixriza.sdk.mediakit.manager.IxriZaMediaManager;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.util.HashMap;
import java.util.Map;

public class MediaHandler extends BaseHandler {

    public MediaHandler(JsResponseHandler responseHandler) {
        super(responseHandler);
    }

    /**
     * The reply is sent only when the manager invokes onComplete, so the wrapper is captured final
     * and reused to carry the manager's result map. Missing string keys become empty strings
     * rather than null. isCompress defaults to true when it is absent or of an unexpected type.
     */
    private void uploadVideo(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = parseParams(requestDataWrapper);
        String path = getStringParam(params, "path");
        String videoID = getStringParam(params, "videoID");
        String postUrl = getStringParam(params, "url");
        String bizCategory = getStringParam(params, "source");
        // Unlike the plain string reads, a nested object under params is re-serialised, so it
        // reaches the manager as JSON text rather than in Map toString form.
        String extraData = getParamAsString(params, "params");
        boolean isCompress = getBooleanParam(params, "isCompress", true);
        IxriZaMediaManager.uploadVideo(isCompress, path, videoID, postUrl, extraData, bizCategory, new IVideoUploadCallback() {
            @Override
            public void onComplete(Map<String, Object> requestResult) {
                requestDataWrapper.setRspData(requestResult);
                responseHandler.response(requestDataWrapper);
            }
        });
    }

    /**
     * Replies with result true right after asking the manager to cancel. The reply is true
     * whatever the manager did with the ID.
     */
    private void cancelVideoUpload(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = parseParams(requestDataWrapper);
        String videoID = getStringParam(params, "videoID");
        IxriZaMediaManager.cancelUploadVideo(videoID);
        Map<String, Object> result = new HashMap<>();
        result.put("result", true);
        requestDataWrapper.setRspData(result);
        responseHandler.response(requestDataWrapper);
    }

    /**
     * Replies synchronously with the manager's map for the ID. An absent videoID is looked up as
     * the empty string.
     */
    private void replyUploadProgress(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = parseParams(requestDataWrapper);
        Map<String, Object> result = IxriZaMediaManager.getUploadProgressInfo(getStringParam(params, "videoID"));
        requestDataWrapper.setRspData(result);
        responseHandler.response(requestDataWrapper);
    }

    /**
     * The picker result arrives asynchronously, and the reply is sent only from the callback.
     */
    private void chooseVideo(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = parseParams(requestDataWrapper);
        String bizCategory = getStringParam(params, "source");
        // The activity is null when no JS interface is attached, and the gallery manager receives
        // that null unchanged.
        Activity activity = responseHandler.getJsInterface() == null ? null : responseHandler.getJsInterface().getActivity();
        IxriZaGalleryManager.chooseVideo(activity, bizCategory, new IVideoChooseCallback() {
            @Override
            public void onComplete(Map<String, Object> requestResult) {
                requestDataWrapper.setRspData(requestResult);
                responseHandler.response(requestDataWrapper);
            }
        });
    }

    /**
     * Never returns null: when the parser yields null, an empty map is used instead. Callers can
     * then read keys without null checks, and every getter returns its default.
     */
    private Map<String, Object> parseParams(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = GsonUtil.parseToMapWithTypeToken(requestDataWrapper.getParams());
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    private void replyChooseVideoConfig(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> result = IxriZaGalleryManager.getChooseVideoConfig();
        requestDataWrapper.setRspData(result);
        responseHandler.response(requestDataWrapper);
    }

    /**
     * Any limit that is missing or not numeric is passed as 0. The reply is always result true.
     */
    private void setChooseVideoConfig(final JsRequestDataWrapper requestDataWrapper) {
        Map<String, Object> params = parseParams(requestDataWrapper);
        IxriZaGalleryManager.setChooseVideoConfig(getIntParam(params, "maxDuration", 0),
                getIntParam(params, "maxSize", 0),
                getIntParam(params, "maxUploadSize", 0));
        Map<String, Object> result = new HashMap<>();
        result.put("result", true);
        requestDataWrapper.setRspData(result);
        responseHandler.response(requestDataWrapper);
    }

    /**
     * Each of the six names sends its own reply and returns true. Any other name returns false
     * with no reply sent.
     */
    @Override
    public boolean doRequest(String func, JsRequestDataWrapper requestDataWrapper) {
        switch (func) {
            case "uploadVideo":
                uploadVideo(requestDataWrapper);
                return true;
            case "cancelUploadVideo":
                cancelVideoUpload(requestDataWrapper);
                return true;
            case "getUploadProgressInfo":
                replyUploadProgress(requestDataWrapper);
                return true;
            case "chooseVideo":
                chooseVideo(requestDataWrapper);
                return true;
            case "getChooseVideoConfig":
                replyChooseVideoConfig(requestDataWrapper);
                return true;
            case "setChooseVideoConfig":
                setChooseVideoConfig(requestDataWrapper);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Non-string values go through toString, so numbers and nested maps come back in Java's string
     * form, not as JSON.
     */
    private String getStringParam(Map<String, Object> params, String key) {
        String stringValue = "";
        if (params != null && !TextUtils.isEmpty(key)) {
            Object value = params.get(key);
            if (value != null){
                stringValue = value.toString();
            }
        }
        return stringValue;
    }

    private String getParamAsString(Map<String, Object> params, String key){
        if (params == null || TextUtils.isEmpty(key)){
            return "";
        }
        Object value = params.get(key);
        if (value == null){
            return "";
        }
        return value instanceof String ? (String)value : GsonUtil.toJsonStr(value);
    }

    /**
     * Accepts numbers, truncated by intValue (12.9 becomes 12), and integer strings ("30" becomes
     * 30). A string such as "30.5", any other type or a missing key gives defaultValue.
     */
    private int getIntParam(Map<String, Object> params, String key, int defaultValue) {
        if (params == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = params.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * Strings follow Boolean.parseBoolean, so only "true" in any letter case is true and "1" is
     * false. Numbers count as true when their int part is nonzero, so 0.5 is false. A missing key
     * or any other type gives defaultValue.
     */
    private boolean getBooleanParam(Map<String, Object> params, String key, boolean defaultValue) {
        if (params == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = params.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return defaultValue;
    }
}
