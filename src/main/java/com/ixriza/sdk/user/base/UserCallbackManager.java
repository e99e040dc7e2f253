/*
 * Holds the one global OnUserCallbackListener and forwards login, bind, cancel, exit and reload
 * events to it, doing nothing for the listener when none is set. Login success, login failure and
 * bind also post EventBus events, and these are posted whether or not a listener exists. A login
 * failure's code and message are given the same defaults that UserApiCallbackWrapper applies.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.service.eventbus.LoginEvent;
import com.ixriza.sdk.service.eventbus.UserBoundEvent;

import org.greenrobot.eventbus.EventBus;

public class UserCallbackManager {

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile UserCallbackManager mInstance;

    /**
     * Replaced through setOnUserCallbackListener. When it is null, only the EventBus posts in this
     * class still happen.
     */
    private OnUserCallbackListener onUserCallbackListener;

    private UserCallbackManager(){

    }

    public static UserCallbackManager getInstance(){
        if(mInstance == null){
            synchronized (UserCallbackManager.class){
                if(mInstance == null){
                    mInstance = new UserCallbackManager();
                }
            }
        }

        return mInstance;
    }

    public OnUserCallbackListener getOnUserCallbackListener() {
        return onUserCallbackListener;
    }

    public void setOnUserCallbackListener(OnUserCallbackListener onUserCallbackListener) {
        this.onUserCallbackListener = onUserCallbackListener;
    }

    public void onUserBound(int providerType) {
        if(onUserCallbackListener != null){
            onUserCallbackListener.onUserBound(providerType);
        }

        // The event is posted after the listener call.
        EventBus.getDefault().post(new UserBoundEvent());
    }

    public void onUserLoginSuccess() {
        // Success posts LoginEvent 3 before the listener runs; failure posts LoginEvent 4.
        EventBus.getDefault().post(new LoginEvent(3));

        if(onUserCallbackListener != null){
            onUserCallbackListener.onUserLoginSuccess(AccountManager.getInstance().getIxriZaUserInfo());
        }
    }

    public void onUserLoginCancel() {

        if(onUserCallbackListener != null){
            onUserCallbackListener.onUserLoginCancel();
        }
    }

    public void onUserLoginFailed() {
        // Both values are empty, so the listener gets UNKNOW_ERROR and the no-response hint.
        onUserLoginFailed("", "");
    }

    public void onExit() {

        if(onUserCallbackListener != null){
            onUserCallbackListener.onQuitGame();
        }
    }

    public void onUserReload() {
        if(onUserCallbackListener != null){
            onUserCallbackListener.onUserReload();
        }
    }

    public void onUserLoginFailed(String businessCode, String errorMessage) {
        // The event is posted before the code and message get defaults, and even when there is no
        // listener.
        EventBus.getDefault().post(new LoginEvent(4));

        if(onUserCallbackListener != null){
            String code = businessCode;
            if(TextUtils.isEmpty(code)){
                code = SdkHttpResponseCode.UNKNOW_ERROR;
            }

            String message = errorMessage;
            if(TextUtils.isEmpty(message)){
                try {
                    message = IxriZaCore.getApplication().getString(com.ixriza.sdk.resources.docs.R.string.sdk_hint_no_response);
                } catch (Exception e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }
            }

            if(message == null){
                message = "";
            }

            onUserCallbackListener.onUserLoginFailed(code, message);
        }

    }
}
