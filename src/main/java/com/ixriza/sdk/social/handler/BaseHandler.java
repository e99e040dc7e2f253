package com.ixriza.sdk.social.handler;

import com.ixriza.sdk.social.web.JsResponseHandler;
import com.ixriza.sdk.social.web.model.JsRequestDataWrapper;

/**
 * Handles one group of page requests and answers through the page's JsResponseHandler.
 */
public abstract class BaseHandler {

    protected JsResponseHandler responseHandler;

    /**
     * The trace id of the page load, carried in what the handler logs.
     */
    protected String mTraceId;

    public BaseHandler(JsResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public BaseHandler(JsResponseHandler responseHandler, String traceId) {
        this.responseHandler = responseHandler;
        this.mTraceId = traceId;
    }

    /**
     * True when the request was taken by this handler.
     */
    public abstract boolean doRequest(String func, JsRequestDataWrapper requestDataWrapper);
}
