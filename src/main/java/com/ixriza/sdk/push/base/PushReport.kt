/*
 * Builds payloads for push click, arrival and display events and for notification settings, and
 * sends each by name on the "sdk_basic" topic. Each public method runs its body inside tryCatch,
 * so a throw before reportKafka sends nothing. The push events share source, event, type and
 * taskid from the msgInfo JSON, plus custom, pushtype, appstatus ("1" in foreground, "0" in
 * background) and an optional extend.
 */
package com.ixriza.sdk.push.base

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.ixriza.sdk.component.permission.PermissionUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.provider.ReportProvider
import com.ixriza.sdk.core.util.GoogleServiceUtil
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.push.base.model.MsgInfo
import com.ixriza.sdk.push.base.model.PushInfo
import com.ixriza.sdk.push.base.model.ReceivedPushData

object PushReport {

    private const val KAFKA_TOPIC = "sdk_basic"
    const val TYPE_ONLINE = "online"
    const val TYPE_RECEIVE = "receive"


    /**
     * Parses pushJson into PushInfo, using an empty string when pushJson is null, and reports
     * "pushclick". Unlike arrival and display, pushtype here depends on the payload, and a local
     * push also adds notificationId and replaces custom.
     */
    @JvmStatic
    fun reportClick(pushJson: String?, extend: String?) {
        tryCatch({
            //构造一下自定义事件扩展字段
            val pushInfo = GsonUtil.fromJsonStr(pushJson ?: "", PushInfo::class.java)
            val hashMap = HashMap<String, Any?>(8, 1f)
            //如果有msginfo
            val msginfo = pushInfo?.msgInfo
            // msgInfo is a nested JSON string. It is parsed only when non-empty, inside its own
            // tryCatch apart from the outer block.
            if (!TextUtils.isEmpty(msginfo)) {
                tryCatch({
                    val gson = GsonUtil.fromJsonStr(msginfo, MsgInfo::class.java)
                    gson?.apply {
                        // Null fields become empty strings, so all four keys are present whenever
                        // msgInfo parses.
                        hashMap["source"] = source ?: ""
                        hashMap["event"] = event ?: ""
                        hashMap["type"] = type ?: ""
                        hashMap["taskid"] = taskid ?: ""
                    }
                })
            }
            // Default custom value; a local push overwrites it with customInfo.data below.
            hashMap["custom"] = pushInfo?.custom ?: ""
            pushInfo?.customInfo.let {
                if (it == null) {
                    // Without customInfo, msgInfo decides: an empty or null msgInfo gives "0", and
                    // any other gives "1".
                    hashMap["pushtype"] = if (TextUtils.isEmpty(msginfo)) "0" else "1"
                } else {
                    // With customInfo, the action decides: a local-push action gives "0", and
                    // anything else gives "1".
                    val isLocalPush: Boolean = PushUtil.isLocalPushAction(it.action)
                    hashMap["pushtype"] = if (isLocalPush) "0" else "1"
                    if (isLocalPush) {
                        hashMap["notificationId"] = it.notificationId.toString()
                        hashMap["custom"] = it.data
                    }
                }
            }
            hashMap["appstatus"] = if (!IxriZaCore.isAppRunningOnBackground()) "1" else "0"
            // extend is added only when it is non-null and non-empty; otherwise the key is left
            // out.
            if (!extend.isNullOrEmpty()) {
                hashMap["extend"] = extend
            }
            reportKafka("pushclick", hashMap)
        }, null)
    }

    /**
     *
     * <p>推送到达时上报
     *
     * @param receivedPushData 推送消息
     * @param extend 额外信息
     *
     */
    @JvmStatic
    fun reportArrival(receivedPushData: ReceivedPushData?, extend: String?) {
        // Reports "pusharrival". msgInfo is parsed in its own tryCatch without the emptiness check
        // that reportClick uses, and pushtype is fixed at "1".
        tryCatch({
            val hashMap = HashMap<String, Any?>(8, 1f)
            tryCatch({
                //构造一下自定义事件拓展字段
                val msginfo = receivedPushData?.pushInfo?.msgInfo ?: ""
                val gson = GsonUtil.fromJsonStr(msginfo, MsgInfo::class.java)
                gson?.apply {
                    hashMap["source"] = source ?: ""
                    hashMap["event"] = event ?: ""
                    hashMap["type"] = type ?: ""
                    hashMap["taskid"] = taskid ?: ""
                }
            })
            val custom = receivedPushData?.pushInfo?.custom ?: ""
            hashMap["custom"] = custom
            hashMap["pushtype"] = "1"
            hashMap["appstatus"] = if (IxriZaCore.isAppRunningOnBackground()) "0" else "1"
            if (!extend.isNullOrEmpty()) {
                hashMap["extend"] = extend
            }
            reportKafka("pusharrival", hashMap)
        }, null)
    }

    /**
     * 展示上报
     *
     * @param receivedPushData 推送消息
     * @param extend 额外信息
     */
    @JvmStatic
    fun reportDisplay(receivedPushData: ReceivedPushData?, extend: String?) {
        // Same payload as reportArrival, sent under the event name "pushdisplay".
        tryCatch({
            val hashMap = HashMap<String, Any?>(8, 1f)
            tryCatch({
                //构造一下自定义事件拓展字段
                val msginfo = receivedPushData?.pushInfo?.msgInfo ?: ""
                val gson = GsonUtil.fromJsonStr(msginfo, MsgInfo::class.java)
                gson?.apply {
                    hashMap["source"] = source ?: ""
                    hashMap["event"] = event ?: ""
                    hashMap["type"] = type ?: ""
                    hashMap["taskid"] = taskid ?: ""
                }
            })
            val custom = receivedPushData?.pushInfo?.custom ?: ""
            hashMap["custom"] = custom
            hashMap["pushtype"] = "1"
            hashMap["appstatus"] = if (IxriZaCore.isAppRunningOnBackground()) "0" else "1"
            if (!extend.isNullOrEmpty()) {
                hashMap["extend"] = extend
            }
            reportKafka("pushdisplay", hashMap)
        }, null)
    }

    /**
     * Single exit point for all events; it always sends to KAFKA_TOPIC.
     */
    private fun reportKafka(
        eventName: String,
        hashMap: HashMap<String, Any?>
    ) {
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, eventName, hashMap)
    }


    /**
     * Reports "pushswitch" with a snapshot of notification settings: the caller's type, the
     * notification permission, Google services when FCM is integrated, per-channel states on API
     * 26+, and whether notifications are on.
     */
    @JvmStatic
    fun reportSwitch(type: String?) {
        tryCatch({
            val hashMap = HashMap<String, Any?>(4, 0.75f)
            hashMap["type"] = type ?: ""
            //android13及以上检查通知权限，已授权为1，低于android13的版本默认为1
            val notice = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (
                    PermissionUtil.checkPermission(
                        IxriZaCore.getGameActivity(),
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED
                ) "1" else "0"
            } else "1"
            hashMap["noticepermission"] = notice
            // googleservices is added only when FCM is integrated; otherwise the key is absent.
            if (SDKConfigManager.hasFCMIntegrated()) {
                hashMap["googleservices"] =
                    if (GoogleServiceUtil.isGooglePlayServicesAvailable()) "1" else "0"
            }
            tryCatch({
                //android26以上可以获取到每个通知通道的开关状态
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManagerCompat.from(IxriZaCore.getGameActivity()).also {
                        val notificationChannels: List<NotificationChannel> =
                            it.notificationChannels.apply {
                                // return@tryCatch leaves only this inner lambda. With no channels,
                                // noticetype is omitted and the outer body still goes on to
                                // isturnon and the report.
                                if (isEmpty()) return@tryCatch
                            }
                        val mapNoticeType = HashMap<String, String>(notificationChannels.size, 1f)
                        notificationChannels.forEach { notificationChannel ->
                            val isEnabled =
                                if (notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) "0" else "1"
                            // Keyed by channel display name, so two channels with one name keep
                            // the later state; IMPORTANCE_NONE maps to "0". Example: News at NONE
                            // and Chat at DEFAULT give {News=0, Chat=1}.
                            mapNoticeType[notificationChannel.name.toString()] = isEnabled
                        }
                        hashMap["noticetype"] = mapNoticeType
                    }
                }
            }, null)
            //通知是否开启
            val enable =
                if (NotificationUtil.isNotificationEnable(IxriZaCore.getGameActivity())) "1" else "0"
            hashMap["isturnon"] = enable
            reportKafka("pushswitch", hashMap)
        }, null)
    }
}
