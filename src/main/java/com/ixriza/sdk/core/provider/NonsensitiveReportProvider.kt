/*
 * Sends non-sensitive report events through a NonsensitiveReportProviderService looked up via
 * ARouterUtil, and skips every report when that lookup yields null. Event and Page hold the string
 * constants used for the event code and the optional page value.
 */
package com.ixriza.sdk.core.provider

import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.NonsensitiveReportProviderService
import kotlin.jvm.JvmStatic

object NonsensitiveReportProvider {
    /**
     * Looked up once on first use; a null result is cached as well, so later reports stay no-ops.
     */
    private val service: NonsensitiveReportProviderService? by lazy {
        ARouterUtil.navigation(NonsensitiveReportProviderService::class.java) as NonsensitiveReportProviderService?
    }

    @JvmStatic
    fun reportPrepare() {
        service?.reportNonsensitive(Event.EVENT_PREPARE, null)
    }

    @JvmStatic
    fun reportStartupEvent(event: String, page: String? = null) {
        // The map holds at most the page entry and is sent empty when page is null.
        service?.reportNonsensitive(event, HashMap<String, Any>(1, 1.0f).let {
            page?.let { page ->
                it["page"] = page
            }
            it
        })
    }

    class Event {
        companion object {
            const val EVENT_PREPARE = "1000115"

            const val EVENT_SHOW_TERMS = "1000107"
            const val EVENT_TERMS_AGREE = "1000108"
            const val EVENT_TERMS_REJECT = "1000109"
        }
    }

    class Page {
        companion object {
            const val PAGE_MAIN = "mainconfirm"
            const val PAGE_SECOND = "secondconfirm"
        }
    }
}
