/*
 * Keeps the logged-in account in two places: a field for the current run and a JSON string in the
 * "ixriza_sdk_account" preferences for later runs. setLoginedAccount changes only the field and
 * notifies listeners, while saveAccountToSp changes only the stored copy, so updateAccount and
 * AccountDeleteManager call both. The same preferences also hold the login business error flag and
 * code and the last login type. The email and mobile checks combine the integrated login types
 * with the in-memory account.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaBindPlatform;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the logged-in account: the one of this run in memory, the last one in the SDK's
 * preferences (for the next auto login), the login business error that stops auto login, and the
 * listeners told when the account changes.
 */
public class AccountManager {

    private static final String SP_NAME = "ixriza_sdk_account";
    private static final String SP_KEY_ACCOUNT = "account";
    private static final String SP_KEY_LOGIN_BUSINESS_ERROR = "v3LoginBusinessError";
    private static final String SP_KEY_LOGIN_BUSINESS_ERROR_CODE = "v3LoginBusinessErrorCode";
    private static final String SP_KEY_LAST_LOGIN_TYPE = "lastLoginType";

    /** Told when the logged-in account changes (null when it is gone). */
    public interface OnAccountInfoChangedListener {
        void onAccountInfoChanged(AccountInfo accountInfo);
    }

    /**
     * volatile is required for the double-checked locking in getInstance. Without it, another
     * thread could see the reference before the constructor's writes are visible.
     */
    private static volatile AccountManager instance;

    /**
     * A copy-on-write list lets setLoginedAccount iterate while listeners register or unregister,
     * even from inside a callback, without a ConcurrentModificationException.
     */
    private final List<OnAccountInfoChangedListener> listeners = new CopyOnWriteArrayList<>();
    private AccountInfo loginedAccount;
    private SharedPrefUtil sp;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Lazy and synchronized, so one SharedPrefUtil is created on first use with the application
     * context. IxriZaCore must have a context by then.
     */
    private synchronized SharedPrefUtil sp() {
        if (sp == null) {
            sp = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
        }
        return sp;
    }

    public AccountInfo getLoginedAccount() {
        return loginedAccount;
    }

    public void setLoginedAccount(AccountInfo accountInfo) {
        loginedAccount = accountInfo;
        // Listeners run synchronously on the caller's thread, in registration order, and are also
        // called when the account becomes null.
        for (OnAccountInfoChangedListener listener : listeners) {
            listener.onAccountInfoChanged(accountInfo);
        }
    }

    /**
     * Takes the account the server returned as the logged-in one: the session id of the known
     * account is kept when the server sent none for the same user. The account is stored too.
     */
    public AccountInfo updateAccount(AccountInfo fromServer) {
        if (fromServer == null) {
            return null;
        }
        // The known account is the in-memory one or else the stored one, so a session from an
        // earlier run can still be carried over.
        AccountInfo known = loginedAccount != null ? loginedAccount : getAccountFromSp();
        // A server account with its own session id is taken as is. Only one with a null or empty
        // session id goes through PasswordChangeAccountUpdate.merge with the known account.
        AccountInfo account = TextUtils.isEmpty(fromServer.getSessionId())
                ? PasswordChangeAccountUpdate.merge(fromServer, known) : fromServer;
        setLoginedAccount(account);
        saveAccountToSp(account);
        return account;
    }

    public String getUserId() {
        // Returns an empty string, not null, when nobody is logged in.
        return loginedAccount == null ? "" : loginedAccount.getUserId();
    }

    public String getSessionId() {
        return loginedAccount == null ? "" : loginedAccount.getSessionId();
    }

    public IxriZaUserInfo getIxriZaUserInfo() {
        return IxriZaUserInfo.parse(loginedAccount);
    }

    /** The bound platform of the code given (IxriZaAccountPlatform), or null when not bound. */
    public IxriZaBindPlatform getUserBindPlatformInfo(int platformCode) {
        // getIxriZaUserInfo parses loginedAccount on each call, and the first platform with a
        // matching code is returned.
        List<IxriZaBindPlatform> platforms = getIxriZaUserInfo().getBindPlatforms();
        if (platforms != null) {
            for (IxriZaBindPlatform platform : platforms) {
                if (platform.getPlatformCode() == platformCode) {
                    return platform;
                }
            }
        }
        return null;
    }

    public synchronized void saveAccountToSp(AccountInfo accountInfo) {
        // Null removes the key, so getAccountFromSp then parses the default "".
        if (accountInfo == null) {
            sp().remove(SP_KEY_ACCOUNT);
        } else {
            sp().putString(SP_KEY_ACCOUNT, AccountInfo.parseAccountInfoToJsonStr(accountInfo));
        }
    }

    public synchronized String getAccountStrFromSp() {
        return sp().getString(SP_KEY_ACCOUNT, "");
    }

    public synchronized AccountInfo getAccountFromSp() {
        return AccountInfo.parseAccountInfo(getAccountStrFromSp());
    }

    /** After a login business error the next login opens the login screen instead of auto login. */
    public void saveV3LoginBusinessError(boolean hasError) {
        sp().putBoolean(SP_KEY_LOGIN_BUSINESS_ERROR, hasError);
        // Clearing the flag also drops the saved code, so getV3LoginBusinessErrorCode returns ""
        // afterwards. Setting the flag to true keeps any earlier code.
        if (!hasError) {
            sp().remove(SP_KEY_LOGIN_BUSINESS_ERROR_CODE);
        }
    }

    public void saveV3LoginBusinessError(String businessCode) {
        sp().putBoolean(SP_KEY_LOGIN_BUSINESS_ERROR, true);
        sp().putString(SP_KEY_LOGIN_BUSINESS_ERROR_CODE, businessCode);
    }

    public boolean getV3LoginBusinessError() {
        return sp().getBoolean(SP_KEY_LOGIN_BUSINESS_ERROR, false);
    }

    public String getV3LoginBusinessErrorCode() {
        return sp().getString(SP_KEY_LOGIN_BUSINESS_ERROR_CODE, "");
    }

    public void saveLastLoginType(String loginType) {
        sp().putString(SP_KEY_LAST_LOGIN_TYPE, loginType);
    }

    public String getLastLoginType() {
        return sp().getString(SP_KEY_LAST_LOGIN_TYPE, "");
    }

    public boolean supportEmailAndBind() {
        // Each of these checks needs the login type to be integrated and an account in memory. A
        // stored account alone gives false.
        return LoginTypeMananger.INSTANCE.hasEmailIntegrated() && loginedAccount != null && loginedAccount.hasBoundEmail();
    }

    public boolean supportEmailAndVerified() {
        return LoginTypeMananger.INSTANCE.hasEmailIntegrated() && loginedAccount != null && loginedAccount.hasEmailVerified();
    }

    public boolean supportMobileAndVerified() {
        return LoginTypeMananger.INSTANCE.hasMobileIntegrated() && loginedAccount != null && loginedAccount.hasBoundMobile();
    }

    public void registerAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a change once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterAccountInfoChangedListener(OnAccountInfoChangedListener listener) {
        listeners.remove(listener);
    }
}
