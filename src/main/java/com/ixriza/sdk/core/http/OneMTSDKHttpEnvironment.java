package com.ixriza.sdk.core.http;

/**
 * The server environment the SDK's requests go to. SdkDefaultUrlHolder picks its built-in URLs by
 * it, and SdkHttpUrlManager.init takes debugUrl, betaUrl or url from the config's urlHosts.
 */
public enum OneMTSDKHttpEnvironment {
    DEV,
    DEBUG,
    BETA,
    RELEASE
}
