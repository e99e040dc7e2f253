/*
 * Turns login, register, bind and cancel outcomes into onUserActionResult(status, map) calls on
 * one optional OnUserApiCallbackListener. In this class status 0 means success, 1 failure and 2
 * cancel. The login and register success methods first update UserLoginHelper login state, and
 * they do so even when the listener is null. They then build the result map from AccountManager's
 * current user info. Failure maps nest a code and message map from genErrorMap, which fills in
 * defaults, and some methods also add the channel.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserApiCallbackWrapper {

    /**
     * This may be null. Every notifying method checks it before building a map, so the map is
     * never built when there is no listener.
     */
    private OnUserApiCallbackListener onUserCallbackListener;

    public UserApiCallbackWrapper(OnUserApiCallbackListener onUserCallbackListener){
        this.onUserCallbackListener = onUserCallbackListener;
    }

    public OnUserApiCallbackListener getOnUserCallbackListener() {
        return onUserCallbackListener;
    }

    /**
     * Marks the register as reported and updates login state before the map is built, so the map
     * reflects the user just registered.
     */
    public void onUserVisitorRegisterSuccess(AccountInfo accountInfo){
        UserLoginHelper.getInstance().setHasReportRegister(true);
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, true);
        if(onUserCallbackListener != null){
            Map<String, Object> data = genUserInfoMap();
            // Status 0 is success; the failure methods send 1 and onPlatformUserCancel sends 2.
            onUserCallbackListener.onUserActionResult(0, data);
        }
    }

    public void onUserVisitorRegisterFail(String businessCode, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), genErrorMap(businessCode, errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }

    }

    public void onUserLoginSuccess(AccountInfo accountInfo, boolean isNeverRegister){
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, isNeverRegister);
        if(onUserCallbackListener != null){
            Map<String, Object> data = genUserInfoMap();
            onUserCallbackListener.onUserActionResult(0, data);
        }
    }

    /**
     * Same as the two-argument variant, but the channel is added to the user info map.
     */
    public void onUserLoginSuccess(int channel, AccountInfo accountInfo, boolean isNeverRegister){
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, isNeverRegister);
        if(onUserCallbackListener != null){
            Map<String, Object> data = genUserInfoMap();
            data.put(StringFog.decrypt("", ""), channel);
            onUserCallbackListener.onUserActionResult(0, data);
        }
    }

    public void onUserLoginFail(int channel, String businessCode, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), channel);
            data.put(StringFog.decrypt("", ""), genErrorMap(businessCode, errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }
    }

    public void onUserLoginFail(String businessCode, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), genErrorMap(businessCode, errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }
    }


    /**
     * Puts a fixed value of 6 in the map and uses the channel number as the error code text; for
     * example, channel 3 gives code "3".
     */
    public void onUserHikitsugiLoginFail(int channel, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), 6);
            data.put(StringFog.decrypt("", ""), genErrorMap(String.valueOf(channel), errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }
    }



    /**
     * A bind result only notifies the listener and does not touch login state.
     */
    public void onUserBoundSuccess(int channel){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), channel);
            onUserCallbackListener.onUserActionResult(0, data);
        }
    }

    public void onUserBoundFail(int channel, String businessCode, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), channel);
            data.put(StringFog.decrypt("", ""), genErrorMap(businessCode, errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }
    }

    public void onPlatformUserCancel(int channel){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), channel);
            onUserCallbackListener.onUserActionResult(2, data);
        }
    }

    public void onUserRegisterSuccess(int channel, AccountInfo accountInfo, boolean isNeverRegister){
        UserLoginHelper.getInstance().setHasReportRegister(true);
        // This passes true to handleRemoteLoginSuccess, the same as onUserVisitorRegisterSuccess.
        UserLoginHelper.getInstance().handleRemoteLoginSuccess(accountInfo, true);

        if(onUserCallbackListener != null){
            Map<String, Object> data = genUserInfoMap();
            data.put(StringFog.decrypt("", ""), channel);
            onUserCallbackListener.onUserActionResult(0, data);
        }
    }

    public void onUserRegisterFail(int channel, String businessCode, String errorMessage){
        if(onUserCallbackListener != null){
            Map<String, Object> data = new HashMap<>();
            data.put(StringFog.decrypt("", ""), genErrorMap(businessCode, errorMessage));
            onUserCallbackListener.onUserActionResult(1, data);
        }
    }

    /**
     * Returns an empty map when AccountManager has no user info, so the listener gets missing keys
     * rather than null values.
     */
    private Map<String, Object> genUserInfoMap(){
        IxriZaUserInfo userInfo = AccountManager.getInstance().getIxriZaUserInfo();
        Map<String, Object> data = new HashMap<>();
        if(userInfo != null){
            data.put(StringFog.decrypt("", ""), userInfo.getUserId());
            data.put(StringFog.decrypt("", ""), userInfo.getUserType());
            data.put(StringFog.decrypt("", ""), userInfo.getUserName());
            data.put(StringFog.decrypt("", ""), userInfo.getAuthId());
            data.put(StringFog.decrypt("", ""), userInfo.getOriginalId());
            data.put(StringFog.decrypt("", ""), userInfo.getOriginalId());
        }
        return data;
    }

    /**
     * Fills in defaults so the listener always gets a non-null code and message. A null or empty
     * code becomes UNKNOW_ERROR. An empty message becomes the no-response hint, or "" if the
     * resource lookup throws. Example: ("", null) gives UNKNOW_ERROR with the hint text.
     */
    private Map<String, Object> genErrorMap(String errorCode, String errorMessage){
        String code = errorCode;
        if(TextUtils.isEmpty(code)){
            code = SdkHttpResponseCode.UNKNOW_ERROR;
        }

        String message = errorMessage;
        if(TextUtils.isEmpty(message)){
            // The lookup is guarded so that a resource failure is logged and the callback still
            // goes out.
            try {
                message = IxriZaCore.getApplication().getString(com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response);
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }

        if(message == null){
            message = "";
        }

        Map<String, Object> data = new HashMap<>();
        data.put(StringFog.decrypt("", ""), code);
        data.put(StringFog.decrypt("", ""), message);

        return data;
    }
}
