/*
 * Watches the soft keyboard on behalf of a web page and pushes its visibility back to that page.
 * The first request whose params carry a keyboard field creates a KeyboardStatusDetector and
 * registers it on the UI thread against the hosting activity. Once the detector exists, later
 * requests are ignored. Each visibility change is sent as a type code through responseWithFunc
 * under the name held in the keyboard field, and the detector is unregistered when the activity is
 * destroyed.
 */
package com.ixriza.sdk.social.handler;

import android.app.Activity;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixriza.sdk.component.util.KeyboardStatusDetector;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PermissionHandler extends BaseHandler {

    private KeyboardStatusDetector keyboardDetector;
    /**
     * Held weakly so the handler does not keep the activity alive. It is rebuilt from the JS
     * interface whenever its referent is gone.
     */
    private WeakReference<AppCompatActivity> activityRef;

    /**
     * Type codes sent to the page: 1 when the keyboard shows and 3 when it hides.
     */
    private static final int VISIBLE_TYPE = 1;
    private static final int HIDDEN_TYPE = 3;


    public PermissionHandler(JsResponseHandler responseHandler) {
        super(responseHandler);
    }

    @Override
    public boolean doRequest(String func, JsRequestDataWrapper requestDataWrapper) {
        // Only one detector is set up per handler, so once it exists every later request is
        // skipped. The method returns false on every path, including after it registers the
        // detector.
        if (keyboardDetector != null) {
            return false;
        }

        try {
            JsonObject json = GsonUtil.parseToJsonObject(requestDataWrapper.getParams());
            if (null != json) {
                JsonElement element = json.get("keyboard");
                if (element != null) {
                    String keyboardValue = element.getAsString();

                    if (activityRef == null || activityRef.get() == null) {
                        // The cast needs the hosting activity to be an AppCompatActivity. If it is
                        // not, the ClassCastException is caught below and logged, and no detector
                        // is created.
                        activityRef = new WeakReference<>( (AppCompatActivity) responseHandler.getJsInterface().getActivity());
                    }

                    Activity activity = activityRef.get();
                    if (activity != null) {
                        // Assigned here, before the UI-thread task runs, so a request arriving in
                        // between already sees a detector and returns early.
                        keyboardDetector = new KeyboardStatusDetector();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                registerKeyboardListener(keyboardValue, requestDataWrapper);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return false;
    }

    /**
     * The lifecycle observer is added first, so destroying the activity unregisters the detector.
     * funcName is the keyboard field's value and names the page callback that receives every
     * change.
     */
    private void registerKeyboardListener(final String funcName, final JsRequestDataWrapper requestDataWrapper) {
        try {
            AppCompatActivity rawActivity;
            rawActivity = activityRef.get();
            if (rawActivity != null) {
                rawActivity.getLifecycle().addObserver(new LifecycleObserver() {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy() {
                        LogUtil.e("webview activity destroyed");
                        if (keyboardDetector != null) {
                            keyboardDetector.unregister();
                        }
                    }
                });

                keyboardDetector.registerActivity(rawActivity);
                keyboardDetector.setmVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
                    @Override
                    public void onVisibilityChanged(boolean visible) {
                        // For example, the keyboard opening sends {type=1} and closing it sends
                        // {type=3}.
                        int type = visible ? VISIBLE_TYPE : HIDDEN_TYPE;
                        Map<String, Object> keyboardRsp = new HashMap<>(2);
                        keyboardRsp.put("type", type);
                        LogUtil.e("getkeyboard rsp:" + keyboardRsp.toString());
                        responseHandler.responseWithFunc(funcName, keyboardRsp);
                    }
                });
            }
        } catch (Throwable th) {
            LogUtil.e(Log.getStackTraceString(th));
        }
    }
}
