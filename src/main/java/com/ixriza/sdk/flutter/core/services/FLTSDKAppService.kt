package com.ixriza.sdk.flutter.core.services

import android.content.Context
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore

/**
 * Tells Flutter about the host app's window: the soft keyboard's height (in dp, 0.0 once closed),
 * which SdkFlutterFragment measures.
 */
class FLTSDKAppService(applicationContext: Context, sdkCore: OMTSDKCore) : FLTSDKService(applicationContext, sdkCore) {

    override val serviceName = "AppService"

    fun onKeyboardHeightCallback(height: Double) {
        notifyEvent("onKeyboardHeightChanged", mapOf("height" to height))
    }
}
