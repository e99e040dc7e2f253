/*
 * Hosts routed fragments inside a bare activity. onCreateActivity reads a route and a bundle from
 * the intent, opens that route in this activity, and then watches fragment destruction so it can
 * finish once nothing visible is left. Activity results are passed on to a handler looked up by
 * reflection.
 */
package com.ixriza.sdk.user.ui

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.core.widget.activity.BaseActivity
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil

internal class UCProxyActivity : BaseActivity() {
    private val fragmentLifecycleCallback = object : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
            super.onFragmentDestroyed(fm, f)

            // Close the proxy once no visible BaseFragment remains
            val activeFragments = supportFragmentManager.fragments.let { fragments ->
                val collection: MutableCollection<Fragment> = arrayListOf()
                // Hidden fragments, and fragments that are not BaseFragment, do not keep the
                // activity open.
                fragments.forEach { fragment ->
                    if (!fragment.isHidden && fragment is BaseFragment) {
                        collection.add(fragment)
                    }
                }
                return@let collection
            }

            if (activeFragments.isEmpty()) finish()
        }
    }

    override fun onCreateActivity(savedInstanceState: Bundle?) {
        // A missing route extra is passed on as an empty route rather than null.
        val targetRoute = intent.getStringExtra(StringFog.decrypt("", "")) ?: ""
        val extra = intent.getBundleExtra(StringFog.decrypt("", ""))
        RouteUtil.open(this, targetRoute, extra, false)
        // The registration is non-recursive, so only fragments of this activity's own manager
        // trigger the check, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallback, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to a static handler resolved by reflection
        try {
            val clz = Class.forName(StringFog.decrypt("", ""))
            // The class object is passed as the receiver, which is ignored for a static method.
            // Lookup or invocation failures, including exceptions thrown by the handler, are
            // printed and not rethrown.
            clz.getMethod(
                StringFog.decrypt("", ""),
                Int::class.java,
                Int::class.java,
                Intent::class.java
            ).invoke(clz, requestCode, resultCode, data)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
