/*
 * Facebook implementation of the third-party account base class, kept as a lazily created
 * singleton. Login, register and bind each come in two forms. The OnUserApiCallbackListener
 * overloads go to FacebookListenerAuthFlow, while the UserApiActionCallback overloads and
 * base-class overrides go to the shared FacebookAuthFlow. Session checks, logout, release and
 * activity results are passed straight to FacebookLoginClient. authorizeForUnbind only obtains a
 * Facebook token and returns it to its caller as a field map.
 */
package com.ixriza.sdk.user.facebook;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.user.base.AbsThirdPartyUserInstance;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.ThirdPartyUnbindAuthorizationCallback;
import com.ixriza.sdk.user.base.UserApiActionCallback;

import java.util.HashMap;
import java.util.Map;

public class FacebookManager extends AbsThirdPartyUserInstance {

    /**
     * Double-checked locking. The field is volatile, so a thread that sees it non-null also sees a
     * fully built instance. The second null check inside the lock stops two threads from each
     * creating one.
     */
    public static volatile FacebookManager sharedInstance;
    public static final Object instanceLock = new Object();

    public static FacebookManager getInstance() {
        if (sharedInstance == null) {
            synchronized (instanceLock) {
                if (sharedInstance == null) {
                    sharedInstance = new FacebookManager();
                }
            }
        }
        return sharedInstance;
    }

    @Override
    public String getName() {
        return "facebook";
    }

    public boolean isLogin() {
        return FacebookLoginClient.getInstance().isLoggedIn();
    }

    public void logout() {
        FacebookLoginClient.getInstance().logout();
    }

    public void release() {
        FacebookLoginClient.getInstance().release();
    }

    public void loginWithFacebook(final Activity activity, final OnUserApiCallbackListener listener) {
        FacebookListenerAuthFlow.getInstance().login(activity, listener);
    }

    @Override
    public void login(Activity activity, String pageSource, UserApiActionCallback callback) {
        FacebookAuthFlow.getSharedFlow()
                .loginFacebookFlow(activity, pageSource, callback);
    }

    public void loginWithFacebook(Activity activity, UserApiActionCallback callback) {
        // A null page source means the page-view results that FacebookAuthFlow reports for this
        // entry point carry no source page.
        final String pageSource = null;
        FacebookAuthFlow.getSharedFlow()
                .loginFacebookFlow(activity, pageSource, callback);
    }

    public void registerWithFacebook(Activity activity, OnUserApiCallbackListener listener) {
        FacebookListenerAuthFlow.getInstance().register(activity, listener);
    }

    /**
     * The argument's static type is UserApiActionCallback, so this resolves to the
     * registerWithFacebook overload that uses FacebookAuthFlow, not the listener one.
     */
    @Override
    public void register(Activity activity, UserApiActionCallback callback) {
        registerWithFacebook(activity, callback);
    }

    public void registerWithFacebook(Activity activity, UserApiActionCallback callback) {
        FacebookAuthFlow.getSharedFlow()
                .registerFacebookFlow(activity, callback);

    }

    public void bindWithFacebook(Activity activity, OnUserApiCallbackListener listener) {
        // Binds the account signed in at call time, with showLoading false.
        String userId = AccountManager.getInstance().getUserId();
        FacebookListenerAuthFlow.getInstance().bind(activity, userId, false, listener);
    }

    @Override
    public void bind(Activity activity, String userId, boolean showLoading, String pageSource, UserApiActionCallback callback) {
        FacebookAuthFlow.getSharedFlow()
                .bindFacebookFlow(activity, userId, showLoading, pageSource, callback);
    }

    public void bindWithFacebook(Activity activity, String userId, boolean showLoading, UserApiActionCallback callback) {
        final String pageSource = null;
        FacebookAuthFlow.getSharedFlow()
                .bindFacebookFlow(activity, userId, showLoading, pageSource, callback);
    }

    public void bindWithFacebook(Activity activity, UserApiActionCallback callback) {
        String userId = AccountManager.getInstance().getUserId();
        // Unlike the listener-based bindWithFacebook, this overload passes true for showLoading.
        boolean showLoading = true;
        bindWithFacebook(activity, userId, showLoading, callback);
    }

    @Override
    public void authorizeForUnbind(Activity activity, final ThirdPartyUnbindAuthorizationCallback callback) {
        // No account request is sent here. The token is returned under the same identifytype and
        // fbaccesstoken keys that FacebookAuthApi puts in its request bodies.
        FacebookLoginClient.getInstance().login(activity, false, new OnFacebookLoginListener() {
            @Override
            public void onLoginSuccess(String thirdPartyAccessToken) {
                Map<String, String> authMap = new HashMap<>();
                authMap.put("identifytype", "fb");
                authMap.put("fbaccesstoken", thirdPartyAccessToken);
                callback.onSuccess(authMap);
            }

            @Override
            public void onLoginCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoginError(Throwable t) {
                callback.onError(t);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result data goes to FacebookLoginClient unchanged; the login calls in this class and
        // the flows receive their outcome through that client.
        FacebookLoginClient.getInstance().onActivityResult(requestCode, resultCode, data);
    }

}
