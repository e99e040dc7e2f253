/*
 * Parses the payload of a received push into a PushInfo that holds the raw "custom" string, an
 * optional image and an optional message-info JSON. The text entry point expects a JSON object
 * whose "u" field holds a second JSON string, while the Bundle entry point reads "u" directly;
 * both delegate to fromU. The action and data inside "custom" are parsed lazily by getCustomInfo
 * and then cached.
 */
package com.ixriza.sdk.push.base.model;

import android.os.Bundle;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushInfo {

    private String custom;
    private String pushImage;
    private String msgInfo;
    private CustomInfo customInfo;

    /**
     * Returns null and logs the raw message when it is not JSON or has no string "u" field.
     */
    public static PushInfo from(String pushMessage) {
        try {
            JSONObject object = new JSONObject(pushMessage);
            String uJsonString = object.getString("u");
            return fromU(uJsonString);
        } catch (Exception e) {
            Map<String, String> bodyInfo = new HashMap<>();
            bodyInfo.put("pushMessage", pushMessage);
            IxriZaLogger.logError("common", e, bodyInfo);
        }
        return null;
    }

    /**
     * Returns null only for empty input; a parse failure is logged but still returns the object,
     * carrying whichever fields were set before the failure.
     */
    public static PushInfo fromU(String uJsonString) {
        if (StringUtil.isEmpty(uJsonString)) {
            return null;
        }
        PushInfo pushInfo = new PushInfo();
        try {
            JSONObject uJson = new JSONObject(uJsonString);
            // "custom" is required: if it is missing, getString throws and the returned object has
            // every field left null.
            String custom = uJson.getString("custom");
            pushInfo.setCustom(custom);
            if (uJson.has("pushImage")) {
                String pushImage = uJson.getString("pushImage");
                pushInfo.setPushImage(pushImage);
            }
            // "msginfo" must be a JSON object, and it is stored as its serialised string rather
            // than as parsed JSON.
            if (uJson.has("msginfo")) {
                String msginfo = uJson.getJSONObject("msginfo").toString();
                pushInfo.setMsgInfo(msginfo);
            }
        } catch (Exception e) {
            Map<String, String> bodyInfo = new HashMap<>();
            bodyInfo.put("uJsonString", uJsonString);
            IxriZaLogger.logError("common", e, bodyInfo);
        }
        return pushInfo;
    }

    /**
     * Returns null when the bundle is null or has no "u" entry.
     */
    public static PushInfo from(Bundle bundle) {
        if (bundle != null && bundle.containsKey("u")) {
            return fromU(bundle.getString("u"));
        }
        return null;
    }

    public String getCustom() {
        return custom;
    }

    /**
     * The first call parses custom through PushResInfo and caches action and data; it stays null
     * when custom is empty or has no params. A value set through setCustomInfo is returned without
     * any parsing.
     */
    public CustomInfo getCustomInfo() {
        if (customInfo == null && !StringUtil.isEmpty(custom)) {
            PushResInfo pushResInfo = PushResInfo.parse(custom);
            if (pushResInfo != null && pushResInfo.getParams() != null) {
                Map<String, String> params = pushResInfo.getParams();
                customInfo = new CustomInfo();
                customInfo.setAction(params.get("action"));
                customInfo.setData(params.get("data"));
            }
        }
        return customInfo;
    }

    public String getMsgInfo() {
        return msgInfo;
    }

    public String getPushImage() {
        return pushImage;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setCustomInfo(CustomInfo customInfo) {
        this.customInfo = customInfo;
    }

    public void setMsgInfo(String msgInfo) {
        this.msgInfo = msgInfo;
    }

    public void setPushImage(String pushImage) {
        this.pushImage = pushImage;
    }

    public static class CustomInfo {

        private String action;
        private String data;
        /**
         * Left at 0 unless a caller sets it; getCustomInfo never fills it.
         */
        private int notificationId;

        public String getAction() {
            return action;
        }

        public String getData() {
            return data;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setData(String data) {
            this.data = data;
        }

        public void setNotificationId(int notificationId) {
            this.notificationId = notificationId;
        }
    }

}
