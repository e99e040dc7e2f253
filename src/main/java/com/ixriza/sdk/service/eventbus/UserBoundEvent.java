package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the account has been bound to a platform.
 */
public class UserBoundEvent {
}
