/*
 * Connects Unity to the SDK's own entry, OneMTSDK: its init stages, the game session calls
 * (online, player update, reline, offline, quit), the game language, version, review flag and
 * environment. Init callbacks answer the request through SDK2Unity with the SDK's stage; the
 * player-info listener asks the game for its player under code 100. Each call is made with the
 * request's own JSON, whose keys are the parameter names of OneMTSDK.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.entry.OneMTSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class OneMTSDKRPCBridge {

    private static Map<String, Object> stage() {
        // Capacity 1 with load factor 1 fits the single "status" entry without resizing; a new map
        // per call reads the stage when the callback fires, not when it was registered.
        Map<String, Object> map = new HashMap<>(1, 1);
        map.put("status", OneMTSDK.getSdkStatus());
        return map;
    }

    Object u3d_registerSdkInitCallback(final JSONObject data) {
        try {
            // The request's own JSON is captured and handed back to SDK2Unity with the stage when
            // the init callback fires.
            OneMTSDK.registerSdkInitCallback(() -> OneMTSDKUnityBridge.SDK2Unity(data, stage()));
        } catch (Exception e) {
            // Failures are logged at debug level and swallowed, and the call still returns null to
            // the game.
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_initThirdParty(final JSONObject data) {
        try {
            // optJSONObject gives null when cmpArguments is missing or not an object; the activity
            // is the one IxriZaUnityActivity.onCreate stored.
            OneMTSDK.initThirdParty(OneMTSDKUnityBridge.activity, data.optJSONObject("cmpArguments"),
                    () -> OneMTSDKUnityBridge.SDK2Unity(data, stage()));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_getSdkStatus(JSONObject data) {
        // The status is returned as the call's value instead of through a callback.
        return OneMTSDK.getSdkStatus();
    }

    Object u3d_gameOnline(JSONObject data) {
        try {
            // optString turns missing keys into empty strings, so absent player fields reach
            // OneMTSDK as "" and never as null.
            OneMTSDK.gameOnline(data.optString("playerName"), data.optString("playerId"), data.optString("serverId"),
                    data.optString("roleCt"), data.optString("vipLevel"), data.optString("guildName"), data.optString("campsName"));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_updateGamePlayer(JSONObject data) {
        try {
            OneMTSDK.updateGamePlayer(data.optString("playerName"), data.optString("playerId"), data.optString("serverId"),
                    data.optString("extra1"), data.optString("extra2"));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_setUpdateGameUserInfoListener(JSONObject data) {
        try {
            OneMTSDK.setUpdateGameUserInfoListener(() -> OneMTSDKUnityBridge.nativeCallbackUnity(
                    OneMTSDKCallback.ONEMTSDK.UpdateRoleCallback, null));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_gameReline(JSONObject data) {
        // There is no try here, so an exception from OneMTSDK reaches the caller instead of being
        // logged.
        OneMTSDK.gameReline();
        return null;
    }

    Object u3d_gameOffline(JSONObject data) {
        OneMTSDK.gameOffline();
        return null;
    }

    Object u3d_quitGame(JSONObject data) {
        OneMTSDK.quitGame();
        return null;
    }

    Object u3d_setGameLanguage(JSONObject data) {
        try {
            // The game's language code is mapped to an IxriZaLanguage first; a missing key is
            // looked up as "".
            OneMTSDK.setGameLanguage(IxriZaLanguage.getLanguageByLangCode(data.optString("language")));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_getSystemLanguage(JSONObject data) {
        return OneMTSDK.getSystemLanguage();
    }

    Object u3d_setGameVersion(JSONObject data) {
        OneMTSDK.setGameVersion(data.optString("version"));
        return null;
    }

    Object u3d_setGRvw(JSONObject data) {
        // optBoolean gives false when isReviewing is missing or not a boolean.
        OneMTSDK.setGRvw(data.optBoolean("isReviewing"));
        return null;
    }

    Object u3d_setAppEnvironment(JSONObject data) {
        try {
            // valueOf needs the exact constant name. A missing key gives "", which throws before
            // setAppEnvironment runs, so the environment is left as it was.
            OneMTSDK.setAppEnvironment(OneMTSDKHttpEnvironment.valueOf(data.optString("environment")));
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }
}
