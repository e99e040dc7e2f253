package com.ixriza.sdk.user.base.widget

import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.ui.ItemClickListener

/**
 * An account picked from the email input's history list: its email goes into the input, the
 * input's listener is told, and the list closes.
 */
internal class EmailListItemClickListener(private val view: EmailInputView) : ItemClickListener<UserListInfo> {
    override fun onItemClicked(position: Int, item: UserListInfo) {
        view.setEmail(item.name)
        view.listener?.onEmailSelected(item)
        view.dismiss()
    }
}
