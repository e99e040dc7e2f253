/*
 * Kotlin extension helpers for fragments, plus one shared FragmentLifecycleCallbacks object. That
 * object logs lifecycle steps and, when the SDK's Flutter fragment is destroyed, has
 * FlutterManager attach it again, hidden. registerFragmentLifecycle installs the callbacks on one
 * activity's fragment manager at a time and keeps that manager only by weak reference, so holding
 * it does not keep the manager from being collected.
 */
package com.ixriza.sdk.flutter.core

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.ixriza_sdk_core.R
import java.lang.ref.WeakReference

object FragmentUtils {

    fun Fragment.finish() {
        // popBackStack runs asynchronously. The transaction after it only sets custom enter and
        // exit animations and holds no fragment operation.
        requireActivity().supportFragmentManager.popBackStack()
        requireActivity().supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.anim_flt_enter,
                R.anim.anim_flt_exit
            ).commit()
    }

    fun Fragment.handleBack(func: () -> Unit) {
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed.
        // viewLifecycleOwner throws if the fragment has no view yet, so call this after
        // onCreateView.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    func()
                }
            }
        )
    }

    fun Fragment.requestFocus(func: (keyCode: Int, event: KeyEvent) -> Boolean) {
        // Does nothing when the fragment has no view. Making the root focusable in touch mode lets
        // requestFocus succeed on touch devices.
        view?.apply {
            isClickable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * Tracks the fragment manager the callbacks are registered with, so later calls from the
     * same activity return early.
     */
    private var hasRegistered = false
    private var registeredFm: WeakReference<FragmentManager>? = null

    fun FragmentActivity.registerFragmentLifecycle() {
        // Returns early only when already registered with this exact manager, compared by
        // identity. For a new activity it first unregisters from the old manager, if that manager
        // is still reachable, so the shared callbacks are never registered on two managers at
        // once.
        if (hasRegistered && registeredFm?.get() === supportFragmentManager) return
        registeredFm?.get()?.unregisterFragmentLifecycleCallbacks(cb)
        // Passing true also delivers callbacks for fragments in nested child fragment managers.
        supportFragmentManager.registerFragmentLifecycleCallbacks(cb, true)
        registeredFm = WeakReference(supportFragmentManager)
        hasRegistered = true
    }

    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
        }
    }

    private val cb = object : FragmentManager.FragmentLifecycleCallbacks() {
        var recreateFlutterFragment = false

        private fun log(msg: String) {
            Log.d("fragmentcbk", msg)
        }

        override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
            super.onFragmentAttached(fm, f, context)
            log("onFragmentAttached:${f.javaClass.name}")
        }

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)
            log("onFragmentDestroyed:${f.javaClass.name} remaininig:${fm.fragments.joinToString { it.javaClass.name }}")
            // Destroying the Flutter fragment makes FlutterManager attach a new one, hidden, to
            // the same activity; if the fragment has no activity left, nothing is attached. The
            // commit is asynchronous because this runs inside the manager's own lifecycle
            // dispatch. recreateFlutterFragment is set only when other fragments remain.
            if (f is SdkFlutterFragment) {
                if (fm.fragments.isEmpty()) {
                    //alive fragment dead, restart
                    val activity = f.activity ?: return
                    FlutterManager.attachTo(activity, false, false)
                } else {
                    recreateFlutterFragment = true
                    val activity = f.activity ?: return
                    FlutterManager.attachTo(activity, false, false)
                }
            }
        }

        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            log("onFragmentResumed:${f.javaClass.name}")
        }

        override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
            super.onFragmentStarted(fm, f)
            log("onFragmentStarted:${f.javaClass.name}")
        }

        override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
            super.onFragmentStopped(fm, f)
            log("onFragmentStopped:${f.javaClass.name}")
        }

        override fun onFragmentViewCreated(
            fm: FragmentManager,
            f: Fragment,
            v: View,
            savedInstanceState: Bundle?
        ) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState)
            log("onFragmentViewCreated:${f.javaClass.name}")
        }
    }
}
