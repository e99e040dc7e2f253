package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

/**
 * Facebook sign-in through the Facebook Login SDK: a still valid access token is handed back at
 * once (unless a fresh sign-in is asked for); otherwise the Facebook login screen opens and its
 * result arrives through onActivityResult.
 */
public class FacebookLoginClient {

    private static final FacebookLoginClient INSTANCE = new FacebookLoginClient();

    private CallbackManager callbackManager;
    private OnFacebookLoginListener pendingListener;

    public static FacebookLoginClient getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /**
     * Signs in and hands the access token to the listener; forceNew asks for a new sign-in even
     * when a valid token is there.
     */
    public void login(Activity activity, boolean forceNew, OnFacebookLoginListener listener) {
        try {
            if (!forceNew && isLoggedIn()) {
                listener.onLoginSuccess(AccessToken.getCurrentAccessToken().getToken());
                return;
            }
            pendingListener = listener;
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult result) {
                    OnFacebookLoginListener l = takeListener();
                    if (l != null) {
                        l.onLoginSuccess(result.getAccessToken().getToken());
                    }
                }

                @Override
                public void onCancel() {
                    OnFacebookLoginListener l = takeListener();
                    if (l != null) {
                        l.onLoginCancel();
                    }
                }

                @Override
                public void onError(FacebookException error) {
                    OnFacebookLoginListener l = takeListener();
                    if (l != null) {
                        l.onLoginError(error);
                    }
                }
            });
            LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
        } catch (Throwable t) {
            OnFacebookLoginListener l = takeListener();
            (l != null ? l : listener).onLoginError(t);
        }
    }

    private synchronized OnFacebookLoginListener takeListener() {
        OnFacebookLoginListener l = pendingListener;
        pendingListener = null;
        return l;
    }

    public void logout() {
        try {
            LoginManager.getInstance().logOut();
        } catch (Throwable ignored) {
            // Facebook was never set up in this run: nobody is signed in.
        }
    }

    /** Drops the pending sign-in and its callbacks. */
    public void release() {
        if (callbackManager != null) {
            try {
                LoginManager.getInstance().unregisterCallback(callbackManager);
            } catch (Throwable ignored) {
                // nothing registered
            }
        }
        callbackManager = null;
        pendingListener = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
