package com.ixriza.sdk.user.base.widget.datepicker

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/** Draws the mark of a wheel's selected (centre) row. */
interface IDecoration {
    fun drawDecoration(picker: RecyclerWheelPicker, c: Canvas, decorationRect: Rect, decorationPaint: Paint)
}
