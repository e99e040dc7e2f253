/*
 * Google account provider for the user SDK: a lazily created singleton whose login, register and
 * bind entry points hand the work to GoogleAuthHelper (authorize through Credential, then call the
 * server), or to GoogleGamesHelper for the OnUserApiCallbackListener overloads. It also holds
 * state that other classes read back. The token is mirrored into Credential by setToken. The login
 * and bind listeners are the ones GoogleAuthHelper notifies after a server success. A
 * refused-authorization flag is stored in the "SdkGoogle" preferences. authorizeForUnbind only
 * obtains a token and hands it back in a map, with no server call.
 */
package com.ixriza.sdk.user.google;

import android.app.Activity;

import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.user.base.AbsThirdPartyUserInstance;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.ThirdPartyUnbindAuthorizationCallback;
import com.ixriza.sdk.user.base.UserApiActionCallback;

import java.util.HashMap;
import java.util.Map;

public class GoogleManager extends AbsThirdPartyUserInstance {
    /**
     * Assigned once under the class lock in getInstance; volatile so that a thread seeing it
     * non-null also sees the fully constructed object with its prefs set.
     */
    public static volatile GoogleManager instance;
    public String token;
    public OnGoogleBindListener bindListener;
    public OnGoogleLoginListener loginListener;
    public SharedPrefUtil prefs;

    public static final String PREF_NAME = "SdkGoogle";

    public static String GOOGLE_AUTH_REFUSED_KEY = "GoogleAuthRefused";

    /**
     * Double-checked locking: the second null check inside the lock stops two threads that both
     * passed the first check from each creating an instance.
     */
    public static GoogleManager getInstance() {
        if (null == instance) {
            synchronized (GoogleManager.class) {
                if (null == instance) {
                    instance = new GoogleManager();
                }
            }
        }
        return instance;
    }

    public GoogleManager() {
        prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), PREF_NAME);
    }

    @Override
    public String getName() {
        return "google";
    }

    @Override
    public void authorizeForUnbind(final Activity activity, final ThirdPartyUnbindAuthorizationCallback callback) {
        // Authorizes with false, as every flow in GoogleAuthHelper does; the token arrives
        // asynchronously and is wrapped under the same identifytype and ggidtoken keys that
        // GoogleServerApi sends in its requests.
        Credential.authorize(activity, false, new OnAuthCallBack() {
            @Override
            public void onLoginSuccess(String thirdPartyToken) {
                Map authInfo = new HashMap<>();
                authInfo.put("identifytype", "gg");
                authInfo.put("ggidtoken", thirdPartyToken);
                callback.onSuccess(authInfo);
            }

            // Cancel and error pass straight to the unbind callback; unlike the GoogleAuthHelper
            // flows, no toast is shown here.
            @Override
            public void onLoginCancel() {
                callback.onCancel();
            }

            @Override
            public void onLoginError(Throwable error) {
                callback.onError(error);
            }
        });
    }

    @Override
    public void login(Activity activity, String password, UserApiActionCallback callback) {
        // Runs the authorize-then-login flow; the second argument is passed through as the report
        // page label for the page-result events.
        GoogleAuthHelper.getInstance().authorizeAndLogin(activity, password, callback);
    }

    @Override
    public void register(Activity activity, UserApiActionCallback callback) {
        registerWithGoogleGames(activity, callback);
    }

    @Override
    public void bind(Activity activity, String thirdPartyToken, boolean loginAllowed, String action, UserApiActionCallback callback) {
        // Always authorizes again to get a fresh token before binding; bindWithToken binds with a
        // token already in hand.
        GoogleAuthHelper.getInstance().authorizeAndBind(activity, loginAllowed, action, callback);
    }

    public void bindWithToken(Activity activity, String thirdPartyToken, boolean loginAllowed, UserApiActionCallback callback) {
        // Skips authorization and sends the bind request directly, with no report page label.
        GoogleAuthHelper.getInstance().requestBind(activity, thirdPartyToken, loginAllowed, null, callback);
    }

    public void loginWithGoogleGames(final Activity activity, final UserApiActionCallback callback) {
        GoogleAuthHelper.getInstance().authorizeAndLogin(activity, null, callback);
    }

    public void registerWithGoogleGames(final Activity activity, final UserApiActionCallback callback) {
        GoogleAuthHelper.getInstance().authorizeAndRegister(activity, callback);
    }

    public void bindWithGoogleGames(Activity activity, boolean loginAllowed, UserApiActionCallback callback) {
        GoogleAuthHelper.getInstance().authorizeAndBind(activity, loginAllowed, null, callback);
    }

    /**
     * These overloads take OnUserApiCallbackListener and route to GoogleGamesHelper instead of
     * GoogleAuthHelper.
     */
    public void loginWithGoogleGames(final Activity activity, OnUserApiCallbackListener callback) {
        GoogleGamesHelper.getInstance().loginWithGoogleGames(activity, callback);

    }

    public void registerWithGoogleGames(final Activity activity, OnUserApiCallbackListener callback) {
        GoogleGamesHelper.getInstance().registerWithGoogleGames(activity, callback);
    }

    public void bindWithGoogleGames(Activity activity, OnUserApiCallbackListener callback) {
        // loginAllowed is fixed to false for this entry point.
        GoogleGamesHelper.getInstance().bindWithGoogleGames(activity, false, callback);
    }


    public void setToken(String token) {
        this.token = token;
        // Keeps Credential's copy in step with this field; getToken returns only the field held
        // here.
        Credential.setToken(token);
    }


    /** The server client id of the app's Google sign-in (config google.googlePlayClientId). */
    public void setClientId(String clientId) {
        Credential.configure(clientId);
    }

    public String getToken() {
        return token;
    }

    public void setOnGoogleLoginListener(OnGoogleLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setOnGoogleBindListener(OnGoogleBindListener bindListener) {
        this.bindListener = bindListener;
    }

    public OnGoogleBindListener getOnGoogleBindListener() {
        return bindListener;
    }

    public OnGoogleLoginListener getOnGoogleLoginListener() {
        return loginListener;
    }

    public boolean getGoogleAuthRefused() {
        return prefs.getBoolean(GOOGLE_AUTH_REFUSED_KEY);
    }

    public void saveGoogleAuthRefused(boolean refused) {
        // Written under the same key that getGoogleAuthRefused reads, in the preferences opened by
        // the constructor.
        prefs.putBoolean(GOOGLE_AUTH_REFUSED_KEY, refused);
    }
}
