/*
 * Shows a searchable list of countries with mobile area codes and passes the chosen entry back
 * through mobileViewModel. setup() sends search-box text into a subject, waits 300 ms, and then
 * either reloads the grouped full list or runs a search on countryViewModel. Results arrive
 * through countriesLiveData and go into the adapter. In landscape, or for one particular source,
 * the content is sized like a dialog. For one particular tag, the root slides in on resume and
 * slides out before closing. goBack() acts once per view: it closes the database, and close() then
 * publishes the selection and finishes.
 */
package com.ixriza.sdk.user.ui

import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getScreenHeight
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.SearchInputView
import com.ixriza.sdk.user.ui.adapter.CountryPickerAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class CountryMobileAreaCodePickerFragment : BaseUCFragment() {
    /**
     * Keeps the latest search text; with the LATEST strategy on the next line, a slow consumer
     * sees only the newest value.
     */
    private val _textInput: BehaviorSubject<String> = BehaviorSubject.create()
    private val textInput = _textInput.toFlowable(BackpressureStrategy.LATEST)
    private val disposable = CompositeDisposable()

    private val llContent: View? by findView(R.id.llContent)
    private val searchView: SearchInputView? by findView(R.id.searchView)
    private val rvCountry: RecyclerView? by findView(R.id.rvCountry)
    private val tvEmptyHint: TextView? by findView(R.id.tvEmptyHint)
    private var adapter: CountryPickerAdapter? = null

    /**
     * Clears focus while the keyboard is up and a scroll begins. The check reads the previous
     * state, so it fires on the first change out of idle, before currentScrollState is updated.
     */
    private val scrollChangeListener = object : RecyclerView.OnScrollListener() {

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (keyboardVisible
                && currentScrollState == RecyclerView.SCROLL_STATE_IDLE
            ) {
                clearFocus()
            }
            currentScrollState = newState
        }
    }

    /**
     * Read lazily from the arguments; if the arguments or the key are missing, this falls back to
     * an empty string.
     */
    private val fragmentSource: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    // Looks the view up from the fragment until its view exists, otherwise from the view itself.
    private fun <T : View> findView(id: Int): Lazy<T?> =
        if (view == null) FindViewLazy<T>(this, id) else FindViewLazy<T>(view!!, id)

    override fun layoutId() = R.layout.uc_coutry_mobile_area_code_picker

    override fun setup() {
        // The database opened here is closed in goBack(), which the hasGoBack flag lets run only
        // once per view.
        countryViewModel.openDatabase()

        if (isLandscape()) {
            hideTitle()
            // Starts one screen height up and fully transparent, so onResume() can slide and fade
            // it in.
            if (tag == StringFog.decrypt("", "")) {
                mRootView?.scrollY = -requireActivity().getScreenHeight()
                mRootView?.alpha = 0F
            }
            // Consuming touches on the content stops them from reaching the root listener, so taps
            // inside the panel do not clear focus.
            llContent?.setOnTouchListener { v, event ->
                v.performClick()
                true
            }
            // A press outside the content hides the keyboard; returning true makes the root
            // consume every touch.
            mRootView?.setOnTouchListener { v, event ->
                if (keyboardVisible && event.action == MotionEvent.ACTION_DOWN) {
                    clearFocus()
                }
                true
            }
        }
        llBack?.setOnClickListener {
            goBack()
        }

        searchView?.editText?.hint =
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_choose_country_search_placeholder_title)

        searchView?.setEditTextAfterTextChanged(object : BaseInputView.EditTextAfterTextChanged {
            override fun onAfterTextChanged(text: String?) {
                // Every edit is pushed, and a null text becomes empty, so the debounced pipeline
                // also sees the box being cleared.
                _textInput.onNext(text ?: "")
            }
        })
        searchView?.setImeActionSearch(object : BaseInputView.EditTextImeActionListener {
            // The search key filters at once, without waiting for the debounce.
            override fun onEditorAction() {
                closeInput()
                filterCountry(searchView?.text)
            }
        })

        rvCountry?.let { rv ->
            rv.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter =
                CountryPickerAdapter(
                    requireContext(), object : ItemClickListener<CountryMobileAreaCodeInfo> {
                        override fun onItemClicked(position: Int, item: CountryMobileAreaCodeInfo) {
                            // The item is stored before goBack(), because close() publishes this
                            // field.
                            currentSelectedAreaCodeInfo = item
                            goBack()
                            CountryManager.getInstance().saveLastSelectCountry(item)
                        }
                    }
                )
            rv.adapter = adapter
            // Removing before adding keeps a repeated setup() from registering the listener twice.
            rv.removeOnScrollListener(scrollChangeListener)
            rv.addOnScrollListener(scrollChangeListener)
        }

        countryViewModel.countriesLiveData.observe(
            this, Observer {
                adapter?.changeData(it)
                // An empty result shows the hint in place of the list.
                tvEmptyHint?.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        )
        // For example, typing "ch" and then "chi" within 300 ms triggers one search, for "chi".
        // Clearing the box reloads the grouped list. Results are handled on the main thread.
        disposable.add(
            textInput.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (TextUtils.isEmpty(it)) {
                        initData()
                    } else {
                        filterCountry(it)
                    }
                }
        )
        // Loads the grouped list before any text has been typed.
        initData()
    }

    override fun resetDimension() {
        // Sizes the content as a square. In landscape with a screen height of 1080 px, the side is
        // 1026 px. In portrait with a width of 1080 px, 982.8 truncates to 982 px.
        if (StringFog.decrypt("", "") == fragmentSource
            || isLandscape()) {
            val ratio = (if (isLandscape()) {
                (requireActivity().getScreenHeight()).toDouble() * 0.95
            } else {
                (requireActivity().getScreenWidth()).toDouble() * 0.91
            }).toInt()
            llContent?.layoutParams?.height = ratio
            llContent?.layoutParams?.width = ratio
            setContentBackground(R.drawable.uc_login_dialog_bg)
            setRootBackgroundColor(R.color.uc_dialog_mask)
        }
    }

    override fun onResume() {
        super.onResume()
        // The animation runs only while the root is still offset from its start position. It
        // scrolls the root back to 0 and animates a property to 1.
        if (StringFog.decrypt("", "") == tag && mRootView != null && mRootView?.scrollY != 0) {
            ScrollerViewHelper.startScrollByY(
                mRootView!!, 0,
                animators = *arrayOf(ObjectAnimator.ofFloat(mRootView, StringFog.decrypt("", ""), 1F))
            )
        }
    }

    private fun initData() {
        countryViewModel.allCountriesGroup(
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_choose_country_hot_title),
            getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_choose_country_all_title)
        )
    }

    private fun filterCountry(text: String?) {
        // Blank text is ignored here; an empty box is handled by the debounced path, which reloads
        // the full list.
        if (text.isNullOrEmpty()) return
        countryViewModel.searchCountries(text)
    }

    private var hasGoBack = false
    private var currentSelectedAreaCodeInfo: CountryMobileAreaCodeInfo? = null
    private fun goBack() {
        // The guard stops a back click and an item click from both closing the picker.
        if (hasGoBack) return
        hasGoBack = true
        countryViewModel.closeDatabase()
        clearFocus()
        if (StringFog.decrypt("", "") == fragmentSource) {
            showPreviousFromBackStack()
        }
        // With this tag, the root slides up off screen and close() waits for the animation to end;
        // otherwise close() runs at once.
        if (tag == StringFog.decrypt("", "") && mRootView != null) {
            ScrollerViewHelper.startScrollByY(
                mRootView!!, -requireActivity().getScreenHeight(),
                listener = object : ScrollerViewHelper.ScrollerAnimatorListener {
                    override fun onAnimationStart() {
                    }

                    override fun onAnimationEnd() {
                        close()
                    }
                },
                animators = *arrayOf(ObjectAnimator.ofFloat(mRootView, StringFog.decrypt("", ""), 0F))
            )
        } else {
            close()
        }
    }

    private fun clearFocus(){
        closeInput()
        searchView?.editText?.clearFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting lets a recreated view go back again. Clearing the disposable ends the
        // debounced subscription, which setup() adds again.
        hasGoBack = false
        disposable.clear()
    }

    private fun close() {
        // Publishes the selection, which is null if the user left without picking, before
        // finishing.
        mobileViewModel.pickerCountryLiveData.value = currentSelectedAreaCodeInfo
        finish()
    }

    /**
     * Holds the previous scroll state for scrollChangeListener and starts as idle.
     */
    private var currentScrollState = RecyclerView.SCROLL_STATE_IDLE
}
