/*
 * Sends one network-check request per configured domain, at most ten, once the game reports that
 * it is online. start registers this object on the default EventBus and stores the domains. The
 * first GameOnlineEvent triggers the report on the main thread and then unregisters, so later
 * events are ignored until start is called again. Requests go through a lazily built API whose
 * interceptor passes each response to HttpEventListener.
 */
package com.ixriza.sdk.component.networkanalytics

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.http.config.SingleHttpConfig
import com.ixriza.sdk.core.http.HttpEventListener
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.api.SdkBaseApiService
import com.ixriza.sdk.core.util.tryCatch
import com.ixriza.sdk.service.eventbus.GameOnlineEvent

import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object NetCheckReporter {
    private const val MAX_DOMAIN_COUNT = 10

    private var domains: List<String>? = null

    @JvmStatic
    fun start(domains: List<String>) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        this.domains = domains
    }

    /**
     * Built on the first getApi call and reused for every later request.
     */
    private val apiLazy = lazy {
        createApi()
    }

    private fun reportNetCheck() {
        // take keeps the first MAX_DOMAIN_COUNT entries, so a 15-item list sends 10 requests, each
        // with an empty JSON body and its own NetCheckCallback.
        domains?.take(MAX_DOMAIN_COUNT)?.forEach {
            IxriZaHttp.execute(
                getApi().netCheck(
                    it, RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), "")
                ), NetCheckCallback()
            )
        }
    }

    fun getApi(): SdkBaseApiService {
        return apiLazy.value
    }

    private fun createApi(): SdkBaseApiService {
        return SingleHttpConfig.getInstance()
            .addEventListenerFactory(::createEventListener)
            .addInterceptor(NetCheckInterceptor())
            .baseUrl(SdkHttpUrlManager.getBaseUrl("sdkCommon"))
            .createApi(SdkBaseApiService::class.java)
    }

    private fun createEventListener(call: Call): EventListener {
        return NetCheckEventListener()
    }

    class NetCheckInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Passes the call and its response to HttpEventListener before the response returns up
            // the chain.
            HttpEventListener.responseNetCheckBodyEnd(chain.call(), response)
            return response
        }
    }

    class NetCheckEventListener : HttpEventListener("netChecker") {
        override fun callEnd(call: Call) {
            super.callEnd(call)
        }

        override fun needReport(request: Request): Boolean {
            return true
        }
    }

    fun triggerReport() {
        // Returns early when the list is set but empty. When start was never called, domains is
        // null and the condition is false, but reportNetCheck then sends nothing because of its
        // safe calls.
        if (domains != null && domains?.isEmpty() != false) {
            return
        }
        tryCatch({
            reportNetCheck()
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GameOnlineEvent) {
        triggerReport()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
