/*
 * Wraps an optional consent-management module behind static calls. The manager is looked up once
 * when the class loads. If the lookup fails or returns null, every method falls back to a fixed
 * answer: no cached result, not in the EU, nothing shown, and checkReady reports ready at once.
 * showCmpLayer hands its work to the main thread through a shared Handler, and getPrefs lazily
 * builds a shared cmp preferences store.
 */
package com.ixriza.sdk.entry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.cmp.base.ConsentManagerFactory;
import com.ixriza.sdk.cmp.base.IConsentManager;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class IxriZaCmp {
    public static IConsentManager<?> consentManager;

    static {
        // Catching Throwable keeps a missing class from failing the static initialisation of
        // IxriZaCmp itself.
        IConsentManager<?> cm;
        try {
            cm = ConsentManagerFactory.getConsentManager();
        } catch (Throwable e) {
            cm = null;
        }
        consentManager = cm;
    }

    public static volatile SharedPrefUtil prefs;

    public static final int SOURCE_UNKNOWN = 0;
    public static final int SOURCE_AUTO = 1;
    public static final int SOURCE_AD = 2;
    public static final int SOURCE_GAME = 3;

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static IConsentManager getConsentManager() {
        return consentManager;
    }

    /**
     * Double-checked lazy creation. volatile makes the instance visible to other threads.
     * IxriZaCore's application context must already be set.
     */
    public static SharedPrefUtil getPrefs() {
        if (prefs == null) {
            synchronized (IxriZaCmp.class) {
                if (prefs == null) {
                    prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), "cmp");
                }
            }
        }
        return prefs;
    }

    public static boolean hasCmpResultCache() {
        IConsentManager<?> cm = getConsentManager();
        if (cm != null) {
            return cm.hasCMPResultCache();
        }
        return false;
    }

    public static void updateCmpAuthorized() {
        IConsentManager<?> cm = getConsentManager();
        if (cm != null) {
            cm.updateCMPAuthorized();
        }
    }

    public static boolean isInEU() {
        IConsentManager<?> cm = getConsentManager();
        if (cm == null) {
            return false; // default: not in EU
        }
        return cm.isInEU();
    }

    public static void showCmpLayer(Context context, int action, int source) {
        // The null check happens on the calling thread, and the layer is shown later on the main
        // looper. Exceptions from it are logged, because the caller has already returned by then.
        if (consentManager == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    getConsentManager().showCmpLayer(context, action, source);
                } catch (Exception e) {
                    IxriZaLogger.logError("common", e);
                }
            }
        });
    }

    public static void init(Context context) {
        IConsentManager<?> cm = getConsentManager();
        if (cm == null) {
            return;
        }
        cm.init(context);
    }

    public static void checkReady(Context context, Function0<Unit> onReadyFun, Function0<Unit> onNotReadyFun) {
        IConsentManager<?> cm = getConsentManager();
        // With no consent manager, onReadyFun runs synchronously on the calling thread and
        // onNotReadyFun is never called.
        if (cm == null) {
            onReadyFun.invoke();
            return;
        }

        cm.isReady(context, onReadyFun, onNotReadyFun);
    }


}
