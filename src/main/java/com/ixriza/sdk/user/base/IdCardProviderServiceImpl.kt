package com.ixriza.sdk.user.base

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.ixriza.sdk.callback.account.IdCardAuthListener
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.service.provider.IdCardProviderService
import com.ixriza.sdk.service.provider.RouterPathConstants
import java.util.UUID

/**
 * The real-name (ID card) step of login. Real-name authentication belongs to the Chinese
 * mainland auth module (ModulesInit.AUTH_CN); an app without it needs none, so each login passes
 * this step at once and no countdown is shown. With the module listed, no login passes here: that
 * module's own service does the authentication.
 */
@Route(path = RouterPathConstants.Auth.REAL_NAME)
class IdCardProviderServiceImpl : IdCardProviderService {

    private var successHandler: (() -> Unit)? = null
    private var listener: IdCardAuthListener? = null
    private var traceId: String? = null

    private fun authRequired() = SDKConfigManager.hasAuthCNIntegrated()

    override fun init(context: Context?) {
    }

    override fun showIdCardAuthCountDown() {
        listener?.onCountDownUpdated(0, needShowIdCardAuthCountDown())
    }

    override fun registerIdCardAuthListener(listener: IdCardAuthListener?) {
        this.listener = listener
    }

    override fun unRegisterIdCardAuthListener() {
        listener = null
    }

    override fun needShowIdCardAuthCountDown(): Boolean = false

    override suspend fun getAuthenticationInfo(identify: String?) {
        if (authenticationStatus(identify) == 0) {
            successHandler?.invoke()
        }
    }

    override suspend fun submitAuthenticationInfo(identify: String?, token: String?, adult: String?): Boolean = false

    /** 0: no authentication needed; 1: needed (left to the auth module). */
    override fun authenticationStatus(identify: String?): Int = if (authRequired()) 1 else 0

    override fun setSuccessHandler(successHandler: (() -> Unit)?) {
        this.successHandler = successHandler
    }

    override fun generateTraceId() {
        traceId = UUID.randomUUID().toString()
    }
}
