package com.ixriza.sdk.agesignal

import com.google.android.play.agesignals.model.AgeRangeSource
import com.google.android.play.agesignals.model.AgeSignalsErrorCode
import com.google.android.play.agesignals.model.AgeSignalsStatus
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus

/**
 * One age-signals outcome, as cached (Gson JSON) and as handed to requestAgeRange callers.
 * userStatus is the older API's user status (AgeSignalsVerificationStatus values) and is only
 * found in entries cached by earlier versions; newer results carry ageRangeSource and
 * significantChangeStatus instead. errorCode is 0 (AgeSignalsErrorCode.NO_ERROR) unless the query
 * failed.
 */
data class AgeSignalInfo(
    val userStatus: Int? = null,
    val lower: Int? = null,
    val upper: Int? = null,
    val errorCode: Int = AgeSignalsErrorCode.NO_ERROR,
    val errorMessage: String? = null
) {
    /** AgeRangeSource of the range, null when none was shared. */
    var ageRangeSource: Int? = null

    /** SignificantChangeStatus of a supervised user's pending change, if any. */
    var significantChangeStatus: Int? = null

    /** AgeSignalsStatus answered by the access request, when that ended the query. */
    var ageSignalsStatus: Int? = null

    /** True when Play asked the user to verify the age before sharing it. */
    var verificationRequired: Boolean = false

    private fun hasRangeSource(): Boolean =
        ageRangeSource != null && ageRangeSource != AgeRangeSource.UNSPECIFIED

    private fun hasLegacyStatus(): Boolean =
        userStatus != null && userStatus != AgeSignalsVerificationStatus.UNKNOWN

    /**
     * Whether age-based features apply to this user: the query succeeded and Play either gave an
     * age range with a known source (or a known status in the older model), or asked for
     * verification.
     */
    fun isEligibleForAgeFeatures(): Boolean {
        if (errorCode != AgeSignalsErrorCode.NO_ERROR) {
            return false
        }
        return hasRangeSource() || hasLegacyStatus() || verificationRequired
    }

    /**
     * Error for a failed query, DeclinedSharing when the user did not share the age, Sharing when
     * an age range was shared, Unknown otherwise.
     */
    fun getAgeType(): AgeType {
        return when {
            errorCode != AgeSignalsErrorCode.NO_ERROR -> AgeType.Error
            ageSignalsStatus == AgeSignalsStatus.NOT_SHARED -> AgeType.DeclinedSharing
            hasRangeSource() || hasLegacyStatus() -> AgeType.Sharing
            else -> AgeType.Unknown
        }
    }
}
