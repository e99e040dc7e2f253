/*
 * Turns calls from Unity, the u3d_ methods, into IxriZaAccount calls and sends results back
 * through OneMTSDKUnityBridge.nativeCallbackUnity as maps keyed by an integer event code. Code 200
 * carries user lifecycle events told apart by an action field, 203 and 204 carry Google events,
 * 205 to 208 carry platform and visitor results, 209 to 212 carry safe password and ID card
 * events, and 230 and 231 carry personal info. Many calls are posted to
 * OneMTSDKUnityBridge.activity's UI thread, so that activity must be set before any u3d_ method
 * runs. Most instance methods return null at once and deliver results later through callbacks; the
 * query methods return a value directly.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.callback.account.IdCardAuthListener;
import com.ixriza.sdk.callback.account.OnSafePassAPIResultListener;
import com.ixriza.sdk.callback.account.OnSafePassSwitchListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.model.IxriZaBindPlatform;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Instance state is only the two listener fields; the static u3d_ methods touch neither of them.
 */
public class IxriZaAccountBridge {

    /**
     * Kept in a final field so the register and unregister methods both pass this exact object.
     * The map is created with capacity 1 and load factor 1, so its single isOpen entry fits
     * without a resize.
     */
    private final OnSafePassSwitchListener onSafePassSwitchListener = isOpen -> {
        Map<String, Object > paramMap = new HashMap<>(1, 1f);
        paramMap.put("isOpen", isOpen);
        OneMTSDKUnityBridge.nativeCallbackUnity(212, paramMap);
    };

    /**
     * Every event here goes to Unity under code 200, and the action field tells them apart: 0
     * login success, 1 bound, 2 reload, 3 info changed, 4 login failed, 5 hikitsugi login failed,
     * 6 login cancel, 7 quit game. Both u3d_login forms and u3d_loginForClient install it just
     * before calling login, so events from that login reach Unity.
     */
    private OnUserCallbackListener onUserCallbackListener = new OnUserCallbackListener() {

        @Override
        public void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo) {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            String userId = ixriZaUserInfo.getUserId();
            String originalId = ixriZaUserInfo.getOriginalId();
            String authId = ixriZaUserInfo.getAuthId();
            dataMap.put("userId", userId);
            // Unity receives the original id under the key deviceId, not under originalId.
            dataMap.put("deviceId", originalId);
            dataMap.put("authId", authId);
            curMap.put("action", 0);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }

        @Override
        public void onUserLoginFailed(String errorCode, String errorInfo) {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("errorCode", errorCode);
            dataMap.put("errorMsg", errorInfo);
            curMap.put("action", 4);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }

        @Override
        public void onUserReload() {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("reload",true);
            curMap.put("action", 2);
            curMap.put("data", dataMap);
            // The host activity hears about the reload before Unity does, and only when it is a
            // IxriZaUnityActivity.
            if (OneMTSDKUnityBridge.activity instanceof IxriZaUnityActivity) {
                ((IxriZaUnityActivity) OneMTSDKUnityBridge.activity).onUserReload();
            }
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }

        @Override
        public void onUserBound(int i) {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            // The bound platform arrives as a raw int and is forwarded unchanged under platform.
            dataMap.put("platform",i);
            curMap.put("action", 1);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }

        @Override
        public void onUserInfoChanged(int i, IxriZaUserInfo ixriZaUserInfo) {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            // The change flag is always true. Apart from that flag, the payload carries the same
            // userId, deviceId and authId keys as a login success.
            dataMap.put("change", true);
            String userId = ixriZaUserInfo.getUserId();
            String originalId = ixriZaUserInfo.getOriginalId();
            String authId = ixriZaUserInfo.getAuthId();
            dataMap.put("userId", userId);
            dataMap.put("deviceId", originalId);
            dataMap.put("authId", authId);
            curMap.put("action", 3);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }

        @Override
        public void onQuitGame() {
            Map<String, Object> map = new HashMap<>(3);
            // Only the action is sent here, with no data key, unlike every other event in this
            // listener.
            map.put("action", 7);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, map);
        }

        @Override
        public void onHikitsugiLoginFailed(int errorCode, String errorMsg) {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("errorCode", errorCode);
            dataMap.put("errorMsg", errorMsg);
            curMap.put("action", 5);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);

        }

        @Override
        public void onUserLoginCancel() {
            HashMap<String, Object> curMap = new HashMap<>();
            HashMap<String, Object> dataMap = new HashMap<>();
            dataMap.put("loginCancel", "loginCancel");
            curMap.put("action", 6);
            curMap.put("data", dataMap);
            OneMTSDKUnityBridge.nativeCallbackUnity(200, curMap);
        }
    };

    Object u3d_setAccountCallBack() {
        return null;
    }

    /**
     * Installs the shared user listener and then starts login on the UI thread. The caller gets
     * null at once, and the outcome arrives later as a code 200 event.
     */
    Object u3d_login() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.setOnUserCallbackListener(onUserCallbackListener);
                IxriZaAccount.login(OneMTSDKUnityBridge.activity);
            }
        });
        return null;
    }

    Object u3d_logout() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.logout(OneMTSDKUnityBridge.activity);
            }
        });
        return null;
    }

    /**
     * When json is null or has no checkEmulator key, the flag stays false. The value is copied
     * into a final local because checkEmulator is reassigned, which stops the anonymous Runnable
     * from capturing it directly.
     */
    Object u3d_login(JSONObject json){
        boolean checkEmulator = false;
        if(json != null){
            checkEmulator = json.optBoolean("checkEmulator", false);
        }
        boolean finalCheckEmulator = checkEmulator;

        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.setOnUserCallbackListener(onUserCallbackListener);
                IxriZaAccount.login(OneMTSDKUnityBridge.activity, finalCheckEmulator);
            }
        });
        return null;
    }

    /**
     * Unlike the login calls, this method and the next three view calls run on the calling thread
     * and are not posted to the UI thread.
     */
    Object u3d_showUserCenter() {
        IxriZaAccount.showUserCenter(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_showBindAccountView() {
        IxriZaAccount.showBindAccountView(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_showSwitchAccountView() {
        IxriZaAccount.showSwitchAccountView(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_showStartNewGameView() {
        IxriZaAccount.showStartNewGameView(OneMTSDKUnityBridge.activity);
        return null;
    }

    /**
     * A null json, or an openScenes value that is missing or not an integer, makes the parse
     * throw; the catch drops the exception and no view is shown. The view is also skipped when the
     * activity is not a FragmentActivity.
     */
    Object u3d_showHikitsugiManageView(JSONObject json) {
        int openScenes = -1;
        try {
            openScenes = json.getInt("openScenes");
            if(OneMTSDKUnityBridge.activity instanceof FragmentActivity){
                IxriZaAccount.showHikitsugiManageView((FragmentActivity) OneMTSDKUnityBridge.activity, openScenes);
            }
        } catch (Exception e) {
        }
        return null;
    }

    Object u3d_getAccountBindStatus(JSONObject json) {
        try {
            // A null json or a missing platform key throws into the catch, and the method then
            // returns null instead of a bind status.
            int platform = json.getInt("platform");
            IxriZaAccount.IxriZaUserPlatform ixriZaUserPlatform = null;
            // Unity codes map to enum values here. Codes 7 to 9 and anything above 11 leave
            // ixriZaUserPlatform null, and that null is still passed on.
            switch (platform) {
                case 0:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.EMAIL;
                    break;
                case 1:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.MOBILE;
                    break;
                case 2:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.FACEBOOK;
                    break;
                case 3:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.WECHAT;
                    break;
                case 4:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.QQ;
                    break;
                case 5:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.TWITTER;
                    break;
                case 6:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.HIKITSUGI;
                    break;
                case 10:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.GOOGLE;
                    break;
                case 11:
                    ixriZaUserPlatform = IxriZaAccount.IxriZaUserPlatform.HUAWEI;
                    break;
            }
            // The bind status goes back to Unity directly as the return value, with no callback.
            return IxriZaAccount.getUserBindStatus(ixriZaUserPlatform);
        } catch (Exception e) {

        }
        return null;
    }

    Object u3d_isAccountBind() {
        return IxriZaAccount.isAccountBound();
    }

    /**
     * Each Google bind outcome is reported under code 204. On success userInfo holds the info
     * object's toString text; on failure it holds an empty string and isSuccess is false.
     */
    Object u3d_registerGoogleBindListener() {
        IxriZaAccount.setOnGoogleBindListener(new OnGoogleBindListener() {
            @Override
            public void onBindSuccess(IxriZaUserInfo ixriZaUserInfo) {
                HashMap<String, Object> resultMap = new HashMap<>(2);
                resultMap.put("isSuccess", true);
                resultMap.put("userInfo", ixriZaUserInfo.toString());
                OneMTSDKUnityBridge.nativeCallbackUnity(204, resultMap);
            }

            @Override
            public void onBindFailed() {
                HashMap<String, Object> resultMap = new HashMap<>(2);
                resultMap.put("isSuccess", false);
                resultMap.put("userInfo", "");
                OneMTSDKUnityBridge.nativeCallbackUnity(204, resultMap);
            }
        });
        return null;
    }

    /**
     * Only a successful Google login is reported, under code 203 with isSuccess true; this
     * listener has no failure path.
     */
    Object u3d_registerGoogleLoginListener() {
        IxriZaAccount.setOnGoogleLoginListener(new OnGoogleLoginListener() {
            @Override
            public void onLoginSuccess() {
                HashMap<String, Object> resultMap = new HashMap<>(1);
                resultMap.put("isSuccess", true);
                OneMTSDKUnityBridge.nativeCallbackUnity(203, resultMap);
            }
        });
        return null;
    }

    /**
     * The current user info is serialized to JSON with GsonUtil. The method returns null when
     * there is no user info or when serialization throws.
     */
    Object u3d_getUserInfo() {
        try {
            IxriZaUserInfo ixriZaUserInfo = IxriZaAccount.getUserInfo();
            String result = null;
            if (ixriZaUserInfo != null) {
                result = GsonUtil.toJsonStr(ixriZaUserInfo);
            }
            return result;
        } catch (Exception e) {

        }
        return null;
    }

    Object u3d_getUserBindPlatformInfo(JSONObject json) {
        try {
            // The platform int from json is passed straight through with no mapping. A null json
            // or a missing key throws, and null is returned.
            IxriZaBindPlatform ixriZaBindPlatform = IxriZaAccount.getUserBindPlatformInfo(json.getInt("platform"));
            String result = null;
            if (ixriZaBindPlatform != null) {
                result = GsonUtil.toJsonStr(ixriZaBindPlatform);
            }
            return result;
        } catch (Exception e) {

        }
        return null;
    }

    Object u3d_showAccountDeletedHintDialog() {
        IxriZaAccount.showAccountDeletedHintDialog(OneMTSDKUnityBridge.activity);
        return null;
    }

    /**
     * The platform is read inside the Runnable, so a bad json throws on the UI thread and is
     * dropped there. The caller always gets null immediately, and results reach Unity under code
     * 205 in the action and data form.
     */
    Object u3d_loginWithPlatform(JSONObject json) {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run () {
                try {
                    int platform = json.getInt("platform");
                    IxriZaAccount.loginWithPlatform(OneMTSDKUnityBridge.activity, platform, new OnUserApiCallbackListener() {
                        @Override
                        public void onUserActionResult(final int action, final Map<String, Object> data) {
                            handlerApiCallbackData(205, action, data);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        return null;
    }

    /**
     * Mirrors u3d_loginWithPlatform, but results are sent under code 206.
     */
    Object u3d_bindWithPlatform(JSONObject json) {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int platform = json.getInt("platform");
                    IxriZaAccount.bindWithPlatform(OneMTSDKUnityBridge.activity, platform, new OnUserApiCallbackListener() {
                        @Override
                        public void onUserActionResult(final int action, final Map<String, Object> data) {
                            handlerApiCallbackData(206, action, data);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        return null;
    }

    /**
     * Installs the same shared user listener as u3d_login, so this login's events also arrive as
     * code 200 actions.
     */
    Object u3d_loginForClient() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.setOnUserCallbackListener(onUserCallbackListener);
                IxriZaAccount.loginForClient(OneMTSDKUnityBridge.activity);
            }
        });

        return null;
    }

    /**
     * The registration result is forwarded under code 207, and the visitor login below uses code
     * 208; both use the action and data form.
     */
    Object u3d_visitorRegister() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.visitorRegister(OneMTSDKUnityBridge.activity, new OnUserApiCallbackListener() {
                    @Override
                    public void onUserActionResult(final int action, final Map<String, Object> data) {
                        handlerApiCallbackData(207, action, data);
                    }
                });
            }
        });

        return null;
    }

    Object u3d_visitorLogin() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.visitorLogin(OneMTSDKUnityBridge.activity, new OnUserApiCallbackListener() {
                    @Override
                    public void onUserActionResult(final int action, final Map<String, Object> data) {
                        handlerApiCallbackData(208, action, data);
                    }
                });
            }
        });

        return null;
    }

    Object u3d_getSafePasswordStatus() {
        // The SDK's data map is nested unchanged under the data key next to isSuccess, and sent
        // under code 209.
        IxriZaAccount.getSafePasswordStatus(new OnSafePassAPIResultListener() {
            @Override
            public void OnSafePassAPIResult(boolean isSuccess, Map<String, Object> data) {
                HashMap<String, Object> curMap = new HashMap<>(2);
                curMap.put("isSuccess", isSuccess);
                curMap.put("data", data);
                OneMTSDKUnityBridge.nativeCallbackUnity(209, curMap);
            }
        });

        return null;
    }

    /**
     * A null json or a missing password key is caught and logged through LogUtil.d. In that case
     * nothing is sent to Unity, and the caller still gets null.
     */
    Object u3d_checkSafePassword(JSONObject json) {
        try {
            String code = json.getString("password");
            IxriZaAccount.checkSafePassword(code, new OnSafePassAPIResultListener() {
                @Override
                public void OnSafePassAPIResult(boolean isSuccess, Map<String, Object> data) {
                    HashMap<String, Object> curMap = new HashMap<>(2);
                    curMap.put("isSuccess", isSuccess);
                    curMap.put("data", data);
                    OneMTSDKUnityBridge.nativeCallbackUnity(210, curMap);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        return null;
    }

    Object u3d_showSafePasswordSettingView() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showSafePasswordSettingView(OneMTSDKUnityBridge.activity);
            }
        });

        return null;
    }

    Object u3d_showForgotSafePasswordView() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showForgotSafePasswordView(OneMTSDKUnityBridge.activity);
            }
        });

        return null;
    }

    /**
     * Each call registers a new IdCardAuthListener. Every countdown tick then reaches Unity under
     * code 211, with the remaining countdown and a flag for whether it should be shown.
     */
    public static void u3d_registerIdCardAuthListener() {
        IxriZaAccount.registerIdCardAuthListener(new IdCardAuthListener() {
            @Override
            public void onCountDownUpdated(final int countDown, final boolean needShowCountDown) {
                Map<String, Object> resultMap = new HashMap<>(4);
                resultMap.put("countDown", countDown);
                resultMap.put("needShowCountDown", needShowCountDown);
                OneMTSDKUnityBridge.nativeCallbackUnity(211, resultMap);
            }
        });
    }

    public static void u3d_unregisterIdCardAuthListener() {
        IxriZaAccount.unregisterIdCardAuthListener();
    }

    /**
     * Answers synchronously with the SDK's boolean; no callback is involved.
     */
    public static boolean u3d_needShowIdCardAuthCountDown() {
        return IxriZaAccount.needShowIdCardAuthCountDown();
    }

    public static void u3d_showIdCardAuthCountDown() {
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showIdCardAuthCountDown();
            }
        });
    }

    /**
     * Posted to the UI thread like the other view calls that go through runOnUiThread.
     */
    Object u3d_showAccountPersonalView() {
        OneMTSDKUnityBridge.activity.runOnUiThread(
            () -> IxriZaAccount.showUserCenterPersonalInfoView(OneMTSDKUnityBridge.activity)
        );
        return null;
    }

    Object u3d_getAccountBirthDayInfo() {
        // The result goes to Unity under code 231, and isSuccess is true whatever code the SDK
        // reports. If data parses as JSON, its birthday field is sent, and optString gives an
        // empty string when that field is missing. If parsing throws, the raw data string is sent
        // as birthday instead.
        IxriZaAccount.getPersonalInfo(OneMTSDKUnityBridge.activity, (code, data) -> {
            Map<String, Object> curMap = new HashMap<>(2, 1f);
            curMap.put("isSuccess", true);
            try {
                JSONObject object = new JSONObject(data);
                curMap.put("birthday", object.optString("birthday"));
            } catch (Exception e) {
                curMap.put("birthday", data);
            }
            OneMTSDKUnityBridge.nativeCallbackUnity(231, curMap);
            return null;
        });
        return null;
    }

    /**
     * Each personal info change sends a five-element list of 0 and 1 flags under code 230, where 1
     * means the field is non-empty. The order is fixed: birthday, phone, whatsapp, line, discord.
     * Example: with only birthday and discord filled in, the list is [1,0,0,0,1].
     */
    public static void u3d_registerPersonalInfoChanngeListener() {
        IxriZaAccount.registerPersonalInfoChangedCallback(
                info -> {
                    Map<String, Object> curMap = new HashMap<>(2, 1f);
                    curMap.put("isSuccess", true);
                    List<Integer> resultList = new ArrayList<>(5);
                    // Inserting at indices 0 to 4 in ascending order appends each flag, so each
                    // position always matches its field.
                    resultList.add(0, TextUtils.isEmpty(info.getBirthday()) ? 0 : 1);
                    resultList.add(1, TextUtils.isEmpty(info.getPhone()) ? 0 : 1);
                    resultList.add(2, TextUtils.isEmpty(info.getWhatsapp()) ? 0 : 1);
                    resultList.add(3, TextUtils.isEmpty(info.getLine()) ? 0 : 1);
                    resultList.add(4, TextUtils.isEmpty(info.getDiscord()) ? 0 : 1);
                    curMap.put("result", resultList);
                    OneMTSDKUnityBridge.nativeCallbackUnity(230, curMap);
                    return null;
                }
        );

        // 注册后立即发送一次拉取事件
        IxriZaAccount.getPersonalInfo(OneMTSDKUnityBridge.activity, null);
    }

    /**
     * Uses the field rather than a new lambda, so u3d_unRegisterSafePassSwitchListener hands the
     * SDK the identical object that was registered here.
     */
    public void u3d_registerSafePassSwitchListener() {
        IxriZaAccount.registerSafePassSwitchListener(onSafePassSwitchListener);
    }

    public void u3d_unRegisterSafePassSwitchListener() {
        IxriZaAccount.unRegisterSafePassSwitchListener(onSafePassSwitchListener);
    }

    /**
     * Wraps an action and its data map as action and data and sends them under the given event
     * code; the login, bind and visitor callbacks (codes 205 to 208) share it. Capacity 2 with
     * load factor 1 gives a resize threshold of 2, so both entries fit without a resize.
     */
    private void handlerApiCallbackData(int type , int action, Map<String, Object> data) {
        HashMap<String, Object> curMap = new HashMap<>(2, 1f);
        curMap.put("action", action);
        curMap.put("data", data);
        OneMTSDKUnityBridge.nativeCallbackUnity(type, curMap);
    }

}
