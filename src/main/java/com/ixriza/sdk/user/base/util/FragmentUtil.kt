/*
 * Extension functions on Fragment, FragmentManager and DialogFragment that close, hide and reshow
 * pages through the back stack, move focus to the page underneath, and control the soft keyboard,
 * system bars and autofill. Back navigation treats a fragment's tag as the name of its back stack
 * entry, so finish, showPreviousFromBackStack and popBackStackToTag find neighbouring pages by
 * matching tags against entry names. Most functions wrap their work in try/catch and print or log
 * failures, so a detached fragment makes them do nothing instead of throwing. postDelayed records
 * its runnables in a RunnableTaskHelper so that removeCallbacks or removeCallback can later cancel
 * them on the same view. The top-level functions at the end forward to the extensions under names
 * ending in "Of" for Java callers.
 */
package com.ixriza.sdk.user.base.util

import android.os.Build
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.util.NetWorkUtil
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.BaseUCFragment
import java.lang.ref.WeakReference

/**
 * Removes this fragment and pops the top back stack entry, then gives focus to the BaseUCFragment
 * just below it. A positive customAnimation becomes the exit animation, with -1 as the enter
 * animation. The default of -1, or 0, uses a close transition only when
 * FragmentAnimationUtil.isAddTransitAnimation returns true.
 */
fun Fragment.finish(customAnimation: Int = -1) {
    try {
        //尝试查找父fragment并finish移除
        if (this is BaseUCFragment) {
            if (finished) {
                return //如果已经finish了那么什么都不做
            }
            // The flag is set before the transaction, so a repeated call returns early and does
            // not pop a second back stack entry.
            finished = true
        }
        val beginTransaction = requireFragmentManager().beginTransaction()
        if (customAnimation > 0) {
            beginTransaction.setCustomAnimations(-1, customAnimation)
        } else {
            if (FragmentAnimationUtil.isAddTransitAnimation(requireActivity(), tag, this)) {
                beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
            }
        }
        beginTransaction.remove(this).commit()
        // popBackStack is asynchronous, so both the removal and the pop are queued rather than
        // done at once.
        requireFragmentManager().popBackStack()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    //执行栈中向上查找父fragment
    try {
        // Searches the fragments list from the end for this tag and treats the fragment just
        // before the match as the page beneath. For example, with [A, B, C] and this being C,
        // index 2 matches and B at index 1 gets focus if it is a BaseUCFragment. If the neighbour
        // is not a BaseUCFragment, earlier fragments with the same tag are still checked.
        requireFragmentManager().fragments.run {
            if (isNotEmpty()) {
                for (i in this.size - 1 downTo 0) {
                    if (this[i].tag == tag) {
                        val tempIndex = i - 1
                        if (tempIndex >= 0) {
                            val tempFragment = this[tempIndex]
                            if (tempFragment is BaseUCFragment) {
                                tempFragment.requestRootViewFocus()
                                break
                            }
                        }
                    }
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun Fragment.hide() {
    try {
        requireFragmentManager().beginTransaction().hide(this).commit()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Shows the page beneath this one again if it was hidden, so closing this page reveals it. In
 * landscape, a non-empty showPreviousFragmentTag is shown directly by tag, and a dialog-style page
 * returns without touching the stack.
 */
fun Fragment.showPreviousFromBackStack(showPreviousFragmentTag: String? = null, isDialogStyle: Boolean = false) {
    try {

        if (isLandscape()) {
            if (!showPreviousFragmentTag.isNullOrEmpty()) {
                showFromBackStackByTag(showPreviousFragmentTag)
                return
            } else {
                if (isDialogStyle) {
                    //dialog 样式的页面（横屏条件下切换不同页面使用dialog的方式）
                    return //弹窗类页面回退就是关闭不需要显示低层页面
                }
            }
        }

        // For a child fragment, requireFragmentManager is the parent's child manager, which owns
        // the sibling pages.
        val fragmentManager = if (parentFragment == null) {//判断当前 fragment 是否为 child fragment，如果不是，则应该处理其宿主 activity 的 FragmentManager
            requireActivity().supportFragmentManager
        } else {
            requireFragmentManager()
        }


        //当前操作的页面栈条数小于2 无关联页面
        if (fragmentManager.backStackEntryCount < 2) {
            // With fewer than 2 entries there is no page beneath this one to show.
            return
        }
        //栈顶页面(当前页面)
        val topEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 1)
        // Continues only when the top entry's name equals this fragment's tag. A null name or
        // another page on top stops here.
        if (topEntry.name == null || topEntry.name != tag) {
            //当前页面已经不是栈顶页面 无法操作下一层级页面
            return
        }
        //下一个页面(需要显示的页面)
        val nextEntry = fragmentManager.getBackStackEntryAt(fragmentManager.backStackEntryCount - 2)
        val nextTag = nextEntry.name
        if (nextTag.isNullOrEmpty()) {
            return
        }
        val nextFragment = fragmentManager.findFragmentByTag(nextTag)
        // A missing or already visible fragment needs no transaction.
        if (nextFragment != null && nextFragment.isHidden) {
            fragmentManager.run {
                beginTransaction()
                    .show(nextFragment)
                    .commit()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Looks up fragmentTag first in the activity's manager, then in this fragment's own manager, and
 * shows the first match that is added but hidden. The return after the first commit skips the
 * second lookup. A visible or unadded match in the activity's manager still lets the second
 * manager be tried.
 */
fun Fragment.showFromBackStackByTag(fragmentTag: String) {
    try {
        this@showFromBackStackByTag.requireActivity().supportFragmentManager.findFragmentByTag(fragmentTag)?.run {
            //在当前页面的 activity fragmentManager 中查找
            if (isAdded && isHidden) {
                this@showFromBackStackByTag.requireActivity().supportFragmentManager.beginTransaction()
                    .show(this)
                    .commit()
                return
            }
        }

        this@showFromBackStackByTag.requireFragmentManager().findFragmentByTag(fragmentTag)?.run {
            //在当前页面的 parent fragmentManager 中查找
            if (isAdded && isHidden) {
                this@showFromBackStackByTag.requireFragmentManager().beginTransaction()
                    .show(this)
                    .commit()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Collects managers from this fragment outward: each ancestor's parentFragmentManager, then the
 * activity's manager, with duplicates skipped. The first manager whose back stack has an entry
 * named fragmentTag is popped back to that entry and its fragment gets focus, and the function
 * returns true. It returns false when no manager has the name or an exception occurs.
 */
fun Fragment.popBackStackToTag(fragmentTag: String): Boolean {
    try {
        val fragmentManagers = mutableListOf<FragmentManager>()
        // 向上遍历获取所有parentFragmentManager
        var fragment: Fragment? = this
        // Example: a fragment inside child fragment P of the activity yields
        // [P.childFragmentManager, activity manager]. The activity's manager appears once, because
        // P's parentFragmentManager is that same manager.
        while (fragment != null) {
            fragment.parentFragmentManager.let { fragmentManager ->
                if (fragmentManagers.contains(fragmentManager).not()) {
                    fragmentManagers.add(fragmentManager)
                }
            }
            fragment = fragment.parentFragment
        }
        //最后查找当前界面的 activity fragmentManager
        requireActivity().supportFragmentManager.let { fragmentManager ->
            if (fragmentManagers.contains(fragmentManager).not()) {
                fragmentManagers.add(fragmentManager)
            }
        }

        //逐一查找fragmentmanager
        for (fragmentManager in fragmentManagers) {
            val backStackCount = fragmentManager.backStackEntryCount
            for (i in 0 until backStackCount) {
                val backStackEntry = fragmentManager.getBackStackEntryAt(i)
                if (fragmentTag == backStackEntry.name) {
                    // Flag 0 pops only the entries above the named one, so it stays on top. The
                    // pop is immediate, so restoreBackStackFocus on the next line sees the new
                    // state.
                    fragmentManager.popBackStackImmediate(fragmentTag, 0)
                    fragmentManager.restoreBackStackFocus(fragmentTag)
                    return true
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * Gives focus to a BaseUCFragment's root view. With no tag, it picks the topmost fragment, reading
 * the list in reverse, that is added, not hidden, has a view and is not finished. With a tag, the
 * tagged fragment is used only if it is a BaseUCFragment.
 */
fun FragmentManager.restoreBackStackFocus(fragmentTag: String? = null) {
    val fragment = if (fragmentTag == null) {
        // 从栈顶向下查找第一个可见的页面
        fragments.asReversed().firstOrNull { fragment ->
            fragment is BaseUCFragment && fragment.isAdded && fragment.isHidden.not() && fragment.view != null && fragment.finished.not()
        }
    } else {
        findFragmentByTag(fragmentTag).let { it as? BaseUCFragment }
    }
    if (fragment is BaseUCFragment) {
        // The tagged fragment must pass the same checks, so a hidden or finished page gets no
        // focus.
        if (fragment.isAdded && fragment.isHidden.not() && fragment.view != null && fragment.finished.not()) {
            fragment.requestRootViewFocus()
        }
    }
}

/**
 * Closes the keyboard using the activity's decor view. Without an activity nothing happens, and
 * exceptions are ignored.
 */
fun Fragment.closeInput() {
    try {
        activity?.window?.run {
            AppUtil.closeInputMethod(requireActivity().window.decorView)
        }
    } catch (_: Exception) {
    }
}

/**
 * Runs when either view or the activity window is non-null, and passes view to
 * AppUtil.openInputMethod. Exceptions are ignored.
 */
fun Fragment.openInput(view: View?) {
    try {
        (view ?: activity?.window)?.apply {
            AppUtil.openInputMethod(view)
        }
    } catch (_: Exception) {
    }
}

/**
 * The service name comes from StringFog.decrypt. If the service is not an InputMethodManager, the
 * cast gives null and nothing is restarted.
 */
fun Fragment.restartInput(view: View?) {
    if (view == null) {
        return
    }
    try {
        val imm = activity?.getSystemService(StringFog.decrypt("", "")).let { it as? InputMethodManager }
        imm?.restartInput(view)
    } catch (_: Exception) {
    }
}

/**
 * 隐藏底部导航栏
 */
fun Fragment.hideNavigation() {
    try {
        // requireActivity would throw for a fragment that is not added, so that case returns
        // early.
        if (isAdded.not()) {
            return
        }
        requireActivity().window.decorView.let { decorView ->
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            // The hide and immersive-sticky flags hide both bars, which reappear only briefly
            // after a swipe. The layout flags keep content sized as if the bars were absent, so it
            // does not jump when they show.
            decorView.systemUiVisibility = uiOptions
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Uses hideNavigation's flags minus HIDE_NAVIGATION and IMMERSIVE_STICKY, so the navigation bar
 * comes back while the status bar stays hidden. The flags are applied to both the decor view and
 * this fragment's view.
 */
fun Fragment.showNavigation() {
    try {
        // findViewById returns null when the activity has no such view, so the ?.run skips that
        // case.
        val navigationBarBackground = requireActivity().findViewById<View>(android.R.id.navigationBarBackground)
        navigationBarBackground?.run {
            visibility = View.VISIBLE
        }
        val uiOptions =
            (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        requireActivity().window.decorView.run {
            systemUiVisibility = uiOptions
        }
        view?.run {
            systemUiVisibility = uiOptions
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns null before the view is created or after it is destroyed. The cast to T is unchecked, so
 * a wrong T fails where the caller uses the result.
 */
fun <T : View> Fragment.findView(@IdRes id: Int): T? {
    return if (view != null) {
        view?.findViewById(id)
    } else null
}

/**
 * When NetWorkUtil reports no connection, shows a short no-signal toast and returns false. It
 * needs an attached activity.
 */
fun Fragment.isNetworkConnected(): Boolean {
    if (!NetWorkUtil.isConnected()) {
        ToastUtil.showToastShort(requireActivity(), getStringById(R.string.sdk_hint_no_signal))
        return false
    }
    return true
}

/**
 * Does all show and hide changes in one child-manager transaction. A missing showTag returns
 * before anything is hidden, and missing hide tags are skipped.
 */
fun Fragment.showSubFragmentAndHideOthersByTag(showTag: String, vararg hideTag: String) {
    val searchFragment = childFragmentManager.findFragmentByTag(showTag) ?: return
    val transaction = childFragmentManager.beginTransaction()
    transaction.show(searchFragment)
    for (item in hideTag) {
        val hideFragment = childFragmentManager.findFragmentByTag(item)
        if (hideFragment != null) {
            transaction.hide(hideFragment)
        }
    }
    transaction.commit()
}

/**
 * With no tags, or none found, an empty transaction is still committed.
 */
fun Fragment.hideFragmentsByTag(vararg hideTag: String) {
    val transaction = childFragmentManager.beginTransaction()
    for (item in hideTag) {
        val hideFragment = childFragmentManager.findFragmentByTag(item)
        if (hideFragment != null) {
            transaction.hide(hideFragment)
        }
    }
    transaction.commit()
}

/**
 * Searches only this fragment's own manager, not its child manager. Returns false when no fragment
 * has the tag or it is not added.
 */
fun Fragment.isAddedFragmentByTag(tag: String): Boolean {
    val fragment = this.requireFragmentManager().findFragmentByTag(tag)
    if (fragment?.isAdded == true) {
        return true
    }
    return false
}


/**
 * SaveAutofillDialog 用于密码的保存
 */
fun Fragment.showSaveAutofillDialog() {
    // On API 26 and above, committing the autofill context lets the autofill service offer to save
    // the entered credentials. The call is skipped when autofill is disabled.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val afm = activity?.getSystemService<AutofillManager>(AutofillManager::class.java)
            if (afm != null && afm.isEnabled) {
                afm?.commit()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }
}

/**
 * Cancelling discards the current autofill context, so no save prompt follows.
 */
fun Fragment.cancelSaveAutofillDialog() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            val afm = activity?.getSystemService<AutofillManager>(AutofillManager::class.java)
            if (afm != null && afm.isEnabled) {
                afm?.cancel()
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }
}

/**
 * 隐藏底部导航栏
 */
fun DialogFragment.fullScreen() {
    // Applies hideNavigation's flags to the dialog's own window. Before the dialog exists, dialog
    // is null and nothing happens.
    try {
        dialog?.window?.decorView?.apply {
            val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_FULLSCREEN)
            systemUiVisibility = uiOptions
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The runnable calls actionCallback only if the fragment still has an activity when it fires. It
 * is registered in helper even when view is null; in that case nothing is scheduled, but the
 * runnable is still returned.
 */
fun Fragment.postDelayed(delayMillis: Long, actionCallback: () -> Unit, helper: RunnableTaskHelper? = null): Runnable {
    val runnable = Runnable {
        if (activity != null) {
            actionCallback()
        }
    }
    helper?.addRunnable(runnable)
    view?.postDelayed(runnable, delayMillis)
    return runnable
}

/**
 * Cancels every registered runnable that its weak reference still holds, then clears the helper.
 * When view is null, nothing is cancelled and helper is left unchanged.
 */
fun Fragment.removeCallbacks(helper: RunnableTaskHelper) {
    view?.let {
        //移除所有
        for (runnableTask in helper.runnables) {
            runnableTask.get()?.let { action ->
                it.removeCallbacks(action)
            }
        }
        helper.runnables.clear()
    }
}

/**
 * Removes every entry whose referent equals callback and cancels callback on the view; other
 * entries stay registered.
 */
fun Fragment.removeCallback(helper: RunnableTaskHelper, callback: Runnable) {
    view?.let {
        //移除指定的回调
        val removeWeakReferences = mutableListOf<WeakReference<Runnable>>()
        for (runnableTask in helper.runnables) {
            if (runnableTask.get() == callback) {
                it.removeCallbacks(callback)
                removeWeakReferences.add(runnableTask)
            }
        }
        helper.runnables.removeAll(removeWeakReferences)
    }
}

/*
 * The same helpers for the callers that pass the fragment as the first argument (Java style).
 */
@JvmName("finishOf")
fun finish(fragment: Fragment, customAnimation: Int = -1) = fragment.finish(customAnimation)

@JvmName("showPreviousFromBackStackOf")
fun showPreviousFromBackStack(fragment: Fragment, showPreviousFragmentTag: String? = null, isDialogStyle: Boolean = false) =
    fragment.showPreviousFromBackStack(showPreviousFragmentTag, isDialogStyle)

@JvmName("popBackStackToTagOf")
fun popBackStackToTag(fragment: Fragment, fragmentTag: String): Boolean = fragment.popBackStackToTag(fragmentTag)

@JvmName("closeInputOf")
fun closeInput(fragment: Fragment) = fragment.closeInput()

@JvmName("openInputOf")
fun openInput(fragment: Fragment, view: View?) = fragment.openInput(view)

@JvmName("restartInputOf")
fun restartInput(fragment: Fragment, view: View?) = fragment.restartInput(view)

@JvmName("hideNavigationOf")
fun hideNavigation(fragment: Fragment) = fragment.hideNavigation()

@JvmName("isNetworkConnectedOf")
fun isNetworkConnected(fragment: Fragment): Boolean = fragment.isNetworkConnected()

@JvmName("showSaveAutofillDialogOf")
fun showSaveAutofillDialog(fragment: Fragment) = fragment.showSaveAutofillDialog()

@JvmName("cancelSaveAutofillDialogOf")
fun cancelSaveAutofillDialog(fragment: Fragment) = fragment.cancelSaveAutofillDialog()

/**
 * Returns the scheduled runnable, so Java callers can later pass it to removeCallback.
 */
@JvmName("postDelayedOf")
fun postDelayed(fragment: Fragment, delayMillis: Long, actionCallback: () -> Unit, helper: RunnableTaskHelper? = null): Runnable =
    fragment.postDelayed(delayMillis, actionCallback, helper)

@JvmName("removeCallbacksOf")
fun removeCallbacks(fragment: Fragment, helper: RunnableTaskHelper) = fragment.removeCallbacks(helper)

@JvmName("removeCallbackOf")
fun removeCallback(fragment: Fragment, helper: RunnableTaskHelper, callback: Runnable) = fragment.removeCallback(helper, callback)

@JvmName("showSubFragmentAndHideOthersByTagOf")
fun showSubFragmentAndHideOthersByTag(fragment: Fragment, showTag: String, vararg hideTag: String) =
    fragment.showSubFragmentAndHideOthersByTag(showTag, *hideTag)
