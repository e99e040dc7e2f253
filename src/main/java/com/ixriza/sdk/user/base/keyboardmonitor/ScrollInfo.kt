/*
 * Holds the view being handled, a replaceable scroll container and a reference view.
 */
package com.ixriza.sdk.user.base.keyboardmonitor

import android.view.View

internal data class ScrollInfo(val currentView: View, var scrollView:View,val lastVisibleViewOpenedKeyboard: View)
