/*
 * Stand-in for the notice module (com.ixriza.notice: the navigation notice pages and the
 * maintenance notice), which is neither in the tree nor served by a registry. Only the members the
 * game's IxriZaNoticeBridge calls. There are no pages and no notice source: each preload and view
 * asked for is recorded, in order. With no notices the unread count is 0, told to a listener when
 * it registers; a maintenance notice asked for is not there, which its callback hears at once.
 * Listeners and callbacks are kept until they are unregistered.
 */
package com.ixriza.notice

/** Hears the number of unread navigation notices. */
interface OnUnreadCountListener {
    fun onUnreadCount(count: Int)
}

/** Hears an action a notice page asks the game to perform, with its data. */
interface OnNoticeActionListener {
    fun onAction(action: String, data: String?)
}

/** Hears why a maintenance notice could not be shown. */
interface OnMaintainNoticeListener {
    fun onError(code: Int, message: String)
}

/** Hears how a maintenance notice ended: shown (1) or not there (0), with a message. */
interface OnMaintainNoticeCallback {
    fun onResult(status: Int, message: String)
}

object IxrizaNotice {

    /** Code of a maintenance notice that is not there. */
    const val ERROR_NO_NOTICE = 1

    private const val NO_NOTICE_MESSAGE = "no maintenance notice"

    private val shownViews = mutableListOf<String>()

    private val unreadCount = 0

    private var unreadCountListener: OnUnreadCountListener? = null
    private var actionListener: OnNoticeActionListener? = null
    private var maintainNoticeListener: OnMaintainNoticeListener? = null
    private var maintainNoticeCallback: OnMaintainNoticeCallback? = null

    fun registerUnreadCountListener(listener: OnUnreadCountListener) {
        val count = synchronized(this) {
            unreadCountListener = listener
            unreadCount
        }
        listener.onUnreadCount(count)
    }

    @Synchronized
    fun unregisterUnreadCountListener() {
        unreadCountListener = null
    }

    @Synchronized
    fun preload(uid: String?, zoneId: String?, serverId: String?, lang: String?) {
        shownViews.add("preload uid=$uid zoneId=$zoneId serverId=$serverId lang=$lang")
    }

    @Synchronized
    fun showNaviNotice(uid: String?, zoneId: String?, serverId: String?, lang: String?, isAuto: Boolean) {
        shownViews.add("naviNotice uid=$uid zoneId=$zoneId serverId=$serverId lang=$lang isAuto=$isAuto")
    }

    @Synchronized
    fun registerActionCallback(listener: OnNoticeActionListener) {
        actionListener = listener
    }

    @Synchronized
    fun unregisterActionCallback() {
        actionListener = null
    }

    fun showMaintainNotice(uid: String?, zoneId: String?, serverId: String?, lang: String?, callback: OnMaintainNoticeListener) {
        synchronized(this) {
            maintainNoticeListener = callback
            shownViews.add("maintainNotice uid=$uid zoneId=$zoneId serverId=$serverId lang=$lang")
        }
        callback.onError(ERROR_NO_NOTICE, NO_NOTICE_MESSAGE)
    }

    fun showMaintainNoticeWithCallback(uid: String?, zoneId: String?, serverId: String?, lang: String?, callback: OnMaintainNoticeCallback) {
        synchronized(this) {
            maintainNoticeCallback = callback
            shownViews.add("maintainNotice uid=$uid zoneId=$zoneId serverId=$serverId lang=$lang")
        }
        callback.onResult(0, NO_NOTICE_MESSAGE)
    }

    @Synchronized
    fun closeMaintainNotice() {
        shownViews.add("closeMaintainNotice")
    }

    @Synchronized
    fun unregisterMaintainNoticeCallback() {
        maintainNoticeListener = null
        maintainNoticeCallback = null
    }

    /** The preloads and views asked for so far, in order. */
    @Synchronized
    fun shownViews(): List<String> = ArrayList(shownViews)
}
