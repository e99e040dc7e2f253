/*
 * Base push provider that caches one token and refreshes it through an RxJava stream. refreshToken
 * uses the token it is given or, when that is empty, asks the subclass through fetchToken. It then
 * stores the result and calls the listener only when the token is non-empty and differs from the
 * cached one. When isAvailable reports false or no token is found, the failure is logged, a long
 * toast is shown outside release mode, and the listener is not called.
 */
package com.ixriza.sdk.push.base;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.http.util.RxUtil;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 基础推送
 */
public abstract class BasePush implements IPushInstance {
    
    /**
     * Last token accepted by refreshToken; it stays null until the first non-empty token arrives,
     * so getToken can return null.
     */
    private String token;

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void refreshToken(final String initialToken, final OnTokenRefreshedListener listener) {
        if (!isAvailable()) {
            try {
                final Map<String, String> params = new HashMap<>();
                params.put("where", "BasePush|refreshToken");
                params.put("what", "PushService unavailable");
                IxriZaLogger.logInfo("common", "pushToken", params);
            } catch (Throwable throwable) {
                LogUtil.e(Log.getStackTraceString(throwable));
            }
            if(!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                ToastUtil.showToastLong(IxriZaCore.getApplicationContext(), "推送服务不可用，请检查设备上的Google服务是否正常");
            }
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                String token = initialToken;
                // A given token skips fetchToken. Only an empty or null one triggers the subclass
                // lookup, and any exception it throws is passed by Observable.create to the error
                // consumer below.
                if (TextUtils.isEmpty(initialToken)) {
                    token = fetchToken();
                }
                if (StringUtil.isEmpty(token)) {
                    try {
                        final Map<String, String> params = new HashMap<>();
                        params.put("where", "BasePush|refreshToken");
                        params.put("what", "PushToken is empty");
                        IxriZaLogger.logInfo("common", "pushToken", params);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                    if(!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                        ToastUtil.showToastLong(IxriZaCore.getApplicationContext(), "推送服务不可用，请检查设备上的Google服务是否正常");
                    }
                    // Signalling an error instead of emitting leaves the cached token and the
                    // listener untouched; the error consumer only logs it.
                    e.onError(new Exception("Push token cannot be empty!"));
                } else {
                    e.onNext(token);
                }
            }
        }).compose(RxUtil.<String>io_main()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String token) throws Exception {
                // Duplicate guard: with "abc" cached, a refresh that yields "abc" returns here, so
                // the listener and any server registration behind it run only on a real change.
                if (StringUtil.isEmpty(token) || StringUtil.equals(token, BasePush.this.token)) {
                    return;
                }
                BasePush.this.token = token;
                if (listener != null) {
                    listener.onTokenRefreshed(token);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LogUtil.e(Log.getStackTraceString(e));
            }
        });
    }

    /**
     * Subclass hook that returns the provider's current token; throwing or returning empty both
     * end in the error path above.
     */
    protected abstract String fetchToken() throws Exception;

}
