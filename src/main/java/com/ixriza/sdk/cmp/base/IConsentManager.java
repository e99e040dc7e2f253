/*
 * Contract for a consent manager whose type parameter is the wrapped type of each Consent passed
 * to applyConsent; it takes Android Contexts for setup and dialogs and uses Kotlin lambdas for
 * readiness.
 */
package com.ixriza.sdk.cmp.base;

import android.content.Context;

import com.ixriza.sdk.cmp.base.entity.Consent;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface IConsentManager<T> {
    void init(Context context);
    void updateCMPAuthorized();
    boolean hasCMPResultCache();
    void collectConsent(Context activity);
    void showCmpLayer(Context context, int type, int index);
    boolean isInEU();
    /**
     * Readiness is reported by running one of two Kotlin lambdas instead of returning a value, so
     * callers branch on which lambda runs.
     */
    void isReady(Context context, Function0<Unit> onReady, Function0<Unit> onNotReady);
    void applyConsent(List<? extends Consent<T>> consents);
}
