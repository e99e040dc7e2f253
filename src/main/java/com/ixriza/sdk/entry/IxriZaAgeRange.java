/*
 * Requests the user's age-range information from AgeSignalManager and hands it to the game as a
 * flat HashMap through IAgeCallback.
 */
package com.ixriza.sdk.entry;

import com.ixriza.sdk.agesignal.AgeSignalManager;

import java.util.HashMap;

/**
 * 年龄分层组件，提供给游戏接入年龄段信息
 */

public class IxriZaAgeRange {


    public interface IAgeCallback {
        void onComplete(HashMap<String, Object> response);
    }

    /**
     * 请求用户年龄分层信息
     *
     * @param callback
     */
    public static void requestAgeRange(IAgeCallback callback) {
        // Each result is copied into a new map under fixed keys; getAgeType is exposed as
        // "responseType".
        AgeSignalManager.requestAgeRange(info -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("isEligibleForAgeFeatures", info.isEligibleForAgeFeatures());
            map.put("errorCode", info.getErrorCode());
            map.put("errorMessage", info.getErrorMessage());
            map.put("responseType", info.getAgeType());
            map.put("lower", info.getLower());
            map.put("upper", info.getUpper());
            callback.onComplete(map);
            return null;
        });
    }
}
