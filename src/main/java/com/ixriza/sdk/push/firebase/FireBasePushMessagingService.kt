/*
 * Connects Firebase messaging to the push module. New tokens go to PushManager, and each message
 * becomes a ReceivedPushData that is first shown and then reported.
 */
package com.ixriza.sdk.push.firebase

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.ixriza.sdk.push.base.PushManager
import com.ixriza.sdk.push.base.PushNotificationManager
import com.ixriza.sdk.push.base.model.PushInfo
import com.ixriza.sdk.push.base.model.ReceivedPushData

/**
 * FCM 的消息接收服务：新 token 交给 PushManager 刷新并注册到 SDK 服务端；收到的消息（标题、
 * 内容与 "u" 字段）展示为通知，点击后由 PushManager.checkPushMessage 读取。
 */
class FireBasePushMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        PushManager.getInstance().refreshToken(token, true)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val pushData = ReceivedPushData().apply {
            u = data["u"]
            // Fields from the notification payload take priority; the data entries "title" and
            // "body" fill in for data-only messages.
            title = message.notification?.title ?: data["title"]
            body = message.notification?.body ?: data["body"]
            // The message id, or the current time when there is none, is hashed into an int id. A
            // redelivered message with the same id therefore replaces its notification.
            notifyId = (message.messageId ?: "${System.currentTimeMillis()}").hashCode()
            pushInfo = PushInfo.fromU(u)
        }
        // A failure to show the notification is caught and handed to the report, so the event is
        // reported in both cases.
        var error: Throwable? = null
        try {
            PushNotificationManager.notifyRemote(applicationContext, pushData)
        } catch (e: Exception) {
            error = e
        }
        PushManager.getInstance().receivePushEventReport(pushData, error, null)
    }
}
