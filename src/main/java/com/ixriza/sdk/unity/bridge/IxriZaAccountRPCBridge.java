/*
 * Answers a Unity query about whether one personal-info item is filled in on the account. It
 * fetches the account's personal info asynchronously, parses the response text as JSON, and uses
 * the request's args.itemType to pick the field to test. It sends isSuccess and status back
 * through SDK2Unity, reusing the original request, with status 1 when the field is non-empty and 0
 * otherwise.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;

import com.ixriza.sdk.entry.IxriZaAccount;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IxriZaAccountRPCBridge {
    /**
     * Codes for the Unity itemType argument. Each code selects the response field whose emptiness
     * decides the status.
     */
    public class PersonalType {
        public static final int Birthday = 0;
        public static final int Mobile = 1;
        public static final int Whatsapp = 2;
        public static final int Line = 3;
        public static final int Discord = 4;
    }

    /**
     * The method returns before the info arrives, and the reply is sent from the callback.
     * isSuccess is set to true before anything is parsed and is never changed, so it does not
     * reflect the fetch outcome.
     */
    public static void u3d_getAccountPersonalBindStatus(final JSONObject requestJSON) {
        IxriZaAccount.getPersonalInfo(OneMTSDKUnityBridge.activity, ((success, response) -> {
            Map<String, Object> resultMap = new HashMap<>(2, 1f);
            resultMap.put("isSuccess", true);
            try {
                JSONObject requestObject = requestJSON.getJSONObject("args");
                // optInt yields 0 when itemType is missing, which selects Birthday. An unknown
                // code such as 7 matches no case, so the reply carries no status key.
                int type = requestObject.optInt("itemType");
                JSONObject object = new JSONObject(response);
                switch (type) {
                    case PersonalType.Birthday:
                        if (!TextUtils.isEmpty(object.optString("birthday"))) {
                            resultMap.put("status", 1);
                        } else {
                            resultMap.put("status", 0);
                        }
                        break;
                    case PersonalType.Mobile:
                        // When the response has a "phone" key, only that key is tested, even if
                        // its value is empty. The "mobile" key is read only when "phone" is
                        // absent.
                        if (object.has("phone")) {
                            if (!TextUtils.isEmpty(object.optString("phone"))) {
                                resultMap.put("status", 1);
                            } else {
                                resultMap.put("status", 0);
                            }
                        } else {
                            if (!TextUtils.isEmpty(object.optString("mobile"))) {
                                resultMap.put("status", 1);
                            } else {
                                resultMap.put("status", 0);
                            }
                        }
                        break;
                    case PersonalType.Whatsapp:
                        if (!TextUtils.isEmpty(object.optString("whatsapp"))) {
                            resultMap.put("status", 1);
                        } else {
                            resultMap.put("status", 0);
                        }
                        break;
                    case PersonalType.Line:
                        if (!TextUtils.isEmpty(object.optString("line"))) {
                            resultMap.put("status", 1);
                        } else {
                            resultMap.put("status", 0);
                        }
                        break;
                    case PersonalType.Discord:
                        if (!TextUtils.isEmpty(object.optString("discord"))) {
                            resultMap.put("status", 1);
                        } else {
                            resultMap.put("status", 0);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A missing args object or an unparsable response lands here, so the reply reports
                // the item as not bound.
                resultMap.put("status", 0);
            }
            OneMTSDKUnityBridge.SDK2Unity(requestJSON, resultMap);
            return null;

        }));
    }
}
