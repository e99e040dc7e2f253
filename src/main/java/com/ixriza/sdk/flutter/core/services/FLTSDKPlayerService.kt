/*
 * Exposes the current game player and account values to Flutter as string results, and pushes
 * player, login and language changes back through notifyEvent. Construction registers the getter
 * names and subscribes the instance to the default EventBus. It also records whether the host SDK
 * predates 5.13.1. That flag picks the source of updateGamePlayer events: on newer SDKs a
 * CompatibilityWith5131 subscription sends them, and on older ones the host must call
 * updateGamePlayer. Getters re-read IxriZaCore, AccountProvider or GamePlayerInfoManager on every
 * call.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import android.util.Log

import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.IxriZaLanguage
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.flutter.core.CompatibilityWith5131
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.flutter.core.Utils
import com.ixriza.sdk.service.eventbus.ChangeLanguageEvent
import com.ixriza.sdk.service.eventbus.GameOnlineEvent
import com.ixriza.sdk.service.eventbus.PlayerInfoUpdateEvent
import com.ixriza.sdk.service.eventbus.UserLoginedEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class FLTSDKPlayerService(applicationContext: Context, sdkCore: OMTSDKCore) : FLTSDKService(applicationContext, sdkCore) {

    private val tag = "FLTSDKPlayerService"
    override val serviceName = "PlayerService"
    /**
     * Set once in init and read by updateGamePlayer; true means the host SDK is older than 5.13.1.
     */
    private var isBefore5131 = false
    init {
        // getPlayerExtension maps to getExtension; every other name matches its handler.
        registerFlutterMethodCalls(
                "getPlayerInfo" to ::getPlayerInfo,
                "getGuid" to ::getGuid,
                "getName" to ::getName,
                "getServerId" to ::getServerId,
                "getVipLevel" to ::getVipLevel,
                "getPlayerExtension" to ::getExtension,
                "getZoneId" to ::getZoneId,
                "getLanguage" to ::getLanguage,
                "getUserId" to ::getUserId,
                "getSessionId" to ::getSessionId,
                "getUserInfo" to ::getUserInfo
        )
        // After this call, the @Subscribe methods below receive GameOnlineEvent,
        // ChangeLanguageEvent and UserLoginedEvent posts on the main thread.
        EventBus.getDefault().register(this)
        isBefore5131 = Utils.sdkVersionBefore("5.13.1")
        Log.e("sdkVersionBefore", "sdkVersionBefore:${isBefore5131}")
        // On 5.13.1 and later, player changes arrive through this subscription. guid, name,
        // extension and serverId come from the event, while vipLevel, zone, language and the
        // account IDs are read from current state when it fires.
        if (!isBefore5131) {

            CompatibilityWith5131.subscribe { event: PlayerInfoUpdateEvent ->
                notifyEvent("updateGamePlayer", mapOf(
                        "guid" to event.getPlayerId(),
                        "name" to event.getPlayerName(),
                        "extension" to event.getExtension(),
                        "vipLevel" to IxriZaCore.getGamePlayerVipLevel(),
                        "serverId" to event.getServerId(),
                        "zoneId" to _zoneId(),
                        "language" to IxriZaCore.getGameLanguageStr(),
                        "userId" to AccountProvider.getUserId(),
                        "sessionId" to AccountProvider.getSessionId()
                ))
            }

        }
    }

    /**
     * Empty string when no player info is stored or its zoneid is null.
     */
    private fun _zoneId(): String {
        val playerInfo = GamePlayerInfoManager.getInstance().gamePlayerInfo
        return playerInfo?.zoneid ?: ""
    }

    /**
     * Each single-value IxriZaCore getter turns a null into "" and ignores its arguments.
     */
    private suspend fun getExtension(arguments: Map<String, Any>): FLTCommonResult<String> {
        val name = IxriZaCore.getGamePlayerExtension()
        return FLTCommonResult.stringData(name ?: "")
    }

    private suspend fun getGuid(arguments: Map<String, Any>): FLTCommonResult<String> {
        val id = IxriZaCore.getGamePlayerId()
        return FLTCommonResult.stringData(id ?: "")
    }

    private suspend fun getLanguage(arguments: Map<String, Any>): FLTCommonResult<String> {
        val str = IxriZaCore.getGameLanguageStr()
        return FLTCommonResult.stringData(str ?: "")
    }

    private suspend fun getName(arguments: Map<String, Any>): FLTCommonResult<String> {
        val name = IxriZaCore.getGamePlayerName()
        return FLTCommonResult.stringData(name ?: "")
    }

    /**
     * Builds one JSON string with seven keys. JSONObject.put with a null value removes the key, so
     * an unset name, for example, is absent from the output rather than "". userId and sessionId
     * are not included, unlike the notified events.
     */
    private suspend fun getPlayerInfo(arguments: Map<String, Any>): FLTCommonResult<String> {
        val jsonObject = JSONObject()
        jsonObject.put("guid", IxriZaCore.getGamePlayerId())
        jsonObject.put("name", IxriZaCore.getGamePlayerName())
        jsonObject.put("serverId", IxriZaCore.getGameServerId())
        jsonObject.put("zoneId", _zoneId())
        jsonObject.put("vipLevel", IxriZaCore.getGamePlayerVipLevel())
        jsonObject.put("extension", IxriZaCore.getGamePlayerExtension())
        jsonObject.put("language", IxriZaCore.getGameLanguageStr())
        val jsonStr = jsonObject.toString()
        return FLTCommonResult.stringData(jsonStr)
    }

    private suspend fun getServerId(arguments: Map<String, Any>): FLTCommonResult<String> {
        val id = IxriZaCore.getGameServerId()
        return FLTCommonResult.stringData(id ?: "")
    }

    /**
     * Account values go to stringData as returned, without the null-to-empty mapping the
     * IxriZaCore getters apply.
     */
    private suspend fun getSessionId(arguments: Map<String, Any>): FLTCommonResult<String> {
        val sessionId = AccountProvider.getSessionId()
        return FLTCommonResult.stringData(sessionId)
    }

    private suspend fun getUserId(arguments: Map<String, Any>): FLTCommonResult<String> {
        val userId = AccountProvider.getUserId()
        return FLTCommonResult.stringData(userId)
    }

    /**
     * Returns the account info from AccountProvider unchanged, without parsing it.
     */
    private suspend fun getUserInfo(arguments: Map<String, Any>): FLTCommonResult<String> {
        val userInfo = AccountProvider.getAccountInfo()
        return FLTCommonResult.stringData(userInfo)
    }

    private suspend fun getVipLevel(arguments: Map<String, Any>): FLTCommonResult<String> {
        val level = IxriZaCore.getGamePlayerVipLevel()
        return FLTCommonResult.stringData(level ?: "")
    }

    private suspend fun getZoneId(arguments: Map<String, Any>): FLTCommonResult<String> {
        val zoneId = _zoneId()
        return FLTCommonResult.stringData(zoneId)
    }

    /**
     * Sends the language from IxriZaCore under the same event name that onLanguageChanged uses.
     */
    private fun setAppLanguage() {
        notifyEvent("setAppLanguage", mapOf("lang" to IxriZaCore.getGameLanguageStr()))
    }

    /**
     * guid, name, vipLevel and serverId come from the event; extension, zone, language and the
     * account IDs are read from current state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gameOnline(event: GameOnlineEvent) {
        notifyEvent("gameOnline", mapOf(
                "guid" to event.getPlayerId(),
                "name" to event.getPlayerName(),
                "extension" to IxriZaCore.getGamePlayerExtension(),
                "vipLevel" to event.getPlayerVipLevel(),
                "serverId" to event.getServerId(),
                "zoneId" to _zoneId(),
                "language" to IxriZaCore.getGameLanguageStr(),
                "userId" to AccountProvider.getUserId(),
                "sessionId" to AccountProvider.getSessionId()
        ))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChanged(event: ChangeLanguageEvent) {
        // The language comes from the event's index through IxriZaLanguage rather than from
        // IxriZaCore.
        notifyEvent("setAppLanguage", mapOf("lang" to IxriZaLanguage.getLanguageByIndex(event.language).lang))
    }

    /**
     * Only the pre-5.13.1 path sends from here; on newer SDKs it returns at once, so updates come
     * only from the subscription in init. Caller-supplied values fill guid, name, extension and
     * serverId, and the remaining keys mirror that subscription's payload.
     */
    fun updateGamePlayer(name: String?, guid: String?, serverId: String?, arena: String?, extension: String?) {
        if (!isBefore5131) {
            return
        }
        notifyEvent("updateGamePlayer", mapOf(
                "guid" to guid,
                "name" to name,
                "extension" to extension,
                "vipLevel" to IxriZaCore.getGamePlayerVipLevel(),
                "serverId" to serverId,
                "zoneId" to _zoneId(),
                "language" to IxriZaCore.getGameLanguageStr(),
                "userId" to AccountProvider.getUserId(),
                "sessionId" to AccountProvider.getSessionId()
        ))
    }

    /**
     * Sends just the user and session IDs carried by the login event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(event: UserLoginedEvent) {
        notifyEvent("userLogin", mapOf(
                "userId" to event.getUserId(),
                "sessionId" to event.getSessionId()
        ))
    }
}
