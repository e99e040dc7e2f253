package com.ixriza.sdk.user.base.model

/**
 * The check of an email or mobile (identify id) for binding: passport created, account in this
 * project, passport valid, already bound.
 */
data class IdentifyIdBindCheckResult(
    var passportcreated: Boolean = false,
    var projectExisted: Boolean = false,
    var validflag: Boolean = false,
    var bindflag: Boolean = false
)
