/*
 * Holds the video limits (maximum duration, size and upload size) in a lazily created singleton.
 * They start from built-in defaults and are overwritten from ServerConfigManager's videoConfig
 * when the instance is created and again on each ServerConfigEvent. Each server value arrives as a
 * string, and setConfig keeps the current value whenever a new one falls outside its range of 1 to
 * the matching upper bound.
 */
package com.ixriza.sdk.mediakit.gallery

import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.service.eventbus.ServerConfigEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 视频配置
 */
class VideoConfigManager private constructor() {

    companion object {
        private const val DEFAULT_MAX_SIZE = 100
        private const val DEFAULT_MAX_DURATION = 30
        private const val DEFAULT_MAX_UPLOAD_SIZE = 20

        private const val MAX_REASONABLE_UPLOAD_SIZE = 2048
        private const val MAX_REASONABLE_SIZE = 2048
        private const val MAX_REASONABLE_DURATION = 600

        @Volatile
        private var instance: VideoConfigManager? = null

        @JvmStatic
        fun getInstance(): VideoConfigManager {
            // Double-checked locking: the volatile read avoids the lock once the instance exists,
            // and the second check inside synchronized stops two threads from each building one.
            return instance ?: synchronized(this) {
                instance ?: VideoConfigManager().also { instance = it }
            }
        }
    }

    @Volatile
    var maxUploadSize: Int = DEFAULT_MAX_UPLOAD_SIZE
        private set

    @Volatile
    var maxSize: Int = DEFAULT_MAX_SIZE
        private set

    @Volatile
    var maxDuration: Int = DEFAULT_MAX_DURATION
        private set

    val allowedFormats: List<String> = listOf("mp4")

    init {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Applying at construction picks up a config that was already loaded before this instance
        // subscribed.
        applyServerConfig()
    }

    private fun applyServerConfig() {
        // Without a videoConfig the current values stay untouched.
        val config = ServerConfigManager.getInstance().serverConfig.videoConfig ?: return
        setConfig(
            maxDuration = config.maxDuration.toSafeInt(DEFAULT_MAX_DURATION),
            maxSize = config.maxSize.toSafeInt(DEFAULT_MAX_SIZE),
            maxUploadSize = config.maxUploadSize.toSafeInt(DEFAULT_MAX_UPLOAD_SIZE)
        )
    }

    /**
     * A non-numeric string falls back to the default, so "abc" resets maxDuration to 30 rather
     * than keeping the previous value; "0" parses, but setConfig drops it and the old value
     * remains.
     */
    private fun String.toSafeInt(default: Int): Int = this.toIntOrNull() ?: default

    /**
     * Delivered on the main thread, so the limits are refreshed there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ServerConfigEvent) {
        applyServerConfig()
    }

    fun setConfig(maxDuration: Int, maxSize: Int, maxUploadSize: Int) {
        if (maxDuration in 1..MAX_REASONABLE_DURATION) this.maxDuration = maxDuration
        if (maxSize in 1..MAX_REASONABLE_SIZE) this.maxSize = maxSize
        if (maxUploadSize in 1..MAX_REASONABLE_UPLOAD_SIZE) this.maxUploadSize = maxUploadSize
    }
}
