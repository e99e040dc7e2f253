package com.ixriza.sdk.user.base.widget.datepicker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A vertical wheel of entries (Data) that snaps its nearest entry to the centre and tells the
 * listener which entry is there once scrolling stops. The entries are the SparseArray's values
 * in key order; startIndex is the key of the first one.
 */
class RecyclerWheelPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    interface OnWheelScrollListener {
        fun onWheelScrollChanged(wheelPicker: RecyclerWheelPicker?, isScrolling: Boolean, position: Int, data: Data?)
    }

    var onWheelScrollListener: OnWheelScrollListener? = null
    var startIndex: Int = 0
    var translationXCoefficient: Float = 0f
    var decoration: IDecoration = DefaultDecoration()

    /** The key whose entry is centred when scrollTargetPositionToCenter runs; the last one by default. */
    var targetKey: Int = -1

    var data: SparseArray<Data>? = null
        set(value) {
            field = value
            adapter?.notifyDataSetChanged()
        }

    private val rowHeight = (36 * resources.displayMetrics.density).toInt()
    private val decorationPaint = Paint().apply { color = Color.argb(24, 0, 0, 0) }
    private val snapHelper = LinearSnapHelper()

    init {
        layoutManager = LinearLayoutManager(context)
        // Rows are drawn in the padding that onSizeChanged sets, so the edge rows can reach the centre.
        clipToPadding = false
        adapter = WheelAdapter()
        snapHelper.attachToRecyclerView(this)
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val centre = centrePosition()
                onWheelScrollListener?.onWheelScrollChanged(
                    this@RecyclerWheelPicker, newState != SCROLL_STATE_IDLE, centre, data?.valueAt(centre)
                )
            }
        })
    }

    private fun centrePosition(): Int {
        val size = data?.size() ?: 0
        if (size == 0) return 0
        val view = snapHelper.findSnapView(layoutManager) ?: return 0
        return getChildAdapterPosition(view).coerceIn(0, size - 1)
    }

    /** Centres the entry of targetKey (or the last entry) and reports it. */
    fun scrollTargetPositionToCenter() {
        val items = data ?: return
        if (items.size() == 0) return
        val index = items.indexOfKey(targetKey).takeIf { it >= 0 } ?: (items.size() - 1)
        (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(index, 0)
        onWheelScrollListener?.onWheelScrollChanged(this, false, index, items.valueAt(index))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setPadding(paddingLeft, (h - rowHeight) / 2, paddingRight, (h - rowHeight) / 2)
    }

    override fun onDraw(c: Canvas) {
        super.onDraw(c)
        val top = (height - rowHeight) / 2
        decoration.drawDecoration(this, c, Rect(0, top, width, top + rowHeight), decorationPaint)
    }

    private inner class WheelAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.CENTER
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight)
                translationX = translationXCoefficient * rowHeight
            }
            return object : ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder.itemView as TextView).text = data?.valueAt(position)?.data
        }

        override fun getItemCount(): Int = data?.size() ?: 0
    }

}
