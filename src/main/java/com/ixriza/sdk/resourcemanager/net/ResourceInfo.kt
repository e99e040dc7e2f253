/*
 * Describes one downloadable resource: its path, isDelt flag, md5 and size text.
 */
package com.ixriza.sdk.resourcemanager.net

data class ResourceInfo(var path: String, var isDelt: Boolean, var md5: String, var size: String)
