/*
 * Sends the two account-deletion checks to the server and clears the local login state of a
 * deleted account. Both requests go through IxriZaHttp with a ResultSubscriber, which turns every
 * outcome into one onResult(isSuccess, map) call. On success the map is the parsed JSON data, on a
 * server error it holds errorCode and errorMsg, and on a network failure it holds errorMsg.
 * deleteAccountInfo touches only local state kept by AccountManager, UserLoginCacheManager and
 * PassportManager.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;

import com.ixriza.sdk.callback.account.OnCheckUserDeletionListener;
import com.ixriza.sdk.callback.account.OnGetUserVerifyTypeListener;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Account deletion: the checks the deletion page asks the server for (the deletion password,
 * the verify types the user may use) and forgetting an account the server says is deleted.
 */
public class AccountDeleteManager {

    private static final AccountDeleteManager INSTANCE = new AccountDeleteManager();

    private AccountDeleteManager() {
    }

    public static AccountDeleteManager getInstance() {
        return INSTANCE;
    }

    /** /user/checkDeletionPwd with the parameters given; the listener gets the server's data. */
    public void checkUserDeletion(Activity activity, final Map<String, Object> params, final OnCheckUserDeletionListener listener) {
        // The request is given as a lambda, so the body is built from params only when IxriZaHttp
        // invokes it.
        IxriZaHttp.execute(activity, () -> UserBaseApiServiceFactory.getUserBaseApiService()
                .checkDeletionPwd(SdkRequestBodyFactory.createRequestBodyForUC(params)), new ResultSubscriber() {
            @Override
            void onResult(boolean isSuccess, Map<String, Object> data) {
                // The listener is called without a null check, so callers must pass one.
                listener.onResult(isSuccess, data);
            }
        });
    }

    /** /user/getDeletionVerifyType with the parameters given; the listener gets the server's data. */
    public void getUserVerifyType(Activity activity, final Map<String, Object> params, final OnGetUserVerifyTypeListener listener) {
        IxriZaHttp.execute(activity, () -> UserBaseApiServiceFactory.getUserBaseApiService()
                .getDeletionVerifyType(SdkRequestBodyFactory.createRequestBodyForUC(params)), new ResultSubscriber() {
            @Override
            void onResult(boolean isSuccess, Map<String, Object> data) {
                listener.onResult(isSuccess, data);
            }
        });
    }

    /** The logged-in account was deleted on the server: it is forgotten here too. */
    public void deleteAccountInfo() {
        // The in-memory account is preferred and the stored one is the fallback, so a deletion
        // found before any login in this run still clears the stored account's caches.
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        if (account == null) {
            account = AccountManager.getInstance().getAccountFromSp();
        }
        if (account != null) {
            UserLoginCacheManager.deleteCachedUser(account);
            // removeAutoLoginSession is called with both the account name and the user id, so an
            // entry under either key is removed.
            PassportManager.getInstance().removeAutoLoginSession(account.getName());
            PassportManager.getInstance().removeAutoLoginSession(account.getUserId());
        }
        // These two calls run even when no account was found, so the in-memory and stored account
        // always end up null. setLoginedAccount(null) also notifies the change listeners.
        AccountManager.getInstance().setLoginedAccount(null);
        AccountManager.getInstance().saveAccountToSp(null);
    }

    /**
     * Collapses the three request outcomes into a single onResult call, so each public listener
     * sees one result with a map.
     */
    private abstract static class ResultSubscriber extends UserHttpResultSubscriber {
        ResultSubscriber() {
            super(false);
        }

        abstract void onResult(boolean isSuccess, Map<String, Object> data);

        @Override
        protected void onSuccess(String data) {
            Map<String, Object> map = GsonUtil.parseToMapWithTypeToken(data);
            // A null parse result becomes an empty map, so a successful onResult never receives
            // null data.
            onResult(true, map == null ? new HashMap<>() : map);
        }

        @Override
        protected boolean handleServerError(String rtnCode, String errorMessage) {
            Map<String, Object> map = new HashMap<>();
            map.put("errorCode", rtnCode);
            map.put("errorMsg", errorMessage);
            onResult(false, map);
            return true;
        }

        @Override
        protected void onFailed(Throwable e) {
            Map<String, Object> map = new HashMap<>();
            // A null throwable gives an empty message; getMessage() itself may still return null.
            map.put("errorMsg", e == null ? "" : e.getMessage());
            onResult(false, map);
        }
    }
}
