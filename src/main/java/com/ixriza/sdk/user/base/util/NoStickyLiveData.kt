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

    /** The wrapper registered for each observer, so it can be removed by the caller's observer. */
    private val wrappers = mutableMapOf<Observer<in T>, Observer<T>>()

    init {
        super.observeForever { version++ }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = wrappers.remove(observer)
        if (wrapper != null) {
            super.removeObserver(wrapper)
        } else {
            // LiveData itself removes the wrapper, e.g. when the owner is destroyed.
            wrappers.values.removeAll { it === observer }
            super.removeObserver(observer)
        }
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = version
        val wrapper = Observer<T> { value ->
            if (version > startVersion) {
                observer.onChanged(value)
            }
        }
        wrappers[observer] = wrapper
        return wrapper
    }
}
