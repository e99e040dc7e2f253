package com.ixriza.sdk.cmp.base

import com.ixriza.sdk.cmp.base.entity.Consent

/**
 * Passes a consent decision on to one outside SDK or module. T is the origin type the consent
 * wraps, D any extra data the handler takes.
 */
abstract class ConsentHandler<T, D> {
    abstract fun applyConsent(consent: Consent<T>?, data: D?)
}
