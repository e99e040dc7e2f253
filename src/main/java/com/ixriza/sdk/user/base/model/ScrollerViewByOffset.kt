package com.ixriza.sdk.user.base.model

/** Asks the screen's scroller to scroll by the offset given. */
data class ScrollerViewByOffset(val dx: Int, val dy: Int)
