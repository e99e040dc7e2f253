package com.ixriza.sdk.flutter.core

import android.content.Context
import com.ixriza.sdk.flutter.core.services.FLTSDKAppService
import com.ixriza.sdk.flutter.core.services.FLTSDKEventReportService
import com.ixriza.sdk.flutter.core.services.FLTSDKPlayerService
import io.flutter.embedding.engine.plugins.FlutterPlugin

/**
 * The SDK's Flutter plugin, one a process. It holds the SDK services that Flutter calls (player,
 * event report, app) by their names; added to an engine, it adds each service to the engine's
 * plugins, where the service opens its channel.
 */
class OMTSDKCore private constructor(context: Context) : FlutterPlugin {

    private val services: Map<String, FLTSDKService>

    init {
        val app = context.applicationContext ?: context
        services = listOf(
            FLTSDKPlayerService(app, this),
            FLTSDKEventReportService(app, this),
            FLTSDKAppService(app, this)
        ).associateBy { it.serviceName }
    }

    fun getService(name: String): FLTSDKService? = services[name]

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        services.values.forEach { binding.flutterEngine.plugins.add(it) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

    companion object {
        @Volatile
        private var instance: OMTSDKCore? = null

        @JvmStatic
        fun getInstance(context: Context): OMTSDKCore {
            return instance ?: synchronized(this) {
                instance ?: OMTSDKCore(context).also { instance = it }
            }
        }
    }
}
