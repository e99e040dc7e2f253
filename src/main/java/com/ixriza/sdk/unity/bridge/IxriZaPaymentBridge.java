/*
 * Forwards Unity payment requests to the IxriZaPayment billing API and reports results through
 * OneMTSDKUnityBridge.nativeCallbackUnity, each event under a fixed numeric code with a small map
 * of fields. getProductIds filters the product id arrays, and Gson maps purchase payloads onto
 * PayInfo. Product and subscription queries share handleGetProductList to build their replies.
 * Every entry point returns null, so results arrive only through callbacks.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.billing.model.PayInfo;
import com.ixriza.sdk.billing.model.ProductInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxriZaPaymentBridge {

    /**
     * payChannel defaults to 2 when the key is absent. A present but non-integer value makes
     * getInt throw; the catch below swallows it, so init never runs. The callback registered here
     * reports init, completion and biz-info requests under 1200, 1202 and 1204.
     */
    Object u3d_initPayment(JSONObject data) {
        try {
            int payChannel;
            if (data.has("payChannel")) {
                payChannel = data.getInt("payChannel");
            } else {
                payChannel = 2;
            }
            IxriZaPayment.init(payChannel, OneMTSDKUnityBridge.activity, new IxriZaPayment.PurchaseCallback() {
                @Override
                public void onInit(boolean isSuccess) {
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("isSuccess", isSuccess);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1200, map);
                }

                @Override
                public void onComplete(int state, String message) {
                    Map<String, Object> map = new HashMap<>(2);
                    map.put("state", state);
                    map.put("message", message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1202, map);
                }

                @Override
                public void requestBizInfo() {
                    // The event carries no fields; in this class the matching reply goes in
                    // through u3d_onBizInfoResponse.
                    OneMTSDKUnityBridge.nativeCallbackUnity(1204, new HashMap(0));
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询商品列表
     *
     * @return null
     */
    Object u3d_requestProductList(final JSONObject data) {
        try {
            // getProductIds runs first, so a request without productIds still queries the SDK,
            // with an empty list.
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

    /**
     * Reads the top-level productIds array and drops empty entries, so ["a","","b"] yields [a, b].
     * JSON errors are caught, so the caller gets what was collected before the failure, possibly
     * an empty list but never null.
     */
    private List<String> getProductIds(JSONObject data) {
        List<String> productIds = new ArrayList<String>();
        try {
            JSONArray ids = data.getJSONArray("productIds");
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
     * Each ProductInfo becomes its own JSON string, so Unity receives a list of strings. products
     * is read only when isSuccess is true, and the products key is always present, holding an
     * empty list on failure.
     */
    private void handleGetProductList(JSONObject data, boolean isSuccess, List<ProductInfo> products) {
        Map<String, Object> map = new HashMap<>();
        map.put("isSuccess", isSuccess);
        List<String> strings = new ArrayList<>();
        if (isSuccess && products.size() > 0) {
            Gson gson = new Gson();
            for (int i = 0; i < products.size(); i++) {
                strings.add(gson.toJson(products.get(i)));
            }
            map.put("products", strings);
        }
        map.put("products", strings);
        OneMTSDKUnityBridge.nativeCallbackUnity(1201, map);
    }

    /**
     * 发起支付
     *
     * @return null
     */
    Object u3d_purchase(final JSONObject data) {
        // The whole request is turned back into text and Gson maps it onto PayInfo by key name.
        // Nothing is caught here, so a malformed payload or an SDK exception reaches the caller.
        Type type = new TypeToken<PayInfo>() {
        }.getType();
        IxriZaPayment.purchase((PayInfo) new Gson().fromJson(String.valueOf(data), type));
        return null;
    }

    /**
     * 发起支付
     *
     * @return null
     */
    Object u3d_purchaseByCNChannel(final JSONObject data) {
        Type type = new TypeToken<PayInfo>() {
        }.getType();
        // Parses the payload like u3d_purchase but attaches its own callback with the same codes
        // and fields as u3d_initPayment's.
        IxriZaPayment.purchase((PayInfo) new Gson().fromJson(String.valueOf(data), type),
            new IxriZaPayment.PurchaseCallback() {
                @Override
                public void onInit(boolean isSuccess) {
                    Map<String, Object> map = new HashMap<>(1, 1);
                    map.put("isSuccess", isSuccess);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1200, map);
                }

                @Override
                public void onComplete(int state, String message) {
                    Map<String, Object> map = new HashMap<>(2, 1);
                    map.put("state", state);
                    map.put("message", message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1202, map);
                }

                @Override
                public void requestBizInfo() {
                    OneMTSDKUnityBridge.nativeCallbackUnity(1204, new HashMap(0));
                }
            });
        return null;
    }

    /**
     * 查询已购商品
     *
     * @return null
     */
    Object u3d_restoreTransaction() {
        IxriZaPayment.restoreTransaction();
        return null;
    }

    Object u3d_onBizInfoResponse(final JSONObject data) {
        try {
            // Only the nested bizInfo object is forwarded, as JSON text. If it is missing or not
            // an object, the call throws and the SDK is never reached.
            IxriZaPayment.onBizInfoResponse(data.getJSONObject("bizInfo").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_openSubsProductView(final JSONObject data) {
        try {
            // Only JSONException is caught, so other failures reach the caller.
            IxriZaPayment.openSubsManagePage(data.getInt("channel"), OneMTSDKUnityBridge.activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_requestSubscribeProductList(final JSONObject data) {
        try {
            // Results come back under 1201, the same code product queries use, with the same
            // shape.
            IxriZaPayment.requestSubscriptionProductList(getProductIds(data), new IxriZaPayment.ProductCallback() {
                @Override
                public void onComplete(boolean isSuccess, List<ProductInfo> products) {
                    handleGetProductList(data, isSuccess, products);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_subscribe(final JSONObject data) {
        try {
            Type type = new TypeToken<PayInfo>() {
            }.getType();
            // Parses like u3d_purchase, but failures are caught and logged, and no callback is
            // given.
            IxriZaPayment.subscribe((PayInfo) new Gson().fromJson(String.valueOf(data), type));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
