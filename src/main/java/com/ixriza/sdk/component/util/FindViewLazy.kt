/*
 * Lazily finds a view by id from a View, Activity, Fragment or ViewHolder host and caches the
 * result, including a null one, after the first read. A Fragment without a view yet falls back to
 * a public field annotated with ViewFinder whose value is used as the parent. The chosen field
 * name is remembered per fragment class in the shared map.
 */
package com.ixriza.sdk.component.util

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.lang.reflect.Field

/**
 * 延迟查找 View（支持 View、Activity、Fragment、RecyclerView.ViewHolder），首次查找后缓存结果
 *
 * T is the view type the caller declares, nullable or not; a view that is not found reads as null.
 */
@Suppress("UNCHECKED_CAST")
class FindViewLazy<T>(private val thisRef: Any, private val id: Int) : Lazy<T> {

    private var cached: T? = null
    /**
     * Separates "not looked up yet" from "looked up and found null", since cached alone cannot.
     */
    private var done = false

    override val value: T
        get() {
            if (done) {
                return cached as T
            }
            val parent = when (thisRef) {
                is View -> thisRef
                is Activity -> thisRef.window.decorView
                is Fragment -> {
                    if (thisRef.view != null) {
                        thisRef.requireView()
                    } else {
                        val className = thisRef.javaClass.name
                        var field: Field? = if (map.containsKey(className)) {
                            thisRef.javaClass.getField(map[className]!!)
                        } else null
                        // A remembered field that lacks the annotation is ignored and the public
                        // fields are scanned again.
                        if (field == null || !field.isAnnotationPresent(ViewFinder::class.java)) {
                            for (item in thisRef.javaClass.fields) {
                                if (item.isAnnotationPresent(ViewFinder::class.java)) {
                                    field = item
                                    break
                                }
                            }
                        }
                        if (field != null) {
                            // 缓存字段名，避免每次遍历所有字段
                            map[className] = field.name
                            field.get(thisRef) as View
                        } else {
                            null
                        }
                    }
                }
                is RecyclerView.ViewHolder -> {
                    thisRef.itemView
                }
                else -> throw Exception("wrong type")
            }
            // A null parent gives a null view, which is still cached.
            val view = parent?.findViewById<View>(id) as T?
            cached = view
            done = true
            return view as T
        }

    override fun isInitialized(): Boolean {
        return done
    }

    companion object {
        /**
         * Shared by all instances, keyed by the fragment class name.
         */
        private val map = mutableMapOf<String, String>()
    }
}
