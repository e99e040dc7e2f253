package com.ixriza.sdk.longlink

/**
 * A request for one reconnect attempt, queued by ReconnectHandler.submit.
 */
class ReconnectRequest
