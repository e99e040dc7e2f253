/*
 * Holds three flags from a mobile check; only validflag is mutable.
 */
package com.ixriza.sdk.user.base.model

data class MobileCheckResult(
    val passportcreated: Boolean,
    val projectExisted: Boolean,
    var validflag: Boolean
)
