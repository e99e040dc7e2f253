/*
 * Groups three strings, rtncode, rtnmsg and rspdata, into one immutable value.
 */
package com.ixriza.sdk.component.entity

data class CertResponse(
    val rtncode: String,
    val rtnmsg: String,
    val rspdata: String
)
