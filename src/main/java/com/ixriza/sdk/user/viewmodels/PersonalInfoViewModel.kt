/*
 * Backs the personal-details screens: each setter checks its input, builds a request map and hands
 * it to setPersonalInfo, which calls PersonalInfoApiManager and posts the outcome to updateResult.
 * On success, the returned info is cached in sp under the current user id, pushed to
 * ixriZaPersonalInfoLiveData and announced through a PersonalBoundEvent. getPersonalInfo reads
 * that same cache entry first and fetches from the network only when the entry is empty or
 * forceRefresh is set. The report methods pass their arguments straight to UserEventReportManager.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.service.eventbus.PersonalBoundEvent
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.PersonalInfoApiManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import org.greenrobot.eventbus.EventBus

class PersonalInfoViewModel : BaseUCViewModel() {

    private val SP_NAME_PERSONAL_INFO = StringFog.decrypt("", "");

    val ixriZaPersonalInfoLiveData : MutableLiveData<IxriZaPersonalInfo> by lazy { NoStickyLiveData<IxriZaPersonalInfo>();}

    /**
     * Built on first access from IxriZaCore.getGameActivity(), so the game activity has to be
     * available before any setter or getter touches sp.
     */
    private val sp: SharedPrefUtil? by lazy {
        SharedPrefUtil(IxriZaCore.getGameActivity() as Context, SP_NAME_PERSONAL_INFO);
    }

    /**
     * The triple is the success flag, the returned info and the error; rejected input posts
     * (false, null, null).
     */
    internal val updateResult : NoStickyLiveData<Triple<Boolean, IxriZaPersonalInfo?, Throwable?>> by lazy {
        NoStickyLiveData()
    }

    fun setBirthDay(activity: Activity, birthDay: String){
        // Rejected input is reported through updateResult without a network call; every setter
        // below does the same.
        if(TextUtils.isEmpty(birthDay)){
            updateResult.postValue(Triple(false, null, null))
            return
        }
        var map =  HashMap<String, Any?>();
        map[StringFog.decrypt("", "")] = birthDay;
        setPersonalInfo(activity, map);
    }

    fun setPhone(activity: Activity, phone: String, regioncode: String, areacode: String, sameWhatsApp: Boolean, vcode: String?=null){
        if(TextUtils.isEmpty(phone) ||TextUtils.isEmpty(regioncode)
            ||TextUtils.isEmpty(areacode)){
            updateResult.postValue(Triple(false, null, null))
            return
        }
        var map =  HashMap<String, Any?>();
        // The phone number goes through encrypt() before it is sent, while the region and area
        // codes are sent as given.
        map[StringFog.decrypt("", "")] = phone.encrypt();
        map[StringFog.decrypt("", "")] = regioncode;
        map[StringFog.decrypt("", "")] = areacode;
        // The verification code is added only when it is both non-null and non-empty.
        if(vcode!=null && vcode.isNotEmpty()){
            map[StringFog.decrypt("","")] = vcode;
        }
        // With sameWhatsApp, the same region code, area code and encrypted phone are also written
        // under three further keys, so one request fills both sets.
        if(sameWhatsApp){
            map[StringFog.decrypt("","")] = regioncode;
            map[StringFog.decrypt("","")] = areacode;
            map[StringFog.decrypt("","")] = phone.encrypt()
        }
        setPersonalInfo(activity, map)
    }


    fun setDiscord(activity: Activity, discord: String){
        if(TextUtils.isEmpty(discord)){
            updateResult.postValue(Triple(false, null, null))
            return
        }
        var map =  HashMap<String, Any?>();
        map[StringFog.decrypt("", "")] = discord;
        setPersonalInfo(activity, map)
    }

    fun setWhatsApp(activity: Activity, waregioncode: String, waareacode: String, whatsapp: String){
        if(TextUtils.isEmpty(whatsapp) ||TextUtils.isEmpty(waregioncode)
            ||TextUtils.isEmpty(waareacode)){
            updateResult.postValue(Triple(false, null, null))
            return
        }
        var map =  HashMap<String, Any?>();
        map[StringFog.decrypt("","")] = waregioncode;
        map[StringFog.decrypt("","")] = waareacode;
        map[StringFog.decrypt("","")] = whatsapp.encrypt()
        setPersonalInfo(activity, map)
    }

    fun setLine(activity: Activity, line: String){
        if(TextUtils.isEmpty(line)){
            updateResult.postValue(Triple(false, null, null))
            return
        }
        var map =  HashMap<String, Any?>();
        map[StringFog.decrypt("", "")] = line;
        setPersonalInfo(activity, map)
    }

    private fun setPersonalInfo(activity: Activity, requestMap: Map<String, Any?>){
        PersonalInfoApiManager.setPersonalInfo(activity, requestMap){result, personalInfoJsonString, throwable ->
            updateResult.postValue(Triple(result, personalInfoJsonString, throwable))
            if(result && personalInfoJsonString !=null) {
                // The key is the current user id, the same key getPersonalInfo reads, so later
                // reads without forceRefresh return this result.
                sp?.putString(AccountManager.getInstance().getUserId(), GsonUtil.toJsonStr(personalInfoJsonString))
                ixriZaPersonalInfoLiveData.postValue(personalInfoJsonString)
                // Other subscribers hear about the change only when the call succeeded with a
                // non-null body.
                EventBus.getDefault().post(PersonalBoundEvent())
            }
        }
    }


    fun getPersonalInfo(activity: Activity,forceRefresh: Boolean) {
        tryCatch({
            val openId = AccountManager.getInstance().getUserId()
            // If sp is null, the cache is null, TextUtils.isEmpty treats it as empty, and the code
            // falls through to the network fetch.
            val personalInfoCache = if(sp!=null) sp!!.getString(openId,"") else null
            // For example, a cached entry with forceRefresh false is parsed locally; forceRefresh
            // true or an empty entry triggers asyncPersonalInfo.
            if (!TextUtils.isEmpty(personalInfoCache) && !forceRefresh) {
                val ixriZaPerInfo = GsonUtil.fromJsonStr(personalInfoCache!!, IxriZaPersonalInfo::class.java)
                ixriZaPersonalInfoLiveData.postValue(ixriZaPerInfo)
            } else {
                val map = HashMap<String, Any?>()
                map[StringFog.decrypt("", "")] = openId
                PersonalInfoApiManager.asyncPersonalInfo(
                    activity,
                    map
                ) { success: Boolean, response: String? ->
                    if (success && response != null) {
                        sp?.putString(openId, response)
                        val ixriZaPerInfo = GsonUtil.fromJsonStr(response, IxriZaPersonalInfo::class.java)
                        ixriZaPersonalInfoLiveData.postValue(ixriZaPerInfo)
                    } else {
                        // Posting null lets observers see that loading ended without data.
                        ixriZaPersonalInfoLiveData.postValue(null)
                    }
                }
            }
        }) {
            // The handler given to tryCatch also posts null, so a failure inside the block looks
            // the same to observers as a failed fetch.
            ixriZaPersonalInfoLiveData.postValue(null)
        }
    }


    fun reportPerInfoSelect(opttype: String, result: Boolean = true, errMsg: String? = null) {
        UserEventReportManager.getInstance().reportPerInfoSelect(opttype, result, errMsg)
    }

    fun reportFillPerInfo(optsource: String, opttype: String, birthday: String? = "", account: String? = "", result: Boolean = true, errmsg: String = "") {
        UserEventReportManager.getInstance().reportFillPerInfo(optsource, opttype, birthday, account, result, errmsg)
    }

    fun reportSelectPhone(optsource: String, opttype: String, mobile: String? = "", result: Boolean = true, errmsg: String? = "") {
        UserEventReportManager.getInstance().reportSelectPhone(optsource, opttype, mobile, result, errmsg)
    }
    fun reportFillPhone(optsource: String, opttype: String, whatsapp:Boolean=false, mobile: String? = "", regioncode: String? = "", acptcha: String? = "", result: Boolean = true, errmsg: String? = "") {
        UserEventReportManager.getInstance().reportFillPhone(optsource, opttype, whatsapp, mobile, regioncode, acptcha, result, errmsg)
    }
}
