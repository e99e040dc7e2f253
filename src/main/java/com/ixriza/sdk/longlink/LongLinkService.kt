/*
 * Exposes LongLinkManager as a router-discovered LongLinkProviderService. The router calls init
 * with a Context, which is stored for start, and every other method forwards to the shared
 * LongLinkManager.instance.
 */
package com.ixriza.sdk.longlink

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.service.provider.LongLinkProviderService
import com.ixriza.sdk.service.provider.RouterPathConstants

/**
 * Registered under the long-link action path, so callers obtain it through the router rather than
 * constructing it.
 */
@Route(path = RouterPathConstants.LongLink.ACTION)
class LongLinkService : LongLinkProviderService {

    override fun init(context: Context?) {
        this.context = context
    }

    private var context: Context? = null

    override fun registerActionHandler(
        action: String,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        LongLinkManager.instance.registerActionHandler(action, handler)
    }

    override fun registerActionHandlers(
        actions: List<String>,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        LongLinkManager.instance.registerActionHandlers(actions, handler)
    }

    /**
     * Does nothing if init supplied no context; repeated calls are ignored by the manager's own
     * started check.
     */
    override fun start() {
        context?.let {
            LongLinkManager.instance.start(it)
        }
    }

    override fun stop() {
        LongLinkManager.instance.stop()
    }

    override fun unRegisterActionHandler(
        action: String,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        LongLinkManager.instance.unRegisterActionHandler(action, handler)
    }

    override fun unRegisterActionHandlers(
        actions: List<String>,
        handler: (String, Map<String, Any>) -> Unit
    ) {
        LongLinkManager.instance.unRegisterActionHandlers(actions, handler)
    }
}
