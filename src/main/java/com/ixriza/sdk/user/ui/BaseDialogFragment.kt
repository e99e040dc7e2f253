/*
 * Base for dialogs that re-apply the game language read from IxriZaCore when created and on
 * configuration change, and that can re-show the fragment named by the top back-stack entry if it
 * is hidden.
 */
package com.ixriza.sdk.user.ui

import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.ixriza.sdk.core.IxriZaCore

abstract class BaseDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val setLanguage = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(setLanguage)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The language is set before super runs, so it is in place when the base class handles the
        // new configuration.
        val setLanguage = IxriZaCore.getGameLanguage()
        IxriZaCore.setGameLanguage(setLanguage)
        super.onConfigurationChanged(newConfig)
    }

    protected fun showTopBackStackFragment() {
        try {
            if (requireFragmentManager().backStackEntryCount > 0) {
                // The top entry is at index count minus one, and its name is used as a fragment
                // tag, so this only finds fragments added under a tag equal to their back-stack
                // name.
                val name = requireFragmentManager().getBackStackEntryAt(requireFragmentManager().backStackEntryCount - 1).name
                val fragment = requireFragmentManager().findFragmentByTag(name)
                // A lookup that returns null, or a fragment that is already visible, leaves the
                // stack unchanged.
                if (fragment != null && fragment.isHidden) {
                    requireFragmentManager().beginTransaction().show(fragment).commit()
                }
            }
        } catch (e: Exception) {
            // Any exception, such as requireFragmentManager throwing when the dialog is not
            // attached, is printed and swallowed.
            e.printStackTrace()
        }

    }
}
