/*
 * Implements IDecoration by drawing the supplied rectangle on the canvas with the supplied Paint,
 * so the Paint alone sets its look.
 */
package com.ixriza.sdk.user.base.widget.datepicker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

internal class DefaultDecoration : IDecoration {
    override fun drawDecoration(
        picker: RecyclerWheelPicker,
        c: Canvas,
        decorationRect: Rect,
        decorationPaint: Paint,
    ) {
        c.drawRect(decorationRect, decorationPaint)
    }
}
