/*
 * Handles Unity payment requests whose replies go through OneMTSDKUnityBridge.SDK2Unity together
 * with the original request object, not under a fixed event code. Most calls read their parameters
 * from a nested args object. Each SDK callback builds a result map, with ProductInfo and
 * RewardOrderInfo serialised to JSON strings by GsonUtil. Product and subscription queries share
 * getProductIds and handleGetProductList. External-link calls answer the custom link type locally
 * and send every other type to IxriZaPayment. Every entry point returns null and catches its own
 * exceptions.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;

import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.model.ProductInfo;
import com.ixriza.sdk.billing.model.RewardOrderInfo;
import com.ixriza.sdk.core.util.ExternalLinkUtil;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxriZaPaymentRPCBridge {

    /**
     * 查询商品列表
     *
     * @return null
     */
    Object u3d_requestProductList(final JSONObject data) {
        try {
            // If args.productIds is missing, the query still goes out with an empty list, and the
            // reply keeps the request's shape.
            IxriZaPayment.requestProductList(getProductIds(data), new IxriZaPayment.ProductCallback() {
                @Override
                public void onComplete(boolean isSuccess, List<ProductInfo> products) {
                    handleGetProductList(data, isSuccess, products);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_queryRewardOrders(final JSONObject data) {
        try {
            // isSuccess and message are passed on exactly as the SDK reports them, whether or not
            // any orders came back.
            IxriZaPayment.queryRewardOrders(new IxriZaPayment.RewardOrderCallback() {
                @Override
                public void onComplete(boolean isSuccess, List<RewardOrderInfo> rewardOrders, String message) {
                    Map<String, Object> map = new HashMap<>(16, 1);
                    map.put("isSuccess", isSuccess);
                    map.put("message", message);
                    List<String> strings = new ArrayList<>();
                    // A null order list gives an empty rewardOrders list and null entries are
                    // skipped, so the key is always present and every element is a JSON string.
                    if (rewardOrders != null) {
                        for (RewardOrderInfo item : rewardOrders) {
                            if (item != null) {
                                strings.add(GsonUtil.toJsonStr(item));
                            }
                        }
                    }
                    map.put("rewardOrders", strings);
                    OneMTSDKUnityBridge.SDK2Unity(data, map);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_claimReward(final JSONObject data) {
        try {
            // Both args and args.rewardOrder must be JSON objects. If either is missing, the
            // method returns before calling the SDK and sends nothing through SDK2Unity, so the
            // request gets no reply.
            JSONObject args = data.optJSONObject("args");
            if (args == null) {
                return null;
            }
            JSONObject rewardOrderJson = args.optJSONObject("rewardOrder");
            if (rewardOrderJson == null) {
                return null;
            }
            // Mapped with GsonUtil onto RewardOrderInfo, the type u3d_queryRewardOrders serialises
            // in its reply.
            RewardOrderInfo rewardOrderInfo = GsonUtil.fromJsonStr(rewardOrderJson.toString(), RewardOrderInfo.class);
            IxriZaPayment.claimReward(rewardOrderInfo, new IxriZaPayment.RewardClaimCallback() {
                @Override
                public void onComplete(boolean isSuccess, String productId, String message) {
                    Map<String, Object> map = new HashMap<>(4, 1);
                    map.put("isSuccess", isSuccess);
                    map.put("productId", productId);
                    map.put("message", message);
                    OneMTSDKUnityBridge.SDK2Unity(data, map);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private List<String> getProductIds(JSONObject data) {
        List<String> productIds = new ArrayList<String>();
        try {
            // Unlike the other bridge's variant, ids are read from args.productIds. A missing args
            // or array is caught and yields an empty list, and empty strings are dropped.
            JSONArray ids = data.getJSONObject("args").getJSONArray("productIds");
            for (int i = 0; i < ids.length(); i++) {
                String s = ids.getString(i);
                if (!TextUtils.isEmpty(s)) {
                    productIds.add(s);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return productIds;
    }

    /**
     * Builds the same map as the event-code bridge, with products always a list of JSON strings,
     * but sends it back through SDK2Unity with the request object.
     */
    private void handleGetProductList(JSONObject data, boolean isSuccess, List<ProductInfo> products) {
        Map<String, Object> map = new HashMap<>(16, 1);
        map.put("isSuccess", isSuccess);
        List<String> strings = new ArrayList<>();
        if (isSuccess && products.size() > 0) {
            for (int i = 0; i < products.size(); i++) {
                strings.add(GsonUtil.toJsonStr(products.get(i)));
            }
            map.put("products", strings);
        }
        map.put("products", strings);
        OneMTSDKUnityBridge.SDK2Unity(data, map);
    }

    Object u3d_requestSubscribeProductList(final JSONObject data) {
        try {
            // The lambda takes the place of ProductCallback, so subscription replies have the same
            // fields as product replies.
            IxriZaPayment.requestSubscriptionProductList(getProductIds(data), (isSuccess, products) -> {
                handleGetProductList(data, isSuccess, products);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_isExternalLinkAvailable(final JSONObject data) {
        try {
            // linkType is read from args as in u3d_openExternalLink (it was read from the top
            // level, where the request never carries it), and falls back to the content type.
            JSONObject args = data.optJSONObject("args");
            String linkType = args == null ? "" : args.optString("linkType");
            if (TextUtils.isEmpty(linkType)) {
                linkType = IxriZaPayment.EXTERNAL_LINK_TYPE_CONTENT;
            }

            // The custom type is answered at once with state 0, success and an empty message,
            // without asking the SDK.
            if (IxriZaPayment.EXTERNAL_LINK_TYPE_CUSTOM.equals(linkType)) {
                Map<String, Object> map = new HashMap<>(16, 1);
                map.put("linkType", linkType);
                map.put("state", 0);
                map.put("isSuccess", true);
                map.put("message", "");
                OneMTSDKUnityBridge.SDK2Unity(data, map);
                return null;
            }
            // The extra value from the SDK is not passed on; only linkType, state, isSuccess and
            // message reach Unity.
            IxriZaPayment.isExternalLinkAvailable(linkType, (linkType1, isSuccess, state, message, extra) -> {
                Map<String, Object> map = new HashMap<>(16, 1);
                map.put("linkType", linkType1);
                map.put("state", state);
                map.put("isSuccess", isSuccess);
                map.put("message", message);
                OneMTSDKUnityBridge.SDK2Unity(data, map);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_openExternalLink(final JSONObject data) {
        try {
            JSONObject args = data.optJSONObject("args");
            // Each field tolerates a missing args: linkType falls back to the content type, link
            // to an empty string and info to null, so the call still goes ahead.
            String linkType = args == null ? "" : args.optString("linkType");
            if (TextUtils.isEmpty(linkType)) {
                linkType = IxriZaPayment.EXTERNAL_LINK_TYPE_CONTENT;
            }
            String link = args == null ? "" : args.optString("link");
            if (TextUtils.isEmpty(link)) {
                link = "";
            }
            JSONObject info = (args == null) ? null : args.optJSONObject("info");
            if (IxriZaPayment.EXTERNAL_LINK_TYPE_CUSTOM.equals(linkType)) {
                final String customType = linkType;
                // ExternalLinkUtil opens custom links locally. Success reports state 0 with an
                // empty message; failure reports state 25 with "uri invalid". The fields match the
                // SDK path's.
                ExternalLinkUtil.openExternalLink(link, info, new Function1<Boolean, Unit>() {

                    @Override
                    public Unit invoke(Boolean isSuccess) {
                        Map<String, Object> map = new HashMap<>(16, 1);
                        map.put("linkType", customType);
                        map.put("state", isSuccess ? 0 : 25);
                        map.put("isSuccess", isSuccess);
                        map.put("message", isSuccess ? "" : "uri invalid");
                        OneMTSDKUnityBridge.SDK2Unity(data, map);
                        return Unit.INSTANCE;
                    }
                });
                return null;
            }
            IxriZaPayment.openExternalLink(linkType, link, info, (linkType1, isSuccess, state, message, extra) -> {
                Map<String, Object> map = new HashMap<>(16, 1);
                map.put("linkType", linkType1);
                map.put("state", state);
                map.put("isSuccess", isSuccess);
                map.put("message", message);
                OneMTSDKUnityBridge.SDK2Unity(data, map);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    Object u3d_currentStoreCountryCode(final JSONObject data) {
        try {
            // Only countryCode is forwarded; the type, success flag, state and message from the
            // SDK are not passed on.
            IxriZaPayment.getCurrentStoreCountryCode((type, isSuccess, state, message, countryCode) -> {
                Map<String, Object> map = new HashMap<>(16, 1);
                map.put("countryCode", countryCode);
                OneMTSDKUnityBridge.SDK2Unity(data, map);
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
