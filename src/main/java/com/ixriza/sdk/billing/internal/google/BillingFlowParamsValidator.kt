package com.ixriza.sdk.billing.internal.google

import com.android.billingclient.api.BillingFlowParams

class BillingFlowParamsValidator {

    fun validateLaunchParams(params: BillingFlowParams) {
        // no checks are performed
    }

    fun validateReplaceParams(params: BillingFlowParams) {
        // no checks are performed
    }

}
