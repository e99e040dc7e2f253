/*
 * Gives the UI the service and privacy agreement URLs and the layout-visibility flag by asking
 * PrivacyAgreementManager each time, and holds a LiveData for terms actions.
 */
package com.ixriza.sdk.user.viewmodels

import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.PrivacyAgreementManager
import com.ixriza.sdk.user.base.util.NoStickyLiveData

class PrivacyAgreementViewModel : ViewModel() {
    internal val privacyTermsActionLiveData by lazy { NoStickyLiveData<Boolean>() }

    internal fun getActualServiceUrl(): String = PrivacyAgreementManager.getActualServiceUrl()

    internal fun getActualPrivacyUrl(): String = PrivacyAgreementManager.getActualPrivacyUrl()


    internal fun isPrivacyTermsLayoutVisible() = PrivacyAgreementManager.isPrivacyAgreementLayoutVisible()
}
