/*
 * Connects Unity to the terms-and-privacy agreement flow: showing the page, storing and reading
 * the agreement result, and forwarding agreement and strategy callbacks. Registered callbacks push
 * results under 801, carrying isAgree, and 802, carrying the strategy map. Every method catches
 * Exception and only logs its message, so bad input yields no effect, or null where a value is
 * expected.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.cmp.ixriza.ITermsPrivacyAgreementCallback;
import com.ixriza.sdk.cmp.theme.CMPABTestDispatcher;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.terms.IxriZaTerms;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused, unchecked, rawtypes")
public class IxriZaTermsBridge {

    Object u3d_showTermsPrivacyAgreementPage(JSONObject data) {
        try {
            // optBoolean yields false when isForced is absent, so a missing flag opens the page as
            // not forced.
            boolean isForced =  data.optBoolean("isForced");
            IxriZaTerms.showTermsPrivacyAgreementPage(isForced);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_registerTermsPrivacyAgreementPageCallback() {
        try {
            IxriZaTerms.registerTermsPrivacyAgreementCallback(new ITermsPrivacyAgreementCallback() {
                @Override
                public void onCallback(boolean isAgree) {
                    Map<String, Object> map = new HashMap<>(1, 1);
                    map.put("isAgree", isAgree);
                    OneMTSDKUnityBridge.nativeCallbackUnity(801, map);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_setPrivacyAgreementResult(JSONObject data) {
        try {
            // A missing isAgree key is read as false and stored as a refusal.
            boolean isAgree =  data.optBoolean("isAgree");
            IxriZaTerms.setTermsPrivacyAgreementResult(isAgree);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_getPrivacyAgreementResult() {
        try {
            // Unity receives the SDK's integer result directly as the return value. Any exception
            // is logged and the method returns null instead.
            int result = IxriZaTerms.getTermsPrivacyAgreementResult();

            Map<String, Object> map = new HashMap<>(1, 1);
            map.put("result", result);
            return IxriZaTerms.getTermsPrivacyAgreementResult();
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_registerStrategyCallback() {
        try {
            IxriZaTerms.registerStrategyCallback(new CMPABTestDispatcher.ITermsStrategyCallback() {
                @Override
                public void onCallback(HashMap<String, String> result) {
                    // The SDK's string map is copied into a new map before it is handed to Unity
                    // under 802.
                    OneMTSDKUnityBridge.nativeCallbackUnity(802, new HashMap(result));
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

}
