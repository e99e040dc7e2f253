package com.ixriza.sdk.user.ui

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row that finds its views once by id and keeps them; a null id (a widget id looked up by
 * name and not found) finds nothing.
 */
open class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val views = SparseArray<View>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(id: Int?): T? {
        if (id == null) return null
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) {
                views.put(id, view)
            }
        }
        return view as T?
    }

    fun setImageSrc(resId: Int, id: Int?) {
        getView<ImageView>(id)?.setImageResource(resId)
    }

    fun setImageSize(size: Int, id: Int?) {
        getView<ImageView>(id)?.layoutParams?.let {
            it.width = size
            it.height = size
            getView<ImageView>(id)?.layoutParams = it
        }
    }

    fun setText(resId: Int, id: Int?) {
        getView<TextView>(id)?.setText(resId)
    }

    fun setText(text: CharSequence?, id: Int?) {
        getView<TextView>(id)?.text = text
    }
}
