package com.ixriza.sdk.flutter.core

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * An SDK service that Flutter calls. Once OMTSDKCore adds it to the engine it answers on a channel
 * named serviceName: each call runs the method registered under its name with the call's argument
 * map, and the method's FLTCommonResult goes back as a map. notifyEvent sends an event to Flutter
 * on the same channel (dropped while no engine is attached).
 */
abstract class FLTSDKService(protected val applicationContext: Context, protected val sdkCore: OMTSDKCore) : FlutterPlugin {

    abstract val serviceName: String

    private val methodCalls = HashMap<String, suspend (Map<String, Any>) -> FLTCommonResult<*>>()
    // Made on the first call from Flutter: the main dispatcher is not bound at the SDK's start.
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
    private var channel: SafeMethodChannel? = null

    fun registerFlutterMethodCalls(vararg calls: Pair<String, suspend (Map<String, Any>) -> FLTCommonResult<*>>) {
        methodCalls.putAll(calls)
    }

    fun notifyEvent(event: String, data: Map<String, Any?>) {
        channel?.invokeMethod(event, data)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val channel = SafeMethodChannel(binding.binaryMessenger, serviceName)
        channel.setMethodCallHandler { call, result -> onMethodCall(call, result) }
        this.channel = channel
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }

    @Suppress("UNCHECKED_CAST")
    private fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val method = methodCalls[call.method]
        if (method == null) {
            result.notImplemented()
            return
        }
        val arguments = call.arguments as? Map<String, Any> ?: emptyMap()
        scope.launch {
            try {
                result.success(method(arguments).toMap())
            } catch (e: Exception) {
                result.error(call.method, e.message, null)
            }
        }
    }
}
