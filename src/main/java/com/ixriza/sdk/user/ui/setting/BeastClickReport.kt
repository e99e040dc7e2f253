package com.ixriza.sdk.user.ui.setting

import android.view.MotionEvent
import android.view.View
import com.ixriza.sdk.user.base.UserEventReportManager

/**
 * Reports a tap on a settings control (the touch listener's "beast" click): once, when the finger
 * is lifted inside the view.
 */
internal fun beastClickReport(view: View, event: MotionEvent, name: String) {
    if (event.action == MotionEvent.ACTION_UP && event.x >= 0 && event.y >= 0 &&
        event.x <= view.width && event.y <= view.height
    ) {
        UserEventReportManager.getInstance().reportUcEnterClick(name)
    }
}
