package com.ixriza.sdk.component.http.metric;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies HttpSelector with its platform parts: network watching, a coroutine scope, the ping
 * client, a delayed-task dispatcher, the result cache and a log.
 */
public interface Factory {

    ConnectionListener getConnectionListener();

    CoroutineScope getCoroutineScope();

    CustomHttpClient getCustomHttpClient();

    Dispatcher getDispatcher();

    ICacheManager getCacheManager();

    void log(String tag, String msg);
}
