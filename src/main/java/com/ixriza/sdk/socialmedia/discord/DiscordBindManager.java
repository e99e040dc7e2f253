/*
 * Both public entry points run requests through the same request builder and result observer, and
 * every outcome ends with onComplete. bindWithDiscord fetches authUrl and opens it with a close
 * listener. That listener runs the private queryBindStatus in after-authorization mode, so the
 * bind flow finishes only when the page closes. The public queryBindStatus calls onStart and then
 * the same private method. Each request carries the player's userId, gameUserId and serverId. The
 * singleton keeps no other state, so concurrent flows share nothing but their callbacks.
 */
package com.ixriza.sdk.socialmedia.discord;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.entry.IxriZaSocial;
import com.ixriza.sdk.social.util.SDKLinkUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds the player's account to a Discord account. The server gives the Discord authorization
 * page, which opens in the SDK's web view; Discord sends the user back to the server, which
 * records the binding. When the page closes, the bind status is read back from the server.
 */
public class DiscordBindManager {

    /**
     * Every path in this class calls onStart first, then one of onSuccess, onFailed or
     * onServerError, and then onComplete.
     */
    public interface OnDiscordBindCallback {
        void onStart();

        void onSuccess(Bundle result);

        void onFailed(String reason, String message);

        void onComplete();

        void onServerError(String errorCode, String message);
    }

    /**
     * volatile makes the double-checked locking below work: without it, another thread could see a
     * reference to a partly built instance.
     */
    private static volatile DiscordBindManager sInstance;

    private DiscordBindManager() {
    }

    public static DiscordBindManager getInstance() {
        if (sInstance == null) {
            synchronized (DiscordBindManager.class) {
                // A second check under the lock stops two threads that both saw null from each
                // building an instance.
                if (sInstance == null) {
                    sInstance = new DiscordBindManager();
                }
            }
        }
        return sInstance;
    }

    private static DiscordApiService getApiService() {
        return IxriZaHttp.getApiService(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.SDK_COMMON), DiscordApiService.class);
    }

    /**
     * Binding needs a signed-in account.
     */
    public boolean isDiscordSupported() {
        // A null or empty session id means nobody is signed in, so this returns false.
        return !TextUtils.isEmpty(AccountProvider.getSessionId());
    }

    private static Map<String, Object> baseParams() {
        // A fresh map per call lets bindWithDiscord add playerDisplayId without touching any other
        // request.
        Map<String, Object> parameter = new HashMap<>();
        parameter.put("userId", AccountProvider.getUserId());
        parameter.put("gameUserId", IxriZaCore.getGamePlayerId());
        parameter.put("serverId", IxriZaCore.getGameServerId());
        return parameter;
    }

    /**
     * Opens the Discord authorization page for the player shown as playerDisplayId. Closing the
     * page with the account still unbound counts as a cancelled authorization.
     */
    public void bindWithDiscord(final Activity activity, final String playerDisplayId, final OnDiscordBindCallback callback) {
        // The after-close status query does not call onStart again, so a bind flow reports exactly
        // one start.
        callback.onStart();
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> parameter = baseParams();
                parameter.put("playerDisplayId", playerDisplayId);
                return getApiService().getAuthUrl(SdkRequestBodyFactory.createRequestBody(parameter));
            }
        }, new DiscordObserver(callback) {
            @Override
            protected void onSuccess(String data) {
                Object authUrl = GsonUtil.parseToMap(data).get("authUrl");
                // A missing or non-String authUrl skips opening the page, and opened stays false;
                // once the page has opened, the bind result comes from the close listener instead.
                boolean opened = authUrl instanceof String && SDKLinkUtil.openSocialWebViewActivity(activity, (String) authUrl,
                        () -> queryBindStatus(callback, true));
                if (!opened) {
                    callback.onFailed(IxriZaSocial.DISCORD_AUTHORIZATION_FAILED, "authorization page not opened");
                    // onComplete is needed here because no status query will follow to send it.
                    callback.onComplete();
                }
            }
        });
    }

    public void queryBindStatus(final OnDiscordBindCallback callback) {
        callback.onStart();
        queryBindStatus(callback, false);
    }

    /**
     * afterAuthorization is true only when called from the page's close listener.
     */
    private void queryBindStatus(final OnDiscordBindCallback callback, final boolean afterAuthorization) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return getApiService().queryBindStatus(SdkRequestBodyFactory.createRequestBody(baseParams()));
            }
        }, new DiscordObserver(callback) {
            @Override
            protected void onSuccess(String data) {
                Map<String, Object> map = GsonUtil.parseToMap(data);
                // Boolean.TRUE.equals makes a missing, null or non-boolean discordBound count as
                // unbound.
                boolean bound = Boolean.TRUE.equals(map.get("discordBound"));
                Object state = map.get("bindState");
                // For example, if the player closes the page without authorizing and the reply is
                // discordBound false, the result is a cancel failure and no Bundle; a plain query
                // with the same reply succeeds with bound false.
                if (afterAuthorization && !bound) {
                    callback.onFailed(IxriZaSocial.DISCORD_AUTHORIZATION_CANCEL, "authorization not completed");
                } else {
                    Bundle result = new Bundle();
                    result.putBoolean(IxriZaSocial.KEY_DISCORD_BOUND, bound);
                    // Any numeric bindState is used as an int, so 1.0 becomes 1. Without one, the
                    // state follows bound: {"discordBound":true} gives BIND_STATE_BOUND.
                    result.putInt(IxriZaSocial.KEY_BIND_STATE, state instanceof Number ? ((Number) state).intValue()
                            : (bound ? IxriZaSocial.BIND_STATE_BOUND : IxriZaSocial.BIND_STATE_UNBOUND));
                    callback.onSuccess(result);
                }
                // Runs on both branches, so the flow always ends here on a successful reply.
                callback.onComplete();
            }
        });
    }

    /**
     * Turns the request's failures into the callback's: a server reply with an error code goes to
     * onServerError, no network to DISCORD_NETWORK_ERROR, anything else to
     * DISCORD_AUTHORIZATION_FAILED; each is followed by onComplete.
     */
    private abstract static class DiscordObserver extends SdkHttpResultObserver {

        private final OnDiscordBindCallback callback;

        DiscordObserver(OnDiscordBindCallback callback) {
            super(false);
            this.callback = callback;
        }

        @Override
        protected boolean handleServerError(String rtnCode, String errorMessage) {
            // The error is handed to the caller here, and the method returns true.
            callback.onServerError(rtnCode, errorMessage);
            callback.onComplete();
            return true;
        }

        @Override
        protected boolean handleNetworkUnavailableError(Throwable e) {
            callback.onFailed(IxriZaSocial.DISCORD_NETWORK_ERROR, e.getMessage());
            callback.onComplete();
            return true;
        }

        @Override
        protected void onFailed(Throwable e) {
            // A null throwable gives an empty message rather than a NullPointerException.
            callback.onFailed(IxriZaSocial.DISCORD_AUTHORIZATION_FAILED, e == null ? "" : e.getMessage());
            callback.onComplete();
        }
    }
}
