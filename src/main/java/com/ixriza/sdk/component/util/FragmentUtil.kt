/*
 * Helpers that turn a boolean lambda into a back-press callback, remove or pop fragments, and show
 * fragments by replacing android.R.id.content while adding a back stack entry. The show variants
 * create fragments by reflection, so each fragment class needs a public no-argument constructor.
 */
package com.ixriza.sdk.component.util

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner

object FragmentUtil {

    /**
     * Registered with owner, so the dispatcher drops the callback when that lifecycle is
     * destroyed.
     */
    fun ComponentActivity.addOnBackPressed(owner: LifecycleOwner, onBackPressed: () -> Boolean): OnBackPressedCallback {
        val callback = backPressedCallback(onBackPressed)
        onBackPressedDispatcher.addCallback(owner, callback)
        return callback
    }

    fun ComponentActivity.addOnBackPressed(onBackPressed: () -> Boolean): OnBackPressedCallback {
        val callback = backPressedCallback(onBackPressed)
        onBackPressedDispatcher.addCallback(callback)
        return callback
    }

    private fun ComponentActivity.backPressedCallback(onBackPressed: () -> Boolean): OnBackPressedCallback {
        return object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the lambda returns false, the callback disables itself before
                // re-dispatching so the press reaches the next handler instead of looping back
                // here, then re-enables itself.
                if (!onBackPressed.invoke()) {
                    isEnabled = false
                    this@backPressedCallback.onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
    }

    /**
     * Failures are printed rather than thrown.
     */
    fun Fragment.remove() {
        try {
            parentFragmentManager.beginTransaction()
                .remove(this)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun Fragment.popBack() {
        try {
            parentFragmentManager.popBackStack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T : Fragment> FragmentActivity.showFragment(cls: Class<T>, tag: String = "") {
        // tag becomes the back stack entry name, "" by default.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, cls.newInstance())
            .addToBackStack(tag)
            .commit()
    }

    fun <T : Fragment> FragmentActivity.showFragment(cls: Class<T>, tag: String = "", bundle: Bundle) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, cls.newInstance().apply { this.arguments = bundle })
            .addToBackStack(tag)
            .commit()
    }

    /**
     * fragment is a class name loaded through Class.forName; any failure there is printed and no
     * transaction is committed.
     */
    fun FragmentActivity.showFragment(fragment: String, tag: String = "", bundle: Bundle) {
        try {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, (Class.forName(fragment).newInstance() as Fragment).apply { arguments = bundle })
                .addToBackStack(tag)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
