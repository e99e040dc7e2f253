/*
 * Maps Unity report calls onto IxriZaReport, one method per event. Methods that take a payload
 * read named fields from the JSONObject. When an event needs a parameter bag, the nested object is
 * turned into a map by JsonUtil.jsonToMap or by the private convertMap. Only the ad strategy
 * lookup sends anything back to Unity, through nativeCallbackUnity with id 1800.
 * u3d_getAdvertisingStrategy simply delegates to u3d_fetchAdStrategy.
 */
package com.ixriza.sdk.unity.bridge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.component.util.JsonUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Forwards Unity report calls to IxriZaReport. Every method returns null. A malformed payload is
 * caught and logged at debug level, and that event is not reported.
 */
public class IxriZaEventReportBridge {
    Object u3d_reportFinishGuide() {
        IxriZaReport.reportFinishGuide();
        return null;
    }

    Object u3d_reportLevel(JSONObject jsonObject) {
        try {
            // getInt also accepts a numeric string, so {"level": 12} and {"level": "12"} both
            // report "12". A non-numeric level throws and is logged.
            IxriZaReport.reportLevelUp(String.valueOf(jsonObject.getInt("level")));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_reportStartCheckout() {
        IxriZaReport.reportStartCheckOut();
        return null;
    }

    Object u3d_reportCancelPay() {
        IxriZaReport.reportCancelPay();
        return null;
    }

    Object u3d_reportPay(JSONObject jsonObject) {
        try {
            // purchase is passed on as a string without being parsed here.
            IxriZaReport.reportPay(jsonObject.getString("purchase"));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_reportJoinGroup() {
        IxriZaReport.reportJoinGroup();
        return null;
    }

    Object u3d_reportAlliance() {
        IxriZaReport.reportAlliance();
        return null;
    }

    Object u3d_reportPvp() {
        IxriZaReport.reportPvp();
        return null;
    }

    Object u3d_reportEnterGameStore() {
        IxriZaReport.reportEnterGameStore();
        return null;
    }

    /**
     * Overload of the no-argument version. The parameters object is converted to a map through its
     * JSON text.
     */
    Object u3d_reportEnterGameStore(JSONObject jsonObject) {
        try {
            IxriZaReport.reportEnterGameStore(JsonUtil.jsonToMap(jsonObject.optJSONObject("parameters").toString()));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_reportPurchase(JSONObject jsonObject) {
        try {
            // All three keys must be present. If one is missing, the exception is logged and
            // nothing is reported.
            IxriZaReport.reportPurchase(jsonObject.getString("goodsAmount"), jsonObject.getString("currency"), JsonUtil.jsonToMap(jsonObject.getJSONObject("parameters").toString()));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_reportEnterGiftBagStore() {
        IxriZaReport.reportEnterGiftBagStore();
        return null;
    }

    Object u3d_reportGetGift() {
        IxriZaReport.reportGetGift();
        return null;
    }

    Object u3d_reportConsumerGold() {
        IxriZaReport.reportConsumerGold();
        return null;
    }

    Object u3d_reportShare() {
        IxriZaReport.reportShare();
        return null;
    }

    Object u3d_reportCustomEvent(JSONObject jsonObject) {
        try {
            String name = jsonObject.getString("eventName");
            JSONArray platformArray = jsonObject.getJSONArray("platforms");
            List<String> platforms = new ArrayList<>();
            // Every platforms element must be a string. Any other type fails the cast, and the
            // whole event is dropped, not just that element.
            for (int i = 0; i < platformArray.length(); i++) {
                String p = (String) platformArray.get(i);
                platforms.add(p);
            }
            // Goes through convertMap, so the values keep the types org.json gave them, such as
            // Integer or Boolean.
            Map<String, String> parameter = convertMap(jsonObject.getJSONObject("parameters"));
            IxriZaReport.report(name, parameter, platforms);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_reportPerformance(JSONObject jsonObject) {
        try {
            String where = jsonObject.getString("where");
            Map<String, String> parameter = convertMap(jsonObject.getJSONObject("parameters"));
            // The event name is fixed to "performance", so Unity supplies only where and the
            // parameters.
            IxriZaReport.reportPerformance("performance", parameter, where);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_OMTReportEvent(JSONObject jsonObject) {
        try {
            IxriZaReport.logEvent(jsonObject.getString("eventName"), convertMap(jsonObject.getJSONObject("parameters")));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_OMTReportError(JSONObject jsonObject) {
        try {
            IxriZaReport.logError(jsonObject.getString("eventName"), jsonObject.getString("errorMsg"));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_OMTReportClient(JSONObject jsonObject) {
        try {
            // Reads eventParameter, not the parameters key the sibling methods use.
            IxriZaReport.logClient(jsonObject.getString("eventName"), convertMap(jsonObject.getJSONObject("eventParameter")));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_getAdvertisingStrategy(JSONObject jsonObject) {
        return u3d_fetchAdStrategy(jsonObject);
    }

    Object u3d_fetchAdStrategy(JSONObject jsonObject) {
        try {
            // parameters is optional. When the key is absent, fetchAdStrategy receives null.
            Map<String, Object> parameters = jsonObject.has("parameters")
                    ? JsonUtil.jsonToMap(jsonObject.optJSONObject("parameters").toString()) : null;
            IxriZaReport.fetchAdStrategy(parameters, new OnAdvertisingStrategyListener() {
                @Override
                public void onAdvertisingStrategy(boolean success, boolean isMatchRule, JSONObject response) {
                    // The result always carries isSuccess and isMatch. response is added only when
                    // the response holds an item object. For example, {item:{a:1}} adds response
                    // {a:1}, while a null response or one without item leaves the key out.
                    Map<String, Object> result = new HashMap<>();
                    result.put("isSuccess", success);
                    result.put("isMatch", isMatchRule);
                    JSONObject item = response == null ? null : response.optJSONObject("item");
                    if (item != null) {
                        // The item's text is parsed again into a Gson JsonObject, which is what
                        // the map holds.
                        result.put("response", (JsonObject) new JsonParser().parse(item.toString()));
                    }
                    OneMTSDKUnityBridge.nativeCallbackUnity(1800, result);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    /**
     * Copies each top-level key into a new map with its raw value, using an unchecked cast to T.
     * Capacity equals the key count with load factor 1, so the map never resizes. A key whose read
     * fails is printed and skipped, so one bad key does not lose the rest. For example, {a:1,
     * b:"x"} gives both entries.
     */
    private <T> HashMap<String, T> convertMap(JSONObject jsonObject) {
        HashMap<String, T> map = new HashMap<>(jsonObject.length(), 1);
        try {
            Iterator iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                try {
                    T value = (T) jsonObject.get(key);
                    map.put(key, value);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        return map;
    }
}
