package com.ixriza.sdk.user.base.keyboardmonitor

import android.view.View
import android.widget.EditText
import androidx.annotation.Keep
import java.util.concurrent.CopyOnWriteArrayList

private val editScrolls = CopyOnWriteArrayList<ScrollInfo>()

@Keep
fun EditText.registerAutoScroll(scrollView: View, lastVisibleViewOpenedKeyboard: View) {
    val editScroll = editScrolls.find { it.currentView == this }
    if (null == editScroll) {
        editScrolls.add(ScrollInfo(this, scrollView, lastVisibleViewOpenedKeyboard))
    }
}

@Keep
fun EditText.unRegisterAutoScroll() {
    val editScroll = editScrolls.find { it.currentView == this }
    if (null != editScroll) {
        editScrolls.remove(editScroll)
    }
}

fun EditText.resetByDetach() : EditText {
    val editScroll = editScrolls.find { this == it.currentView }
    editScroll?.run {
        KeyboardMonitor.reset(scrollView)
    }
    return this
}

fun View.getParentView(childId: Int): View {
    var currentView = this
    if (currentView.findViewById<View>(childId) == null) {
        currentView.parent?.let {
            currentView = (it as View).getParentView(childId)
        }
    }
    return currentView
}
