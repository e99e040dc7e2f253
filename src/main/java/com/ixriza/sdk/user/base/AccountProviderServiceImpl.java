/*
 * Exposes the user module's account features to other modules through the AccountProviderService
 * interface, and registers it for ARouter lookup under the account action path. Most methods hand
 * off to singleton managers: AccountManager for the session, user id and stored account,
 * AccountDeleteManager for deletion checks, LoginManager and RestrictHandler for dialogs,
 * UserCallbackManager for exit and reload events, and WebLoginManager for web tokens. The
 * switch-account and start-new-game entry points share one private helper, which warns guest
 * accounts before routing and picks the route by screen orientation.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.JsonParseException;
import com.ixriza.sdk.callback.account.OnCheckUserDeletionListener;
import com.ixriza.sdk.callback.account.OnGetUserVerifyTypeListener;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.service.provider.AccountProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.RouteUtil;
import com.ixriza.sdk.user.ui.UCCommonTipDialog;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

@Route(path = RouterPathConstants.Account.ACTION)
public class AccountProviderServiceImpl implements AccountProviderService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getSessionId() {
        return AccountManager.getInstance().getSessionId();
    }

    @Override
    public String getUserId() {
        return AccountManager.getInstance().getUserId();
    }

    @Override
    public String getRegisterChannel() {
        return "";
    }

    @Override
    public Map<String, Object> getLoginAccountInfoMap() {
        // Prefers the in-memory logged-in account and falls back to the copy kept in shared
        // preferences, so a map can still be built when no account is held in memory.
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            accountInfo = AccountManager.getInstance().getAccountFromSp();
        }

        if (accountInfo != null) {
            try {
                // A JsonParseException is logged and turned into null, the same result as having
                // no account at all, so callers get null in both cases.
                return AccountInfo.parseAccountInfoToMap(accountInfo);
            } catch (JsonParseException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    @Override
    public void showAccountDeletedHintDialog(Activity activity) {
        // Records the business-error flag in AccountManager before showing the dialog; the title
        // and message come from resource ids and the other two text arguments are null.
        AccountManager.getInstance().saveV3LoginBusinessError(true);
        LoginManager.getInstance().showDialog(activity, com.ixriza.sdk.resources.docs.R.string.sdk_uc_warmPrompt_title, null,
            null, com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_deleted_message, true, true);
    }

    @Override
    public void getUserVerifyType(Activity activity,
                                  Map<String, Object> params,
                                  OnGetUserVerifyTypeListener listener) {
        AccountDeleteManager.getInstance().getUserVerifyType(activity, params, listener);
    }

    @Override
    public void checkUserDeletion(Activity activity,
                                  Map<String, Object> params,
                                  OnCheckUserDeletionListener listener) {
        AccountDeleteManager.getInstance().checkUserDeletion(activity, params, listener);
    }

    @Override
    public void showAccountSwitchPage(Activity activity) {
        // A null activity makes this do nothing; otherwise one string extra and two int extras go
        // to RouteUtil.
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            bundle.putInt(StringFog.decrypt("", ""), 1);
            bundle.putInt(StringFog.decrypt("", ""), 3);
            RouteUtil.open(activity, StringFog.decrypt("", ""), bundle, true);
        }
    }

    @Override
    public void exit() {
        UserCallbackManager.getInstance().onExit();
    }

    @Override
    public void reLogin() {
        UserCallbackManager.getInstance().onUserReload();
    }

    @Override
    public String getAccountInfo() {
        // Returns the stored account as a raw string, without the parsing that
        // getLoginAccountInfoMap does.
        return AccountManager.getInstance().getAccountStrFromSp();
    }

    @Override
    public void showRestrictDialog(Activity activity, String msg) {
        RestrictHandler.showRestrictDialog((FragmentActivity) activity, msg, false);
    }

    /**
     * Does nothing when accountInfo is null. A guest first gets a confirm/cancel warning, and only
     * confirming routes on; any other account routes at once. Landscape opens a route with the
     * prepared bundle, while portrait opens one with null extras, so the bundle is used only in
     * landscape.
     */
    private static void showSwitchView(Activity activity, AccountInfo accountInfo) {
        if (accountInfo != null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            if (accountInfo.isGuest()) {
                UCCommonTipDialog tipDialog = new UCCommonTipDialog();
                tipDialog.setTitle(true, com.ixriza.sdk.resources.docs.R.string.sdk_warning_title);
                tipDialog.setMessage(com.ixriza.sdk.resources.docs.R.string.sdk_switch_account_for_no_data_tooltip);
                tipDialog.setPositiveBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button, v -> {
                    // Orientation is read when confirm is tapped, not when the dialog is built, so
                    // rotating while the dialog is open changes which branch runs.
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        RouteUtil.open(activity, StringFog.decrypt("", ""), bundle, true);
                    } else {
                        RouteUtil.open(activity, StringFog.decrypt("", ""), null, true);
                    }
                });
                // The cancel handler is an empty lambda, so cancelling runs no routing.
                tipDialog.setNegativeBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_cancel_button, v -> {});
                // The activity must be a FragmentActivity here, or the cast fails.
                UCCommonTipDialog.show((FragmentActivity) activity, tipDialog);
            } else {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    RouteUtil.open(activity, StringFog.decrypt("", ""), bundle, true);
                } else {
                    RouteUtil.open(activity, StringFog.decrypt("", ""), null, true);
                }
            }
        }
    }

    @Override
    public void showSwitchAccountView(Activity activity) {
        // In a preview build this stops with a visitor-only toast and never reads the account.
        if (SDKConfigManager.isPreViewVersion()) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_uc_visitoronly_toast);
            return;
        }
        // Only the in-memory account is checked, with no shared-preference fallback, so with no
        // logged-in account the user sees a retrieve-failure toast.
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            showSwitchView(activity, accountInfo);
        } else {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    @Override
    public void showStartNewGameView(Activity activity) {
        // Runs the same checks and helper as showSwitchAccountView, so both lead to the same
        // dialog and routes.
        if (SDKConfigManager.isPreViewVersion()) {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_uc_visitoronly_toast);
            return;
        }

        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            showSwitchView(activity, accountInfo);
        } else {
            ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    @Override
    public void getWebTokenFromServer(Function1<String, Unit> callback) {
        // The Kotlin callback goes straight to WebLoginManager, which decides when it runs and
        // with what string.
        WebLoginManager.INSTANCE.getWebTokenFromServer(callback);
    }
}
