/*
 * Shows a scrollable list that mixes section titles with country area-code entries: plain String
 * entries become category rows and CountryMobileAreaCodeInfo entries become tappable country rows.
 * changeData replaces the whole backing list. getItemViewType picks a row kind from each entry's
 * runtime type, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder and the entry back to that kind. Flag images load through Glide and are cleared when a
 * row is recycled, so a reused row does not show an earlier flag.
 */
package com.ixriza.sdk.user.ui.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.ui.ItemClickListener

class CountryPickerAdapter(
    private val context: Context,
    private val clickListener: ItemClickListener<CountryMobileAreaCodeInfo>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val CATEGORY = 0
    private val ITEM = 1

    /**
     * Holds both String titles and CountryMobileAreaCodeInfo entries. Anything that is not a
     * CountryMobileAreaCodeInfo is treated as a category and cast to String when bound, so any
     * other type throws a ClassCastException.
     */
    private val itemList: MutableList<Any> = ArrayList()
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM) {
            val view = inflater.inflate(R.layout.uc_coutry_mobile_area_code_list_item, parent, false)
            CountryItemView(view)
        } else {
            val view = inflater.inflate(R.layout.uc_coutry_mobile_area_code_list_category, parent, false)
            TitleItemView(view)
        }
    }



    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder.itemViewType == ITEM) {
            bindItemViewHolder(viewHolder as CountryItemView, position)
        } else {
            bindCategoryViewHolder(viewHolder as TitleItemView, position)
        }
    }



    override fun getItemCount(): Int {
        return itemList.size
    }

    /**
     * Example: for the list ["A", info1, info2], position 0 gives CATEGORY and positions 1 and 2
     * give ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (itemList[position] is CountryMobileAreaCodeInfo) {
            ITEM
        } else {
            CATEGORY
        }
    }

    /**
     * Clearing the Glide request cancels any pending load into the reused ImageView. Exceptions
     * are logged and not rethrown, so recycling always reaches super.onViewRecycled.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is CountryItemView) {
            holder.ivFlag.apply {
                try {
                    Glide.with(context).clear(this)
                } catch (e: Exception) {
                    LogUtil.e(Log.getStackTraceString(e))
                }
            }
        }
        super.onViewRecycled(holder)
    }

    @Synchronized
    fun changeData(list: List<Any>) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    private fun bindCategoryViewHolder(viewHolder: TitleItemView, position: Int) {
        viewHolder.tvName.text = itemList[position] as String
    }

    private fun bindItemViewHolder(viewHolder: CountryItemView, position: Int) {
        val info = itemList[position] as CountryMobileAreaCodeInfo

        // The listener receives the position captured at bind time, together with the entry shown
        // in the row.
        viewHolder.itemView.setOnClickListener {
            clickListener?.onItemClicked(position, info)
        }

        viewHolder.tvName.text = info.countryName
        viewHolder.tvCode.text = info.areaCode

        // Loads info.icon into the flag view; onViewRecycled cancels this request when the row is
        // reused.
        Glide.with(context).load(info.icon).into(viewHolder.ivFlag)
    }

    class TitleItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvName: TextView = itemView.findViewById(R.id.tv_name)!!

    }

    class CountryItemView(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivFlag: ImageView = itemView.findViewById(R.id.iv_flag)!!
        var tvName: TextView = itemView.findViewById(R.id.tv_name)!!
        var tvCode: TextView = itemView.findViewById(R.id.tv_code)!!

    }
}
