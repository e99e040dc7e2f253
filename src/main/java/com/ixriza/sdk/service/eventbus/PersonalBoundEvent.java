package com.ixriza.sdk.service.eventbus;

/**
 * Posted when personal info has been bound to the account.
 */
public class PersonalBoundEvent {
}
