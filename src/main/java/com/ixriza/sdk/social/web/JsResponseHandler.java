/*
 * Sends native results back to the web page as JSON by running a JavaScript function on the bound
 * JsInterface. response(data) is the core path, and the boolean and key/value helpers build
 * rspData and pass it through that path. responseIM and responseWithFunc serialise a plain map and
 * target other functions. Every path drops the reply when no interface is bound, and each runs its
 * script on the main thread.
 */
package com.ixriza.sdk.social.web;

import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.util.RxHelper;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class JsResponseHandler {

    private JsInterface jsInterface;

    public JsResponseHandler(JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    public JsInterface getJsInterface() {
        return jsInterface;
    }

    public void response(JsRequestDataWrapper data) {
        if (null == jsInterface || !jsInterface.hasBind()) {
            return;
        }

        final String response;
        if (null != data) {
            // Clearing params keeps the request's arguments out of the reply, and it changes the
            // caller's own wrapper.
            data.setParams(null);
            response = data.toJson();
        } else {
            // A null wrapper still gets a reply, as an empty JSON object.
            response = "{}";
        }

        RxHelper.observeOneOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The field is checked again here because this callback runs later, on the main
                // thread.
                if (null != jsInterface) {
                    jsInterface.runJs(JsInterface.RESPONSE_JS_FUNCTION, response);
                }
            }
        }, new Consumer<Throwable>() {
            // Supplying an error consumer keeps a failure from reaching RxJava's global error
            // handler, and the failure is then ignored.
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    public void responseIM(Map<String, Object> params) {
        if (null == jsInterface || !jsInterface.hasBind()) {
            return;
        }

        final String response = GsonUtil.toJsonStr(params);

        RxHelper.observeOneOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != jsInterface) {
                    jsInterface.runJs(JsInterface.RESPONSE_IM_FUNCTION, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    public void responseWithFunc(final String func, Map<String, Object> params) {
        if (null == jsInterface || !jsInterface.hasBind()) {
            return;
        }

        final String response = GsonUtil.toJsonStr(params);

        RxHelper.observeOneOnMainThread().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (null != jsInterface) {
                    // The target is RESPONSE_COMMON_FUNCTION with func appended as given, so func
                    // "Done" calls that prefix followed by "Done".
                    jsInterface.runJs(JsInterface.RESPONSE_COMMON_FUNCTION + func, response);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }


    public void responseBooleanResult(JsRequestDataWrapper data, boolean result, String error) {
        if (null == data) {
            return;
        }

        Map<String, Object> rspData = new HashMap<>();
        rspData.put("result", result);
        rspData.put("error", error);
        // This replaces any rspData already set instead of merging with it.
        data.setRspData(rspData);
        response(data);
    }

    public void response(JsRequestDataWrapper data, String key, Object value) {
        if (null == data) {
            return;
        }

        Map<String, Object> rspData = new HashMap<>();
        rspData.put(key, value);
        data.setRspData(rspData);
        response(data);
    }

    public void responseBooleanResult(JsRequestDataWrapper data, boolean result) {
        // The reply holds just {"result": value}, with no error entry, unlike the three-argument
        // form.
        response(data, "result", result);
    }
}
