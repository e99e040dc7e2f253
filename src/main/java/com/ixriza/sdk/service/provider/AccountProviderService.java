/*
 * Contract for the account module, looked up through ARouter as an IProvider. It exposes the
 * logged-in user's details as strings or as a map, handles logout, re-login and account switching,
 * and shows account dialogs for a given Activity. Calls that reach the server return nothing and
 * report their results later through listeners or a Kotlin callback.
 */
package com.ixriza.sdk.service.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.account.OnCheckUserDeletionListener;
import com.ixriza.sdk.callback.account.OnGetUserVerifyTypeListener;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Account Provider
 */
public interface AccountProviderService extends IProvider {

    /**
     * 获取用户信息
     *
     * @return JsonObjectStr
     */
    String getAccountInfo();

    /**
     * 获取用户SessionId
     *
     * @return sessionid
     */
    String getSessionId();

    /**
     * 获取用户userId
     *
     * @return userId
     */
    String getUserId();

    /**
     * 获取用户渠道
     *
     * @return channel
     */
    String getRegisterChannel();

    /**
     * 获取登录信息的Map对象
     *
     * @return AccountInfoMap
     */
    Map<String, Object> getLoginAccountInfoMap();

    /**
     * sdk退出登陆
     */
    void exit();

    /**
     * sdk重新登陆
     */
    void reLogin();

    //退出登录界面，切换账号
    void showSwitchAccountView(Activity activity);

    //切换账号
    void showAccountSwitchPage(Activity activity);

    void showStartNewGameView(Activity activity);

    //展示用户限制对话框
    void showRestrictDialog(Activity activity, String restrictResult);

    /**
     * The web token is not returned directly; it is passed to the Kotlin Function1 callback, which
     * returns Unit.
     */
    void getWebTokenFromServer(Function1<String, Unit> callback);

    void checkUserDeletion(Activity activity, Map<String, Object> params, OnCheckUserDeletionListener listener);

    void showAccountDeletedHintDialog(Activity activity);

    void getUserVerifyType(Activity activity, Map<String, Object> params, OnGetUserVerifyTypeListener listener);
}
