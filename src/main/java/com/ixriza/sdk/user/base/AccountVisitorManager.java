/*
 * Stores a visitor account as a JSON string under one shared-preferences key, using a lazily
 * created singleton. Every public method is synchronized on the instance, so calls to save, remove
 * and read never interleave.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.model.AccountInfo;

final class AccountVisitorManager {
    private static final String SP_NAME = StringFog.decrypt("", "");
    /**
     * 游客账号信息
     */
    private static final String SP_KEY_ACCOUNT_INFO = StringFog.decrypt("", "");
    private SharedPrefUtil sharedPrefUtil;

    private AccountVisitorManager() {
        // Uses the application context, so IxriZaCore must already hold it when getInstance is
        // first called.
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), StringFog.decrypt("", ""));
    }

    private static final class SingletonHolder {
        /**
         * The JVM initializes this holder only on first access, which gives lazy, thread-safe
         * creation without locking.
         */
        private static final AccountVisitorManager INSTANCE = new AccountVisitorManager();
    }

    public static AccountVisitorManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public synchronized void saveAccountToSp(AccountInfo accountInfo){
        String accountInfoStr = AccountInfo.parseAccountInfoToJsonStr(accountInfo);
        sharedPrefUtil.putString(SP_KEY_ACCOUNT_INFO, accountInfoStr);
    }

    public synchronized void removeAccountFromSp(){
        sharedPrefUtil.remove(SP_KEY_ACCOUNT_INFO);
    }

    public synchronized AccountInfo getAccountFromSp(){
        return AccountInfo.parseAccountInfo(sharedPrefUtil.getString(SP_KEY_ACCOUNT_INFO));
    }

    public synchronized String getSessionId(){
        // Parses the stored account on every call; a missing account or an empty session id gives
        // an empty string, never null.
        AccountInfo accountInfo = getAccountFromSp();
        if(accountInfo!=null){
            String sessionId = accountInfo.getSessionId();
            if(!TextUtils.isEmpty(sessionId)){
                return sessionId;
            }
        }
        return "";
    }
}
