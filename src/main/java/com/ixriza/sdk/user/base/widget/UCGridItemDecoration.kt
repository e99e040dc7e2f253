/*
 * Spaces out grid cells. Each item gets a horizontal gap on one side, chosen by whether its
 * adapter position is even or odd and mirrored in right-to-left layouts. It also gets a bottom gap
 * unless it sits in the last row, which is found from the item and span counts.
 */
package com.ixriza.sdk.user.base.widget

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.core.IxriZaCore

class UCGridItemDecoration(
    val horizontalSpace: Int,
    val verticalSpace: Int,
    private val spanCount: Int,
    private val totalCount: Int) : RecyclerView.ItemDecoration() {

    private val totalRow: Int

    init {
        val remainingCount = totalCount % spanCount
        val division = totalCount / spanCount
        // Ceiling division, so a partial final row counts: 7 items with span 3 gives 2 remainder
        // 1, so 3 rows.
        totalRow = if (remainingCount == 0) division else division + 1
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val itemPosition = parent.getChildAdapterPosition(view)
        val position = itemPosition + 1
        // 1-based row of the item: index 5 becomes position 6, and with span 3 that is row 2.
        val row = if (position % spanCount == 0) position / spanCount else (position / spanCount) + 1
        val isLastColumn = row == totalRow

        if (IxriZaCore.isRTL()) {
            // Even positions take the gap on the left here and odd ones on the right, the reverse
            // of the left-to-right branch.
            if (itemPosition % 2 == 0) {
                outRect.set(horizontalSpace, 0, 0, if (isLastColumn) 0 else verticalSpace)
            } else {
                outRect.set(0, 0, horizontalSpace, if (isLastColumn) 0 else verticalSpace)
            }
        } else {
            if (itemPosition % 2 == 0) {
                outRect.set(0, 0, horizontalSpace, if (isLastColumn) 0 else verticalSpace)
            } else {
                outRect.set(horizontalSpace, 0, 0, if (isLastColumn) 0 else verticalSpace)
            }
        }
    }
}
