package com.ixriza.sdk.user.base.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData that hands an observer only the values set after it started observing, not the last
 * one set before (no "sticky" replay when a screen comes back).
 */
open class NoStickyLiveData<T> : MutableLiveData<T>() {
    /** How many values were dispatched; counted by an observer that is always active. */
    private var version = 0

    init {
        super.observeForever { version++ }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        return Observer { value ->
            if (version > startVersion) {
                observer.onChanged(value)
            }
        }
    }
}
