/*
 * Keeps one MQTT connection to a host from a fetched list, subscribes to two notification topics
 * for the game app, and turns each incoming notice into calls on the handlers registered for its
 * action. start runs tryInit, which registers a network receiver, fills hostList through IpFetcher
 * when it is empty, and calls connect. Only after a successful connect does it subscribe and hand
 * hostList to ReconnectHandler. Failed connects and lost connections go through attemptReconnect
 * to ReconnectHandler, whose callback sets currentHost and calls connect again. A player change
 * rebuilds the client under a new client id.
 */
package com.ixriza.sdk.longlink

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.util.Log
import com.ixriza.notification.common.LongLink
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.JsonUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.NetWorkUtil
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.service.eventbus.GameOnlineEvent
import java.util.concurrent.CopyOnWriteArraySet
import java.util.regex.Pattern
import kotlin.LazyThreadSafetyMode
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Created only through instance; init registers the object on the default EventBus so that online
 * receives GameOnlineEvent.
 */
class LongLinkManager private constructor() {

    /**
     * Set just before the client's connect is called and cleared in the success, failure and
     * exception paths; while it is true, further connect calls return at once. It is volatile so
     * that a value written in listener callbacks is seen by other threads.
     */
    @Volatile
    private var isConnecting = false

    init {
        EventBus.getDefault().register(this)
    }

    /**
     * Both names are built from the game app id once, when the instance is created.
     */
    private val topicList = listOf(
        "${IxriZaCore.getGameAppId()}_notification_single",
        "${IxriZaCore.getGameAppId()}_notification_all"
    )


    /**
     * Set to null by changePlayer and stop, which makes the next connect build a fresh client.
     */
    private var mqttAndroidClient: MqttAndroidClient? = null
    /**
     * Set by start and cleared by stop; connect and connectionLost do nothing while it is false.
     */
    private var hasStarted: Boolean = false
    /**
     * Saved by start for later reconnects from changePlayer, and checked by attemptReconnect.
     */
    private var context: Context? = null
    private var networkChangeReceiver: NetworkChangeReceiver? = null

    /**
     * Runs on the main thread. When the event's player id differs from the one in the current
     * client id, the connection is rebuilt and both topics are subscribed again once it connects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun online(onlineEvent: GameOnlineEvent) {
        if (!TextUtils.equals(onlineEvent.playerId, playerId)) {
            changePlayer {
                if (it && topicList.isNotEmpty()) {
                    doSubscribe(topicList)
                }
            }
        }
    }

    /**
     * Refreshed by each connect, so it matches the player part of the latest client id.
     */
    private var playerId = IxriZaCore.getGamePlayerId()

    private val reconnectHandler: ReconnectHandler by lazy {
        ReconnectHandler()
    }

    /**
     * The host that the next connect dials, set by selectAvailableHost or by the reconnect
     * callback in start.
     */
    private var currentHost: IpItem? = null
    /**
     * Filled by IpFetcher in tryInit only when it is empty; stop resets each entry but keeps the
     * list.
     */
    private var hostList: MutableList<IpItem> = mutableListOf()

    private fun resetHostStatus() {
        hostList.forEach {
            it.reset()
        }
    }

    /**
     * Acts only when the client is connected; otherwise nothing changes and connectionCallback is
     * never called.
     */
    private fun changePlayer(connectionCallback: (Boolean) -> Unit) {
        if (mqttAndroidClient?.isConnected == true) {
            LongLinkAnalytics.logDisConnect("changePlayer")
            // The old client is kept here because mqttAndroidClient is set to null right after
            // disconnect is requested, before either listener runs.
            val oldClient = mqttAndroidClient
            mqttAndroidClient?.disconnect(null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LongLinkAnalytics.logDisConnectResult(true)
                    oldClient?.unregisterResources()
                    connect(
                        context,
                        connectionCallback = connectionCallback
                    )
                    LogUtil.d("$TAG disconnect onSuccess, reason: changePlayer")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    LongLinkAnalytics.logDisConnectResult(false, exception?.message)
                    oldClient?.unregisterResources()
                    connect(context, connectionCallback = connectionCallback)
                    LogUtil.d("$TAG onFailure:${Log.getStackTraceString(exception)}")
                }
            })
            // Clearing the field makes connect create a new MqttAndroidClient instead of reusing
            // the one that carries the old player's client id.
            mqttAndroidClient = null
        }
    }

    /**
     * ipItem only decides whether a host is picked here; the address always comes from
     * currentHost, so a caller that passes ipItem must set currentHost first.
     */
    private fun connect(
        context: Context?,
        ipItem: IpItem? = null,
        connectionCallback: (Boolean) -> Unit
    ) {
        LogUtil.d(TAG, "connect isStarted:$hasStarted isConnecting:$isConnecting")
        if (!hasStarted || isConnecting || mqttAndroidClient?.isConnected == true) {
            return
        }

        if (hostList.isEmpty()) {
            return
        }

        // Without ipItem, the first host whose status equals 1 becomes currentHost; if there is
        // none, connect returns without calling the callback.
        if (ipItem == null) {
            if (selectAvailableHost() == null) {
                return
            }
        }
        currentHost?.let {
            LongLinkAnalytics.logConnect(it)
        }
        playerId = IxriZaCore.getGamePlayerId()

        // The client id has the form appId_playerId, so a new player gives a new MQTT client
        // identity.
        val clientId = "${IxriZaCore.getGameAppId()}_$playerId"


        val userName =
            "${IxriZaIdentifierV2.getInstance().sdId}_${IxriZaCore.getSdkVersion()}_${IxriZaCore.getGameAppId()}_${AccountProvider.getUserId()}"
        val password = EncryptUtil.md5("${userName}<PASSWORD_SALT>")
        val mqtt = Uri.parse("${currentHost?.ip}:${currentHost?.port}")
        val serverURI = if (mqtt.scheme != null && mqtt.scheme!!.startsWith("tcp")) {
            "${currentHost?.ip}:${currentHost?.port}"
        } else {
            "tcp://${currentHost?.ip}:${currentHost?.port}"
        }

        // The client is reused only when its server URI matches. Otherwise the old client's
        // resources are released and a new client gets a fresh callback.
        if (mqttAndroidClient == null || !TextUtils.equals(
                mqttAndroidClient?.serverURI,
                serverURI
            )
        ) {
            mqttAndroidClient?.unregisterResources()
            mqttAndroidClient = MqttAndroidClient(context, serverURI, clientId)
            mqttAndroidClient?.setCallback(MqttCallback())
        }

        val mqttConnectOptions = MqttConnectOptions().apply {
            isAutomaticReconnect = false
            // With clean session off, the broker keeps subscriptions for this client id across
            // reconnects. Automatic reconnect is off because retries are driven by
            // attemptReconnect.
            isCleanSession = false
            //心跳间隔时间60s
            keepAliveInterval = 60
            //连接超时时间30s
            connectionTimeout = 30
            this.userName = userName
            this.password = password.toCharArray()
        }

        try {
            isConnecting = true
            mqttAndroidClient?.connect(mqttConnectOptions, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    LongLinkAnalytics.logConnectResult(true)
                    LogUtil.d(TAG, "connect onSuccess")
                    // The callback runs before isConnecting is cleared, so a connect call made
                    // from inside it returns early.
                    connectionCallback(true)
                    reconnectHandler.reset()
                    isConnecting = false
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    LongLinkAnalytics.logConnectResult(false, exception?.message)
                    isConnecting = false
                    LogUtil.d("$TAG onFailure:${Log.getStackTraceString(exception)}")
                    //32100表示客户端已处于连接状态，无需重连
                    if (asyncActionToken?.exception?.reasonCode?.toShort() == 32100.toShort()) {
                        return
                    }
                    // Any other failure is handed to attemptReconnect for a later retry.
                    attemptReconnect()
                }
            })
        } catch (e: Exception) {
            // Clears the flag so that a thrown exception does not block later attempts; no retry
            // is scheduled from here.
            isConnecting = false
            LogUtil.d(TAG, Log.getStackTraceString(e))
        }
    }

    /**
     * Does nothing when no client exists, and the outcome of the subscribe is ignored by both
     * listener methods.
     */
    private fun doSubscribe(topicList: List<String>) {
        val topicArray =
            topicList.toTypedArray() //MqttAndroidClient的subscribe方法只支持入参为String数组
        val qosArray = IntArray(topicList.size) //同上，Qos数组长度也要和topic数组长度一致
        qosArray.forEachIndexed { i, _ ->
            qosArray[i] = 0 //将Qos数组各位置设置为0，表示来什么消息就收什么
        }

        mqttAndroidClient?.subscribe(topicArray, qosArray, null, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            }
        })
    }

    /**
     * The receiver is registered once per start-stop cycle, because stop unregisters it and sets
     * the field back to null.
     */
    private fun tryInit(context: Context, initializationCallback: () -> Unit) {
        if (networkChangeReceiver == null) {
            val intentFilter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
            }
            networkChangeReceiver = NetworkChangeReceiver()
            context.registerReceiver(networkChangeReceiver, intentFilter)
        }

        // When a connection already exists, the callback runs at once and no new connect is made.
        if (mqttAndroidClient?.isConnected == true) {
            initializationCallback()
        } else {
            if (hostList.isEmpty()) {
                // Hosts arrive asynchronously. The callback appends them and connects, and
                // initializationCallback runs only when that connect succeeds.
                IpFetcher.fetchIpList { ipList ->
                    this.hostList.addAll(ipList)
                    connect(context) {
                        if (it) {
                            initializationCallback()
                        }
                    }
                }
            } else {
                connect(context) {
                    if (it) {
                        initializationCallback()
                    }
                }
            }
        }
    }

    /**
     * Returns null, and also clears currentHost, when no host has status 1.
     */
    private fun selectAvailableHost(): IpItem? {
        currentHost = hostList.firstOrNull { it.status == 1 }
        return currentHost
    }

    /**
     * Maps each action name to its handlers. Each set is copy-on-write, so messageArrived can
     * iterate it while handlers are added or removed, and the same handler instance is stored only
     * once per action.
     */
    private val actionHandlers = mutableMapOf<String, CopyOnWriteArraySet<(String, Map<String, Any>) -> Unit>>()

    fun parseActionParams(custom: String): ActionParams {
        try {
            val pattern = Pattern.compile("""res://action=(\S+)&data=(\{[\S\s]*\})\S*""")
            val matcher = pattern.matcher(custom)
            if (matcher.matches()) {
                return ActionParams(matcher.group(1) ?: "", JsonUtil.jsonToMap(matcher.group(2)))
            }

        } catch (e: Exception) {
            LogUtil.d(TAG, "parseActionParams failed:$e")
        }
        return EMPTY
    }

    /**
     * Creates the action's set on first use, then adds the handler.
     */
    fun registerActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit) {
        if (actionHandlers[action] == null) {
            actionHandlers[action] = CopyOnWriteArraySet()
        }
        actionHandlers[action]?.add(handler)
    }

    fun registerActionHandlers(actions: List<String>, handler: (String, Map<String, Any>) -> Unit) {
        actions.forEach { action ->
            if (actionHandlers[action] == null) {
                actionHandlers[action] = CopyOnWriteArraySet()
            }
            actionHandlers[action]?.add(handler)
        }
    }

    /**
     * Does nothing when the action has no set; emptied sets stay in the map.
     */
    fun unRegisterActionHandler(action: String, handler: (String, Map<String, Any>) -> Unit) {
        actionHandlers[action]?.remove(handler)
    }

    fun unRegisterActionHandlers(actions: List<String>, handler: (String, Map<String, Any>) -> Unit) {
        actions.forEach { action ->
            actionHandlers[action]?.remove(handler)
        }
    }

    /**
     * Repeated calls return early until stop clears hasStarted.
     */
    fun start(context: Context) {
        if (hasStarted) {
            return
        }
        hasStarted = true
        this.context = context
        LongLinkAnalytics.logStart()

        // Subscribing and starting ReconnectHandler wait for a successful connect, or run at once
        // if a connection already exists.
        tryInit(context) {
            doSubscribe(topicList)
            reconnectHandler.start(hostList) { ipItem ->
                currentHost = ipItem
                LongLinkAnalytics.logReconnect()
                connect(context, ipItem) {}
            }
        }
    }

    /**
     * hasStarted is cleared first so that connect and connectionLost ignore anything arriving
     * during teardown. Any exception is logged, and the steps after the one that threw are
     * skipped.
     */
    fun stop() {
        try {
            LogUtil.d(TAG, "stop longlink service")
            LongLinkAnalytics.logStop()
            hasStarted = false
            reconnectHandler.stop()
            resetHostStatus()
            mqttAndroidClient?.setCallback(null) //防止stop后还会回调
            mqttAndroidClient?.disconnect()
            mqttAndroidClient?.unregisterResources()
            mqttAndroidClient = null
            context?.unregisterReceiver(networkChangeReceiver)
            networkChangeReceiver = null
        } catch (e: Exception) {
            LogUtil.d(Log.getStackTraceString(e))
        }
    }

    /**
     * Runs after a failed connect and after a lost connection. ReconnectHandler is reset first
     * when the device has network. The method returns if the client is connected or if start never
     * saved a context, and otherwise submits a retry request.
     */
    @JvmName("attemptReconnect\$longlink_release")
    internal fun attemptReconnect() {
        LogUtil.d(TAG, "reconnect")
        LogUtil.d(TAG, "NetWorkUtil.isConnected:${NetWorkUtil.isConnected()}")
        LogUtil.d(TAG, "mqttAndroidClient?.isConnected:${mqttAndroidClient?.isConnected}")
        if (NetWorkUtil.isConnected()) {
            reconnectHandler.reset()
        }

        if (mqttAndroidClient?.isConnected == true) {
            return
        }

        if (context == null) {
            return
        }

        reconnectHandler.submit()
    }

    /**
     * Inner class, so it can read hasStarted and actionHandlers; connect attaches a new instance
     * to each new client.
     */
    private inner class MqttCallback : MqttCallbackExtended {
        override fun connectComplete(reconnect: Boolean, serverURI: String?) {
            LogUtil.d("$TAG connectComplete(reconnect: $reconnect, serverURI: $serverURI)")
        }

        override fun connectionLost(cause: Throwable?) {
            LongLinkAnalytics.logConnectionLost(cause?.message)
            LogUtil.d(TAG, "isStarted: $hasStarted connectionLost:${cause?.message}")
            if (hasStarted) {
                attemptReconnect()
            }
        }

        /**
         * The payload is decoded with LongLink.Notice.parseFrom, and custom is parsed into an
         * action and a data map. Each handler for that action gets the topic, or an empty string
         * when the topic is null, plus the data. The info log runs after the handlers, so an
         * exception from decoding or from a handler skips it and is only logged.
         */
        override fun messageArrived(topic: String?, message: MqttMessage?) {
            try {
                message?.payload?.let { body ->
                    val notice = LongLink.Notice.parseFrom(body)
                    val params = parseActionParams(notice.custom)
                    LogUtil.d("$TAG messageArrived:$topic custom:${notice.custom}")
                    if (params.action.isNotEmpty()) {
                        actionHandlers[params.action]?.forEach {
                            it(topic ?: "", params.data)
                        }
                    }
                    IxriZaLogger.logInfo("common", "didReceiveMessage",
                        hashMapOf<String, String>().apply {
                            put("custom", notice.custom ?: "")
                            put("uuid", notice.uuid ?: "")
                            put("extra", notice.extra ?: "")
                        })
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "parse from proto failed:$e")
            }
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            LogUtil.d("$TAG deliveryComplete")
        }
    }

    companion object {
        private const val TAG = "LongLinkManager"

        /**
         * The synchronized lazy makes concurrent first accesses share one manager.
         */
        val instance: LongLinkManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LongLinkManager()
        }
    }


}
