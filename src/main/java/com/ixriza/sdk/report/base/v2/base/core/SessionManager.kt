/*
 * Hands out a session id and makes a new one, reporting it, once the old one has expired.
 */
package com.ixriza.sdk.report.base.v2.base.core

import android.text.TextUtils
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.core.provider.ReportProvider
import com.ixriza.sdk.service.eventbus.AppVisibilityEvent
import java.util.Locale
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object SessionManager {
    private var sessionId: String = ""
    private var lastSessionGenerateTime = 0L
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes.
     */
    private const val SESSION_VALID = 30 * 60 * 1000
    /**
     * Set when the app goes to the background and again whenever a new id is made. A session
     * therefore expires 30 minutes after whichever of these came later.
     */
    private var enterBackgroundTime: Long = 0

    /**
     * Registering on first use of the object lets onBackGround receive visibility events.
     */
    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    fun fetchSessionId(): String {
        // Example: the app goes to the background at 0 ms and returns at 2,000,000 ms. That
        // exceeds 1,800,000, so the id is replaced by the lowercase md5 of a random UUID plus the
        // time.
        if (TextUtils.isEmpty(sessionId) || System.currentTimeMillis() - enterBackgroundTime > SESSION_VALID) {
            sessionId = EncryptUtil.md5(
                UUID.randomUUID().toString() + System.currentTimeMillis()
            ).lowercase(Locale.ROOT)
            lastSessionGenerateTime = System.currentTimeMillis()
            enterBackgroundTime = System.currentTimeMillis()
            ReportProvider.reportSession()
        }
        return sessionId
    }

    fun getSessionTime(): Long {
        // Called first so the returned time belongs to a current session.
        fetchSessionId()
        return lastSessionGenerateTime
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBackGround(appVisibilityEvent: AppVisibilityEvent) {
        if (appVisibilityEvent.isBackGround) {
            enterBackgroundTime = System.currentTimeMillis()
        } else {
            fetchSessionId()
        }
    }
}
