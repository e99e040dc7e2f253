/*
 * Pairs one permission name with a mutable integer count.
 */
package com.ixriza.sdk.component.permission.v2

data class RequestPermissionInfo(val permission:String, var count: Int)
