/*
 * Exposes Discord account binding and bind-status queries through a caller-facing callback,
 * forwarding each request to DiscordBindManager. toDiscordCallback adapts the manager's callback
 * to the caller's and swaps the incoming message text for a localized string chosen by reason or
 * error code. When the manager can't be loaded or throws, the caller still gets onFailed followed
 * by onComplete, posted to the main thread. Localized text is looked up by resource name at run
 * time, with an English fallback when the resource is absent or the lookup fails.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.socialmedia.discord.DiscordBindManager;

/**
 * The type One mt social.
 *
 */
public class IxriZaSocial {
    /**
     * Shared handler on the main looper; runOnMainThread posts to it only when called from another
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keys and values a result Bundle may carry; this class passes the onSuccess Bundle through
     * without reading it.
     */
    public static final String KEY_BIND_STATE = "bindState";
    public static final String KEY_DISCORD_BOUND = "discordBound";
    public static final int BIND_STATE_UNBOUND = 0;
    public static final int BIND_STATE_BOUND = 1;

    /**
     * The interface On discord bind callback.
     *
     */
    public interface OnDiscordBindCallback {
        /**
         * On the failure paths built in this class the order is onFailed then onComplete; onStart
         * and onSuccess only ever come from the manager.
         */
        void onStart();
        void onSuccess(Bundle result);
        void onFailed(String reason, String message);
        void onComplete();
        void onServerError(String errorCode, String message);
    }

    /**
     * Reason codes are compared with what the manager reports; the RES_ constants are string
     * resource names resolved by getLocalizedString, not resource ids.
     */
    public static final String DISCORD_AUTHORIZATION_FAILED = "DISCORD_AUTHORIZATION_FAILED";
    public static final String RES_INTERNET_ERROR_TOOLTIP = "sdk_internet_connection_error_tooltip";

    public static final String DISCORD_NETWORK_ERROR = "DISCORD_NETWORK_ERROR";
    public static final String DISCORD_AUTHORIZATION_CANCEL = "DISCORD_AUTHORIZATION_CANCEL";
    public static final String RES_DISCORD_AUTH_CANCEL = "sdk_discord_auth_error_cancel";
    public static final String RES_DISCORD_AUTH_ERROR = "sdk_discord_auth_error_failed";

    public static final String RES_DISCORD_ACCOUNT_BANNED = "sdk_discord_account_banned_failed";
    public static final String RES_DISCORD_SERVER_ERROR = "sdk_discord_server_error";

    /**
     * A null callback makes this a no-op, so no failure can be reported. NoClassDefFoundError,
     * thrown when DiscordBindManager or a class it needs can't be loaded, goes only to the local
     * log, while any other throwable goes to the error logger; both then report
     * DISCORD_AUTHORIZATION_FAILED.
     */
    public static void bindWithDiscord(Activity activity, String bindType, final OnDiscordBindCallback callback) {
        if (callback == null) {
            return;
        }

        try {
            DiscordBindManager.getInstance().bindWithDiscord(activity, bindType, toDiscordCallback(callback));
        } catch (NoClassDefFoundError e) {
            LogUtil.e(LogUtil.getStackTraceString(e));
            notifyAuthFailed(callback);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            notifyAuthFailed(callback);
        }
    }

    /**
     * Returns false instead of throwing when the manager is missing or fails, so callers can hide
     * the Discord option on that basis.
     */
    public static boolean isDiscordSupported() {
        try {
            return DiscordBindManager.getInstance().isDiscordSupported();
        } catch (Throwable e) {
            LogUtil.e(LogUtil.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Same null check and failure handling as bindWithDiscord, so a missing manager reports an
     * authorization failure even though this is only a status query.
     */
    public static void queryDiscordBindStatus(final OnDiscordBindCallback callback) {
        if (callback == null) {
            return;
        }

        try {
            DiscordBindManager.getInstance().queryBindStatus(toDiscordCallback(callback));
        } catch (NoClassDefFoundError e) {
            LogUtil.e(LogUtil.getStackTraceString(e));
            notifyAuthFailed(callback);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            notifyAuthFailed(callback);
        }
    }

    /**
     * Posting through runOnMainThread makes onFailed and onComplete run on the main thread
     * whichever thread raised the error. The text is the generic failure message because
     * DISCORD_AUTHORIZATION_FAILED matches neither special reason in getAuthErrorMessage.
     */
    public static void notifyAuthFailed(final OnDiscordBindCallback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(DISCORD_AUTHORIZATION_FAILED, getAuthErrorMessage(DISCORD_AUTHORIZATION_FAILED));
                callback.onComplete();
            }
        });
    }

    /**
     * The adapter calls straight through on whatever thread the manager uses, unlike
     * notifyAuthFailed. In onFailed and onServerError the manager's message is dropped and
     * replaced by a localized one, while reason and errorCode pass through unchanged.
     */
    public static DiscordBindManager.OnDiscordBindCallback toDiscordCallback(final OnDiscordBindCallback callback) {
        return new DiscordBindManager.OnDiscordBindCallback() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(Bundle result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(String reason, String message) {
                callback.onFailed(reason, getFailedMessage(reason));
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }

            @Override
            public void onServerError(String errorCode, String message) {
                callback.onServerError(errorCode, getServerErrorMessage(errorCode));
            }
        };
    }

    public static String getFailedMessage(String reason) {
        return getAuthErrorMessage(reason);
    }

    public static String getServerErrorMessage(String errorCode) {
        return getBindErrorMessage(errorCode);
    }

    /**
     * Example: DISCORD_AUTHORIZATION_CANCEL yields the sdk_discord_auth_error_cancel text; a null
     * or unknown reason falls through to the generic failure text, because equals is called on the
     * constant and never throws on null.
     */
    public static String getAuthErrorMessage(String reason) {
        if (DISCORD_NETWORK_ERROR.equals(reason)) {
            return getLocalizedString(RES_INTERNET_ERROR_TOOLTIP, "Network error");
        }
        if (DISCORD_AUTHORIZATION_CANCEL.equals(reason)) {
            return getLocalizedString(RES_DISCORD_AUTH_CANCEL, "Authorization canceled");
        }
        return getLocalizedString(RES_DISCORD_AUTH_ERROR, "Authorization failed");
    }

    /**
     * Only the exact code DISCORD_ACCOUNT_BANNED gets its own text; every other code, null
     * included, maps to the generic server error.
     */
    public static String getBindErrorMessage(String errorCode) {
        if ("DISCORD_ACCOUNT_BANNED".equals(errorCode)) {
            return getLocalizedString(RES_DISCORD_ACCOUNT_BANNED, "Discord account banned");
        }
        return getLocalizedString(RES_DISCORD_SERVER_ERROR, "Server error");
    }

    /**
     * getIdentifier returns 0 when the app package has no string resource of that name, which
     * selects the fallback; any throwable during the lookup also yields the fallback, so this
     * never throws.
     */
    public static String getLocalizedString(String key, String fallback) {
        try {
            int id = IxriZaCore.getApplicationContext().getResources()
                    .getIdentifier(key, "string", IxriZaCore.getApplicationContext().getPackageName());
            return id != 0 ? IxriZaCore.getApplicationContext().getString(id) : fallback;
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    /**
     * Runs inline when already on the main looper, which keeps call order and avoids a posting
     * delay; otherwise it posts to mainHandler.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
