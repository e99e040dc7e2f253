package com.ixriza.sdk.billing.internal.api

/** The reward validation's retry rule: the same as the purchase validation's. */
class RetryHandler : RetryFunction()
