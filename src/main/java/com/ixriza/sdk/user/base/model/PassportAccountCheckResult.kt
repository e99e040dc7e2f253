package com.ixriza.sdk.user.base.model

import com.google.gson.Gson

/**
 * The passport check of an email or mobile: whether the passport exists, is valid and verified.
 */
class PassportAccountCheckResult {
    var isPassportCreated: Boolean = false
    var isValidFlag: Boolean = false
    var isVerifiedFlag: Boolean = false

    companion object {
        @JvmStatic
        fun parseChannelInfo(json: String?): PassportAccountCheckResult =
            Gson().fromJson(json, PassportAccountCheckResult::class.java) ?: PassportAccountCheckResult()
    }
}
