package com.ixriza.sdk.component.util

/**
 * Values of the com.ixriza.sdk.type meta-data read by getSdkType.
 */
object SdkType {
    const val CN_OLD = 1
    const val INTERNATIONAL = 2
    const val CN_NEW = 3
}
