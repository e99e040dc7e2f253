package com.ixriza.sdk.service.eventbus;

/**
 * Posted when a new server config has been fetched and stored.
 */
public class ServerConfigEvent {
}
