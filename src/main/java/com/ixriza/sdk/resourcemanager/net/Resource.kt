/*
 * Holds one business's resource entry and its local download, unzip and save paths.
 */
package com.ixriza.sdk.resourcemanager.net

data class Resource(
    var business: String,
    var version: String? = "",
    var resource: ResourceInfo? = null,
    var downloadedPath: String = "",
    var unZipPath: String = "",
    var savePath: String = "",
    var writeSucceed:Boolean = false
)
