/*
 * Holds one request from the web page together with its reply. fromJson reads requestId, params
 * and encode from the page's JSON, and toJson writes the wrapper, with rspData, back out. params
 * is kept as raw JSON text, and encode switches rspData to a URL-encoded string.
 */
package com.ixriza.sdk.social.web.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.social.util.UrlEncodeUtil;

import java.util.HashMap;
import java.util.Map;

public class JsRequestDataWrapper {

    private String requestId;
    private String params;
    private boolean encode;
    private Map<String, Object> rspData;

    public String getParams() {
        return params;
    }

    public String getRequestId() {
        return requestId;
    }

    public Map<String, Object> getRspData() {
        return rspData;
    }

    public boolean isEncode() {
        return encode;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRspData(Map<String, Object> rspData) {
        this.rspData = rspData;
    }

    /**
     * Never returns null. On bad input the error is logged with the text, and any fields read so
     * far stay set, so a valid requestId followed by non-object params gives requestId set and
     * params null.
     */
    public static JsRequestDataWrapper fromJson(String json) {
        JsRequestDataWrapper ret = new JsRequestDataWrapper();
        JsonParser parser = new JsonParser();
        try {
            JsonObject rootObj = parser.parse(json).getAsJsonObject();
            JsonElement jsonElement = rootObj.get("requestId");
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                ret.requestId = jsonElement.getAsString();
            }

            jsonElement = rootObj.get("params");
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                ret.params = jsonElement.getAsJsonObject().toString();
            }

            jsonElement = rootObj.get("encode");
            if (jsonElement != null && !jsonElement.isJsonNull()) {
                ret.encode = jsonElement.getAsBoolean();
            }
        } catch (Exception e) {
            Map<String, String> attrs = new HashMap<>();
            attrs.put("h5 request json info: ", json);
            IxriZaLogger.logError("common", e, attrs);
        }
        return ret;
    }

    public String toJson() {
        // In encode mode, rspData is serialised, its spaces are URL-encoded, then the whole text
        // is URL-encoded and stored as a string property. If the conversion gives null, the plain
        // output below is used.
        if (encode) {
            JsonObject jsonObject = GsonUtil.parseToJsonObject(GsonUtil.toJsonStr(this));
            if (null != jsonObject) {
                String json = GsonUtil.toJsonStr(rspData);
                json = UrlEncodeUtil.urlEncodeSpaces(json);
                json = UrlEncodeUtil.urlEncode(json);
                jsonObject.addProperty("rspData", json);
                return jsonObject.toString();
            }
        }

        // params appears in this output unless it was cleared first, as JsResponseHandler.response
        // does.
        return new Gson().toJson(this);
    }
}
