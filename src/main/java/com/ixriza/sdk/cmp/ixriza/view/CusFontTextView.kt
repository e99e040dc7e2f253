/*
 * Styles a TextView from its cusFontStyle XML attribute by looking up that key in FontParseUtils
 * and applying colour, size and typeface. Referencing FontParseUtils on first use runs its init,
 * which parses the current theme's font config.
 */
package com.ixriza.sdk.cmp.ixriza.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.terms.R

/**
 * 自定义字体TextView
 */
class CusFontTextView : AppCompatTextView {

    /**
     * Only this two-argument constructor exists, so the view is meant to be inflated from XML with
     * attributes.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        tryCatch {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.CustomFonts)
            // A view without cusFontStyle keeps its default look because the let block below is
            // skipped.
            val cusFontStyle = typeArray.getString(R.styleable.CustomFonts_cusFontStyle)
            //自定义字体注意：若配置已解析 & 字体配置包含当前的样式key，即会进入 如下流程
            cusFontStyle?.let {
                // A style key missing from the parsed config returns null, and the view keeps its
                // XML styling.
                FontParseUtils.queryConfig(cusFontStyle)?.let { itemInfo ->
                    setTextColor(Color.parseColor(itemInfo.color))
                    // The plain textSize setter uses sp, so a size of 14 gives 14sp.
                    textSize = itemInfo.size.toFloat()
                    when {
                        // An empty or "system" style keeps the default font family. Any weight
                        // other than "regular" turns on bold.
                        itemInfo.style.isNullOrEmpty() || itemInfo.style == "system" -> {
                            if (itemInfo.weight != "regular") {
                                setTypeface(Typeface.DEFAULT_BOLD)
                            }
                        }
                        else -> {
                            // getTypeface returns null for a font that was not preloaded. Setting
                            // typeface to null leaves the default typeface.
                            typeface = FontParseUtils.getTypeface(itemInfo.style)
                        }
                    }
                }
            }
            // The typed array is recycled after use.
            typeArray.recycle()
        }
    }
}
