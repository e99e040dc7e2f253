package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the security password is switched on or off.
 */
public class SecurityPwdSwitchStatusChangedEvent {
}
