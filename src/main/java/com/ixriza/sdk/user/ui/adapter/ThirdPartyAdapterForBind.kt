/*
 * Keeps all of ThirdPartyAdapter's binding but always inflates the grid vertical item layout,
 * whatever useHorizontalLayout says. The parent still uses that flag for sizing, colours and icons
 * during binding, and isLaunch is always passed as false.
 */
package com.ixriza.sdk.user.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.ui.BaseViewHolder
import com.ixriza.sdk.user.ui.ItemClickListener

class ThirdPartyAdapterForBind(
    private val context: Context,
    accountInfo: AccountInfo?,
    thirdParties: List<LoginTypeInfo>,
    useHorizontalLayout: Boolean,
    actionType: Int = 2,
    clickListener: ItemClickListener<LoginTypeInfo>? = null
) :
    ThirdPartyAdapter(context, accountInfo, thirdParties, useHorizontalLayout, actionType, false, clickListener) {

    /**
     * The parent's bind looks up R.id.stub and R.id.ivIcon, so this layout needs to provide ids it
     * can resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.uc_main_third_party_grid_vertical_item, parent, false)
        return object : BaseViewHolder(view) {}
    }
}
