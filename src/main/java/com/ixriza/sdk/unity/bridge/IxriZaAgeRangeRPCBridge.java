/*
 * Forwards Unity's age-range request to the SDK and relays the resulting map back through
 * SDK2Unity with the original request. A synchronous exception is only logged.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaAgeRange;

import org.json.JSONObject;

public class IxriZaAgeRangeRPCBridge {

    Object u3d_requestAgeRange(final JSONObject requestJSON){
            try {
                 IxriZaAgeRange.requestAgeRange(resMap -> OneMTSDKUnityBridge.SDK2Unity(requestJSON, resMap));
            }catch (Exception e){
                LogUtil.d(e.getMessage());
            }
        return null;

    }
}
