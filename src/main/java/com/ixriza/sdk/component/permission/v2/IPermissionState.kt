package com.ixriza.sdk.component.permission.v2

/**
 * Outcome of a v2 permission check or request flow: every required permission granted, only the
 * optional (partial) permission granted, or denied with the permissions that are still missing.
 */
interface IPermissionState {
    fun onGrantedAll()
    fun onGrantedPartial()
    fun onDenied(permissions: List<String>)
}
