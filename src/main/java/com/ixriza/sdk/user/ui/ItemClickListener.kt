package com.ixriza.sdk.user.ui

/** Told which item of a list was clicked. */
interface ItemClickListener<T> {
    fun onItemClicked(position: Int, item: T)
}
