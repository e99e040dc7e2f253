/*
 * Supplies the Android implementations behind Factory: a broadcast-based connection listener over
 * ConnectivityManager, a coroutine scope on the IO dispatcher, an OkHttp inspector client, a
 * main-thread dispatcher and a preference-backed cache. Each getter builds a new object on every
 * call, so callers must keep the instance they use, for example to stop the same listener later.
 */
package com.ixriza.sdk.component.http.metric

import android.content.Context
import android.net.ConnectivityManager

import com.ixriza.sdk.component.util.LogUtil

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

open class AndroidFactory(private val context: Context) : Factory {

    override fun getConnectionListener(): ConnectionListener {
        val manager: ConnectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connectivity: Connectivity = Connectivity(manager)
        return ConnectivityBroadcastReceiver(context, connectivity)
    }

    override fun getCoroutineScope(): CoroutineScope =
        CoroutineScope(CoroutineName("SDKCoroutine") + Dispatchers.IO)

    override fun getCustomHttpClient(): CustomHttpClient {
        // The logger lambda calls log, which is open, so a subclass that overrides log also
        // receives this client's messages.
        return OkHttpInspectorClient(logger = { tag: String, msg: String -> log(tag, msg) })
    }

    override fun getDispatcher(): Dispatcher {
        return AndroidDispatcher()
    }

    override fun getCacheManager(): ICacheManager {
        return CacheManager()
    }

    override fun log(tag: String, msg: String) {
        LogUtil.e(tag, msg)
    }
}
