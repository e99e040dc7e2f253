/*
 * Shows a dropdown of saved accounts under an anchor view, where the user can pick an entry or
 * delete it from both the list and the login cache. The constructor sets up a RecyclerView adapter
 * over the caller's mutable userList and adds a shadow background. It widens and shifts the window
 * by the shadow sizes so the visible card lines up with the anchor. Once the list attaches to a
 * window, its height is capped by a maximum row count or by the space below the anchor, whichever
 * is smaller. Call setShowMaxCount before showing the popup, or the cap is not applied.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.text.LineBreaker
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.ui.BaseViewHolder
import com.ixriza.sdk.user.ui.ItemClickListener

/**
 * userList is edited in place by the close buttons and by updateData, so a list the caller passes
 * in loses the entries the user removes. onEmailEmpty runs when the last entry is removed.
 */
class EmailListPopupWindow(activity: Context, anchor: View, var userList: MutableList<UserListInfo>, val onItemClickListener: ItemClickListener<UserListInfo>, val onEmailEmpty: () -> Unit) : PopupWindow() {
    private var rootView = LayoutInflater.from(activity).inflate(R.layout.uc_email_list_popup, null)

    private val raduis = activity.resources.getDimension(R.dimen.uc_account_list_popup_bg_radius).toInt()

    private val shadowY = activity.resources.getDimension(R.dimen.uc_account_list_popup_bg_shadowy).toInt()

    private val isShowShadow = true

    /**
     * Read at bind time to choose between mobile and name for each row, so change it before
     * showing the popup or follow it with updateData.
     */
    var isMobile = false

    /**
     * Zero or less keeps the list at wrap-content height. A fraction is allowed: 3.5 leaves half
     * of a fourth row visible as a scroll hint.
     */
    private var showMaxCount: Float = 0.0f

    private val rvEmail by lazy {
        rootView.findViewById<RecyclerView>(R.id.rvEmail)!!
    }

    init {
        contentView = rootView
        isFocusable = true
        isOutsideTouchable = true
        val layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rvEmail.layoutManager = layoutManager
        rvEmail.adapter = object : RecyclerView.Adapter<BaseViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
                val itemView = LayoutInflater.from(activity).inflate(R.layout.uc_email_list_popup_item, parent, false)
                val padding = activity.resources.getDimension(R.dimen.uc_popup_item_padding_start).toInt()
                // Padding equal to the radius on the end side (the left side in RTL) keeps row
                // content inside the card and off the shadow margin that setWidth adds.
                if (isShowShadow) {
                    if (IxriZaCore.isRTL()) {
                        itemView.setPadding(raduis, 0, padding, 0)
                    } else {
                        itemView.setPadding(padding, 0, raduis, 0)
                    }
                }
                return object : BaseViewHolder(itemView) {

                }
            }

            override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
                val item = userList[position]
                holder.setText(if (isMobile) item.mobile else item.name, R.id.tvEmail)
                holder.getView<View>(R.id.ivClose)?.setOnClickListener {
                    // Removes the entry from the cache by userid, so every cached entry with that
                    // userid goes, not just this row.
                    userList.remove(item)
                    if (userList.isEmpty()) onEmailEmpty()
                    UserLoginCacheManager().apply { updateUserListCache(cachedUserList.filter { it.userid != item.userid }) }
                    // Every later row's position changes, so the whole list is rebound, and that
                    // also keeps the first-row divider rule right.
                    notifyDataSetChanged()
                }
                holder.getView<View>(R.id.vDivider)?.visibility = if (position == 0) View.GONE else View.VISIBLE
                holder.itemView.setOnClickListener {
                    // position is the value captured at bind time; the full rebind after each
                    // removal keeps it current.
                    onItemClickListener.onItemClicked(position, item)
                    dismiss()
                }
                (holder.getView(R.id.tvEmail) as TextView?)?.breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
            }

            override fun getItemCount(): Int {
                return userList.size
            }

        }
        rvEmail.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Posted so that the anchor's screen location and the row heights are measured
                // before they are read.
                rvEmail.post {
                    try {
                        val height = if (showMaxCount > 0) {
                            val location = IntArray(2)
                            anchor.getLocationOnScreen(location)
                            // Space below the anchor: for example, a window bottom of 2400, an
                            // anchor top of 1800 and an anchor height of 120 leave 480 px. If the
                            // context is not an Activity the cast throws, the error is logged and
                            // the height stays unchanged.
                            val anchorBottom = (activity as android.app.Activity).windowManager.currentWindowMetrics.bounds.bottom - (location[1] + anchor.height)
                            val anchorHeight = computeMaxHeight()
                            // If computeMaxHeight returns WRAP_CONTENT (a negative constant), it
                            // is smaller than the space below, so the list wraps its content.
                            if (anchorHeight > anchorBottom) {
                                anchorBottom
                            } else {
                                anchorHeight
                            }
                        } else {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        val params = rvEmail.layoutParams
                        params.height = height
                        rvEmail.layoutParams = params
                    } catch (e: Exception) {
                        LogUtil.e(Log.getStackTraceString(e))
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
            }

        })
        setBackgroundDrawable(BitmapDrawable())
        // Goes through the overridden setWidth, so a 600 px anchor with a 16 px radius gives a 632
        // px window.
        width = anchor.width
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Overrides the isFocusable = true set earlier, so the popup does not take focus.
        isFocusable = false
        // Bottom padding leaves room for the shadow's radius and vertical offset under the card.
        rootView.setPadding(0, 0, 0, raduis + shadowY)
        ShadowDrawable.setShadowDrawable(rootView,
                activity.resources.getColor(com.ixriza.sdk.resources.base.R.color.omt_sdk_white),
                raduis,
                Color.parseColor(StringFog.decrypt("", "")),
                raduis,
                0,
                shadowY)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setIsClippedToScreen(true)
        } else {
            // Before API 29 the clipping setter is hidden, so it is called via reflection
            try {
                val method = PopupWindow::class.java.getMethod(StringFog.decrypt("", ""), Boolean::class.java)
                method.invoke(this, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateData(newUserList: List<UserListInfo>) {
        userList.let {
            it.clear()
            it.addAll(newUserList)
        }
        rvEmail.adapter?.notifyDataSetChanged()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        var xOffset = xoff
        var yOffset = yoff
        if (isShowShadow) {
            // The window is wider by the radius on each side and the shadow sits shadowY below, so
            // shifting by these amounts lines the card up with the anchor. For example, xoff 0
            // with a radius of 16 becomes -16.
            xOffset -= raduis
            yOffset -= shadowY
        }
        super.showAsDropDown(anchor, xOffset, yOffset, gravity)
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        // Sends the call through the four-argument overload so the shadow offsets are applied
        // exactly once.
        showAsDropDown(anchor, xoff, yoff, Gravity.START or Gravity.TOP)
    }

    override fun setWidth(width: Int) {
        super.setWidth(if (isShowShadow) {
            width + raduis * 2
        } else width)
    }

    fun setShowMaxCount(maxCount: Float) {
        showMaxCount = maxCount
    }

    private fun computeMaxHeight(): Int {
        val layoutManager = rvEmail.layoutManager as LinearLayoutManager
        // Caps the height only when there are more entries than the maximum; for example, 5
        // entries with a maximum of 3.5 are capped.
        if (userList.size * 1.0f > showMaxCount) {
            var verticalSpace = 0
            // Row spacing is read only from the first decoration, and only if it is a
            // UCGridItemDecoration; otherwise it is zero.
            if (rvEmail.itemDecorationCount > 0) {
                rvEmail.getItemDecorationAt(0).apply {
                    if (this is UCGridItemDecoration) {
                        verticalSpace = this.verticalSpace
                    }
                }
            }

            // Uses the first fully visible row as the row height for all rows. For example, a 120
            // px row, no spacing, a maximum of 3.5 and shadowY 8 give 428 px. If no row is laid
            // out yet, the list wraps its content.
            layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition())?.let {
                if (it.height > 0) {
                    return (showMaxCount * (it.height + verticalSpace)).toInt() + shadowY
                }
            }
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
