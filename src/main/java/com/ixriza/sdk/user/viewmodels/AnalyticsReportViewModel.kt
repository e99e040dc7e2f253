/*
 * Forwards analytics events from the user screens to the UserEventReportManager singleton. Most
 * methods pass their arguments straight through. reportResetPwd inserts null as the manager's
 * second argument. reportPagePV skips empty page names and chooses an event value for entering or
 * leaving a page before it reports.
 */
package com.ixriza.sdk.user.viewmodels

import android.text.TextUtils

import androidx.lifecycle.ViewModel

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager

/**
 * desc  : analytics report
 */
class AnalyticsReportViewModel() : ViewModel() {

    /**
     * Lazy, so the manager singleton is first requested when a report method runs, not when the
     * view model is built.
     */
    private val reportManager by lazy { UserEventReportManager.getInstance() }

    internal fun reportEmailVerifyForGuide(optSource:String,optType: String, email: String?) {
        reportManager?.reportEmailVerifyForGuide(optSource, optType, email)
    }

    internal fun reportEmailVerify(
        optType: String,
        email: String?,
        newEmail: String?,
        sendAction: String?,
        isSucc: String?,
        errorMsg: String? = null
    ){
        reportManager?.reportEmailVerify(optType, email, newEmail, sendAction, isSucc,errorMsg)
    }

    internal fun reportAccountModify(accountType:String, optSource: String, email: String?, newEmail: String?) {
        reportManager?.reportAccountModify(accountType, optSource, email, newEmail)
    }

    internal fun reportResetPwd(fragmentSource:String? ,optType: String, account: String?) {
        // The caller supplies no value for the manager's second parameter, so it is always null
        // from here.
        reportManager?.reportRestPwd(fragmentSource, null,optType,account)
    }

    internal fun reportPagePV(isEnter: Boolean, pageName: String) {
        // Null or empty page names return early, so no page view is reported for them.
        if (TextUtils.isEmpty(pageName)) {
            return
        }
        // isEnter selects which event value is sent: one for entering the page and another for
        // leaving it.
        val pv = if (isEnter) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }

        reportManager?.reportPagePV(pv, pageName)
    }


    /**
     * page btn click
     */
    internal fun reportPageBtnClick(optType: String, pageName: String) {
        reportManager?.reportPageBtnClick(optType, pageName)
    }

    /**
     * request result
     */
    internal fun reportPVResult(optType: String, pageName: String, isSucc: String?, errorMsg: String? = null) {
        reportManager?.reportPVResult(optType, pageName, isSucc, errorMsg)
    }


    /**
     * generate flow id
     */
    internal fun genReportFlowId(){
        reportManager?.genFlowId()
    }

    /**
     * get optType of each third platform
     */
    internal fun getThirdBtnClickType(thirdPlatform : String):String{
       return reportManager.getThirdBtnClickType(thirdPlatform)
    }


}
