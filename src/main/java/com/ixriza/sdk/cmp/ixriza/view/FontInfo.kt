package com.ixriza.sdk.cmp.ixriza.view

/**
 * One entry of a theme's cmp_font.json: the text color ("#RRGGBB"), the size in sp, the style (a
 * font file in the theme's fonts folder, or empty or "system" for the platform font) and the
 * weight ("regular" or bold).
 */
data class FontInfo(
    val color: String? = null,
    val size: Int = 0,
    val style: String? = null,
    val weight: String? = null
)
