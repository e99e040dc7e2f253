package com.ixriza.sdk.agesignal

import com.google.android.play.agesignals.model.AgeRangeSource
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus
import com.google.android.play.agesignals.model.SignificantChangeStatus
import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * Rules shared by the age-signal checks: reading the newer result fields and calling back safely.
 */
object AgeSignalPolicy {

    /**
     * Calls the callback, if any; an exception thrown by it is logged and goes no further.
     */
    @JvmStatic
    fun notifyCallbackSafely(callback: ((AgeSignalInfo) -> Unit)?, info: AgeSignalInfo) {
        try {
            callback?.invoke(info)
        } catch (e: Throwable) {
            IxriZaLogger.logError("common", e)
        }
    }

    /**
     * Expresses a newer result (age range source and significant change status) as the older
     * API's user status: a supervised user (TIER_B) is SUPERVISED, or pending / denied while a
     * parent's approval of a significant change is pending or declined; a verified age (TIER_C,
     * TIER_D) is VERIFIED; an age the user declared (TIER_A) is DECLARED; no source is UNKNOWN.
     */
    @JvmStatic
    fun mapLegacyUserStatus(ageRangeSource: Int?, significantChangeStatus: Int?): Int? {
        return when (ageRangeSource) {
            AgeRangeSource.TIER_B -> when (significantChangeStatus) {
                SignificantChangeStatus.PENDING -> AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING
                SignificantChangeStatus.DECLINED -> AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED
                else -> AgeSignalsVerificationStatus.SUPERVISED
            }
            AgeRangeSource.TIER_C, AgeRangeSource.TIER_D -> AgeSignalsVerificationStatus.VERIFIED
            AgeRangeSource.TIER_A -> AgeSignalsVerificationStatus.DECLARED
            else -> AgeSignalsVerificationStatus.UNKNOWN
        }
    }

    /**
     * True when a parent declined a significant change for this supervised user.
     */
    @JvmStatic
    fun isParentalApprovalDeclined(info: AgeSignalInfo?): Boolean {
        return info?.significantChangeStatus == SignificantChangeStatus.DECLINED
    }
}
