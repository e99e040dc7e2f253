/*
 * Bridges one social request or view opening to a single Unity callback. Request results arrive
 * through onSuccess or onFailed, move onto the computation scheduler, become a JSON envelope and
 * are forwarded. View results are posted from the main looper as a map holding a "closed" flag.
 * The shared completed flag lets only the first result through, so a later success, failure or
 * close is dropped. The static helpers read a request JSON into a uri string and a nested map of
 * plain Java values.
 */
package com.ixriza.sdk.unity.bridge;

import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.callback.social.SocialLifecycleFinishListener;
import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.core.util.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

final class SocialBridgeCallback implements SocialRequestCallback {

    /**
     * Runs on the main looper and returns whether the view opened; the listener it receives marks
     * the view as closed when it finishes.
     */
    interface ViewOpener {
        boolean open(SocialLifecycleFinishListener listener) throws Exception;
    }

    /**
     * The first call to requestResult or send sets this flag, and both check it, so each instance
     * reaches Unity at most once.
     */
    private final AtomicBoolean completed = new AtomicBoolean();
    private final int callbackType;
    private final String callbackId;

    SocialBridgeCallback(int callbackType, JSONObject object) {
        this.callbackType = callbackType;
        // An empty id means the caller wants no id echoed; it is then left out of the payload.
        this.callbackId = object != null ? object.optString("callbackId", "") : "";
    }

    /**
     * get throws JSONException when "uri" is absent; a non-string value such as {"uri":5} throws
     * IllegalArgumentException.
     */
    static String requestUri(JSONObject object) throws Exception {
        Object value = object.get("uri");
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("uri must be a string");
        }
        return (String) value;
    }

    /**
     * Recurses through requestValue, so {"a":[1,{"b":null}]} becomes a map whose "a" is a List
     * holding 1 and a map with "b" mapped to null.
     */
    static Map<String, Object> requestArgs(JSONObject object) throws Exception {
        Map<String, Object> args = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            args.put(key, requestValue(object.get(key)));
        }
        return args;
    }

    private static Object requestValue(Object value) throws Exception {
        // Turns the org.json NULL sentinel into Java null so callers see plain values.
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return requestArgs((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                items.add(requestValue(array.get(i)));
            }
            return items;
        }
        return value;
    }

    @Override
    public void onSuccess(String response) {
        completeRequest(true, response, null);
    }

    @Override
    public void onFailed(Throwable throwable) {
        completeRequest(false, null, throwable);
    }

    /**
     * Conversion runs on the scheduler, and a conversion error is sent as a failure payload. If
     * the scheduler rejects the task, the failure is sent on the calling thread.
     */
    private void completeRequest(boolean success, String response, Throwable throwable) {
        try {
            ThreadPool.computationScheduler().execute(() -> {
                try {
                    if (success) {
                        requestResult(true, Util.socialResponseObject(response));
                    } else {
                        requestResult(false, Util.convertToJson(SocialRequestError.data(throwable)));
                    }
                } catch (Throwable ignored) {
                    requestResult(false, Util.convertToJson(SocialRequestError.data(ignored)));
                }
            });
        } catch (Throwable ignored) {
            requestResult(false, Util.convertToJson(SocialRequestError.data(ignored)));
        }
    }

    private void requestResult(boolean success, String dataJson) {
        // The string is built before the completed check, so only the first caller's string is
        // delivered.
        String callbackArgs = Util.encodeSocialRequestCallback(callbackType, success, dataJson, callbackId);
        if (!completed.compareAndSet(false, true)) {
            return;
        }
        OneMTSDKUnityBridge.nativeCallbackUnity(callbackArgs);
    }

    private void send(Map<String, Object> payload) {
        if (!completed.compareAndSet(false, true)) {
            return;
        }
        if (!callbackId.isEmpty()) {
            payload.put("callbackId", callbackId);
        }
        OneMTSDKUnityBridge.nativeCallbackUnity(callbackType, payload);
    }

    /**
     * Makes a fresh callback for each call and opens the view on the main looper; finishing the
     * view reports closed=true.
     */
    static void openView(int callbackType, JSONObject object, ViewOpener opener) {
        SocialBridgeCallback callback = new SocialBridgeCallback(callbackType, object);
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean opened = false;
            try {
                opened = opener.open(() -> callback.viewResult(true));
            } catch (Throwable ignored) {
            }
            // A failed or throwing open reports closed=false only when the caller gave a
            // callbackId; otherwise nothing is sent.
            if (!opened && !callback.callbackId.isEmpty()) {
                callback.viewResult(false);
            }
        });
    }

    private void viewResult(boolean closed) {
        Map<String, Object> payload = new HashMap<>();
        payload.put("closed", closed);
        send(payload);
    }
}
