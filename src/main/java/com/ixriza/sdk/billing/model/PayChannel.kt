package com.ixriza.sdk.billing.model

/** The payment channel a domestic order went through; UNKNOWN until the channel answers. */
enum class PayChannel {
    UNKNOWN,
}
