/*
 * Pairs the url and burl strings with the list of Resource entries.
 */
package com.ixriza.sdk.resourcemanager.net

data class Version(val url: String? = "", val burl: String? = "", val res: MutableList<Resource>)
