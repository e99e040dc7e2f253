package com.ixriza.sdk.service.provider

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Long link module service: starts and stops the connection and routes each incoming action to
 * the handlers registered for it. A handler gets the action and its parameters.
 */
interface LongLinkProviderService : IProvider {

    fun registerActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit)

    fun registerActionHandlers(actions: List<String>, handler: (String, Map<String, Any>) -> Unit)

    fun unRegisterActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit)

    fun unRegisterActionHandlers(actions: List<String>, handler: (String, Map<String, Any>) -> Unit)

    fun start()

    fun stop()
}
