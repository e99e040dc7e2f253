/*
 * Two boolean theme flags, both true by default, filled from config.json.
 */
package com.ixriza.sdk.cmp.theme

data class ThemeConfig(
    var withRefuse:Boolean = true,//[可选]
    var withCollectConfirm:Boolean = true//[可选]
)
