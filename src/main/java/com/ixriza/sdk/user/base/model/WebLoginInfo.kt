/*
 * Holds the token returned by a web login, which may be null.
 */
package com.ixriza.sdk.user.base.model

data class WebLoginInfo(val token: String?)
