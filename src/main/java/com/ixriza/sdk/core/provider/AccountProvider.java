/*
 * Static facade over the account module. Each method looks up AccountProviderService through
 * ARouterUtil.navigation on every call and forwards its arguments to it. When no service is found,
 * the info map getter returns null, the other getters return an empty string, and the UI and check
 * methods do nothing. getWebTokenFromServer answers its callback with an empty string in that
 * case. No state is kept between calls, so each result reflects whatever service is registered at
 * that moment.
 */
package com.ixriza.sdk.core.provider;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.callback.account.OnCheckUserDeletionListener;
import com.ixriza.sdk.callback.account.OnGetUserVerifyTypeListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.AccountProviderService;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AccountProvider {

    /**
     * 获取当前登录account信息
     * */
    public static Map<String, Object> getLoginAccountInfoMap() {

        // Returns null, not an empty map, when the service is missing, so callers must check for
        // null.
        final AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            return accountProviderService.getLoginAccountInfoMap();
        }
        return null;
    }

    /**
     * 获取session id
     *
     * @return sessionId
     */
    public static String getSessionId() {
        final AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        final String sessionId;
        if (accountProviderService != null) {
            sessionId = accountProviderService.getSessionId();
        } else {
            sessionId = "";
        }
        // A null id from the service is turned into an empty string as well, so this method never
        // returns null.
        return sessionId != null ? sessionId : "";
    }

    /**
     * 获取用户的user id
     *
     * @return userId
     */
    public static String getUserId() {
        final AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        final String userId;
        if (accountProviderService != null) {
            userId = accountProviderService.getUserId();
        } else {
            userId = "";
        }
        // Same normalisation as getSessionId, so the user id is never null either.
        return userId != null ? userId : "";
    }

    /**
     * 获取用户账号信息
     */
    public static String getAccountInfo() {
        final AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            // The service's value is returned as is, so unlike getSessionId a null from the
            // service reaches the caller.
            return accountProviderService.getAccountInfo();
        }
        return "";
    }

    public static void showStartNewGameView(Activity currentActivity) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            // Skipped without any signal when no service is registered; the same holds for each
            // void method below.
            accountProviderService.showStartNewGameView(currentActivity);
        }
    }

    /**
     * 显示账号切换界面
     */
    public static void showSwitchAccountView(Activity activity) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            accountProviderService.showSwitchAccountView(activity);
        }
    }

    public static void showAccountDeletedHintDialog(Activity activity) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            accountProviderService.showAccountDeletedHintDialog(activity);
        }
    }

    public static String getRegisterChannel() {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            // Passed through unchanged, like getAccountInfo, so it can be null when the service
            // returns null.
            return accountProviderService.getRegisterChannel();
        }
        return "";
    }

    /**
     * 显示账号切换界面
     */
    public static void showSwitchAccountPage() {
        AccountProviderService accountProvider = ARouterUtil.navigation(AccountProviderService.class);
        if(accountProvider!= null){
            // Uses the game activity held by IxriZaCore instead of a caller-supplied one, unlike
            // showSwitchAccountView.
            accountProvider.showAccountSwitchPage(IxriZaCore.getGameActivity());
        }
    }

    /**
     * 显示限制提示弹框
     */
    public static void showRestrictDialog(FragmentActivity activity, String content) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            accountProviderService.showRestrictDialog(activity, content);
        }
    }

    /**
     * 从服务端获取web token，结果通过callback返回，服务不可用时返回空字符串
     */
    public static void getWebTokenFromServer(Function1<String,Unit> callback) {
        AccountProviderService provider = ARouterUtil.navigation(AccountProviderService.class);
        if(provider!=null){
            provider.getWebTokenFromServer(callback);
        }else {
            // Invoked at once on the calling thread, so the caller gets an answer even without the
            // account module; callback must not be null.
            callback.invoke("");
        }
    }

    public static void checkUserDeletion(Activity activity, Map<String, Object> parameters, OnCheckUserDeletionListener listener) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            // With no service the listener is never called, so a caller waiting on it receives no
            // result.
            accountProviderService.checkUserDeletion(activity, parameters, listener);
        }
    }

    public static void getUserVerifyType(Activity activity, Map<String, Object> parameters, OnGetUserVerifyTypeListener listener) {
        AccountProviderService accountProviderService = ARouterUtil.navigation(AccountProviderService.class);
        if (accountProviderService != null) {
            // As with checkUserDeletion, a missing service leaves the listener uncalled.
            accountProviderService.getUserVerifyType(activity, parameters, listener);
        }
    }
}
