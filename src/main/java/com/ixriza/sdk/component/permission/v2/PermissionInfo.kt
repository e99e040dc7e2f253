/*
 * Holds the permissions needed from a minimum SDK level, a required list plus one optional extra
 * that getAllPermission appends last.
 */
package com.ixriza.sdk.component.permission.v2

data class PermissionInfo(
    val requireVersion: Int,
    var wholePermission: List<String>,
    var partialPermission: String? = null
){
    val allPermission: List<String>
        get() {
        val list = mutableListOf<String>()
        list.addAll(wholePermission)
        partialPermission?.let {
            list.add(it)
        }
        return list
    }
}
