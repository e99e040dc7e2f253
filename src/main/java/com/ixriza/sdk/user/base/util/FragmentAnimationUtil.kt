/*
 * Decides whether a fragment change gets a transition animation and, if it does, loads the
 * matching open or close animation resource. Both creator methods first ask isAddTransitAnimation,
 * which filters by fragment tag and, in landscape, by tag and parent fragment. They then map the
 * transaction's transit and the enter flag to one of four animations. A null result means no
 * animation: the filter refused, the transit was neither open nor close, or loading threw.
 */
package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.UserCenterFragment
import kotlin.jvm.JvmStatic

object FragmentAnimationUtil{
    @JvmStatic
    fun isAddTransitAnimation(
        activity: Activity,
        fragmentTag: String?,
        fragment: Fragment? = null
    ): Boolean {
        // Tag checks run before the orientation check, so these tags decide the result in both
        // orientations: the first group always animates and the second never does.
        when(fragmentTag){
            StringFog.decrypt("", "") -> return true
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            -> return false
        }
        //横屏时只有指定的Fragment且其父Fragment不是UserCenterFragment时才添加切换动画
        if(isLandscape(activity)) {
            // In landscape only the listed tags can animate; a null fragment or one without a
            // parent passes, since null is not a UserCenterFragment.
            return when (fragmentTag) {
                StringFog.decrypt("", ""),
                StringFog.decrypt("", ""),
                StringFog.decrypt("", ""),
                StringFog.decrypt("", "") -> fragment?.parentFragment !is UserCenterFragment
                else -> { false }
            }
        }
        // Reached in portrait for any tag not matched above, so those fragments always animate.
        return true
    }

    @JvmStatic
    fun createHorizontalTransitAnimation(activity: Activity, fragmentTag: String?, transit: Int, enter: Boolean, nextAnim: Int, fragment: Fragment? = null): Animation? {
        if (isAddTransitAnimation(activity, fragmentTag, fragment)) {
            // Only open and close transits are handled; any other transit value skips to the null
            // return.
            when (transit) {
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                    try {
                        // enter picks the incoming view's animation, in from the right; otherwise
                        // the outgoing view slides out to the left.
                        return if (enter) AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_in_from_right) else AnimationUtils.loadAnimation(activity, R.anim.uc_open_horizontal_out_to_left)
                    } catch (e: Exception) {
                        // A failed load is only logged and falls through to the null return, so
                        // the transaction proceeds without animation.
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
                FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                    try {
                        return if (enter) AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_in_from_left) else AnimationUtils.loadAnimation(activity, R.anim.uc_close_horizontal_out_to_right)
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun createVerticalTransitAnimation(activity: Activity, fragmentTag: String?, transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // No fragment is passed, so in landscape the listed tags always animate here, whatever
        // their parent.
        if (isAddTransitAnimation(activity, fragmentTag)) {
            when (transit) {
                FragmentTransaction.TRANSIT_FRAGMENT_OPEN -> {
                    try {
                        return if (enter) AnimationUtils.loadAnimation(activity, R.anim.uc_open_vertical_in_from_bottom) else AnimationUtils.loadAnimation(activity, R.anim.uc_open_vertical_out_to_top)
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
                FragmentTransaction.TRANSIT_FRAGMENT_CLOSE -> {
                    try {
                        // Close mirrors open: the incoming view comes in from the top and the
                        // outgoing view leaves to the bottom.
                        return if (enter) AnimationUtils.loadAnimation(activity, R.anim.uc_close_vertical_in_from_top) else AnimationUtils.loadAnimation(activity, R.anim.uc_close_vertical_out_to_bottom)
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
            }
        }

        return null
    }
}
