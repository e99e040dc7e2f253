/*
 * Renders one row per LoginTypeInfo for third-party account options, using a horizontal or
 * vertical row layout chosen at construction. onBindViewHolder first sets the spacing stub and the
 * default icon. It then sets sizes for horizontal rows, or colours and backgrounds for vertical
 * rows, with launch variants when isLaunch is true. Finally it sets the label text and, for
 * vertical rows, an icon that depends on actionType. In bind mode the current AccountInfo decides
 * whether each row is enabled, and setAccountInfo swaps it and redraws every row; taps pass the
 * row position and its LoginTypeInfo to the optional listener.
 */
package com.ixriza.sdk.user.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.getWidgetId
import com.ixriza.sdk.user.ui.BaseViewHolder
import com.ixriza.sdk.user.ui.ItemClickListener

open class ThirdPartyAdapter(
    private val context: Context,
    private var accountInfo: AccountInfo?,
    private val thirdParties: List<LoginTypeInfo>,
    private val useHorizontalLayout: Boolean,
    private val actionType: Int = 2,
    private val isLaunch: Boolean = false,
    private val clickListener: ItemClickListener<LoginTypeInfo>? = null
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * All rows must be rebound because, for actionType 2, each row's bound state and label are
     * derived from this value during every bind.
     */
    fun setAccountInfo(accountInfo: AccountInfo?) {
        this.accountInfo = accountInfo

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view =
            LayoutInflater.from(context).inflate(if (useHorizontalLayout) R.layout.uc_main_third_party_horizontal_item else R.layout.uc_main_third_party_vertical_item, parent, false)
        return object : BaseViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The stub is the gap after a row, so only the last row hides it. With three entries, only
        // position 2 hides it. Both branches set visibility because holders are reused across
        // positions.
        if (position == itemCount - 1) {
            holder.getView<View>(R.id.stub)?.visibility = View.GONE
        } else {
            holder.getView<View>(R.id.stub)?.visibility = View.VISIBLE
        }

        val currentLoginType = thirdParties[position]

        // This is the default icon. Vertical rows with actionType 1 or 2 later replace it with an
        // unbound icon, while horizontal rows and other action types keep iconRes.
        holder.setImageSrc(
            currentLoginType.iconRes,
            R.id.ivIcon
        )

        // Horizontal rows take the icon size and the stub width from dimension resources, using
        // the smaller launch values when isLaunch is true. They keep the layout's own colours and
        // background.
        if (useHorizontalLayout) {
            val stub = holder.getView<View>(R.id.stub)
            val params = stub?.layoutParams
            if (isLaunch) {
                val iconSize = context.resources.getDimension(R.dimen.uc_login_dialog_third_list_icon_size).toInt()
                holder.setImageSize(iconSize, R.id.ivIcon)
                params?.apply {
                    width = context.resources.getDimension(R.dimen.uc_third_list_icon_horizontal_small_interval).toInt()
                }
            } else {
                val iconSize = context.resources.getDimension(R.dimen.uc_third_list_big_icon_size).toInt()
                holder.setImageSize(iconSize, R.id.ivIcon)
                params?.apply {
                    width = context.resources.getDimension(R.dimen.uc_third_list_icon_horizontal_interval).toInt()
                }
            }
        } else {
            // Vertical rows take their text colour and item background from the LoginTypeInfo,
            // using its launch variants when isLaunch is true.
            if (isLaunch) {
                holder.getView<TextView>(context.getWidgetId(StringFog.decrypt("", "")))?.setTextColor(
                    context.resources.getColorStateList(currentLoginType.launchNormalTextColor)
                )
                holder.itemView.setBackgroundResource(currentLoginType.launchNormalBackground)
            } else {
                holder.getView<TextView>(context.getWidgetId(StringFog.decrypt("", "")))?.setTextColor(
                    context.resources.getColorStateList(currentLoginType.normalTextColor)
                )
                holder.itemView.setBackgroundResource(currentLoginType.normalBackground)
            }
        }
        // 1: login, 2: bind, anything else: register
        when (actionType) {
            1 -> {
                holder.setText(currentLoginType.loginTextRes, context.getWidgetId(StringFog.decrypt("", "")))
                if (!useHorizontalLayout) {
                    if (isLaunch) {
                        holder.setImageSrc(
                            currentLoginType.launchUnBindIconRes,
                            R.id.ivIcon
                        )
                    } else {
                        holder.setImageSrc(
                            currentLoginType.unBindIconRes,
                            R.id.ivIcon
                        )
                    }
                }
            }
            2 -> {
                // A null accountInfo counts as not bound, so every row stays enabled and shows its
                // bind text.
                val bound = accountInfo?.hasBoundTo(currentLoginType.platform) ?: false
                if (!useHorizontalLayout) {
                    if (isLaunch) {
                        holder.setImageSrc(
                            currentLoginType.launchUnBindIconRes,
                            R.id.ivIcon
                        )
                    } else {
                        holder.setImageSrc(
                            currentLoginType.unBindIconRes,
                            R.id.ivIcon
                        )
                    }
                }
                // A bound row disables both the item and its label, and its text becomes the bound
                // string with the third-party name inserted by StringUtil.documentReplace. The
                // enabled branch sets the label back to enabled explicitly, because a reused
                // holder may still carry false from an earlier bind.
                holder.itemView.isEnabled = !bound
                if (holder.itemView.isEnabled) {
                    holder.getView<TextView>(context.getWidgetId(StringFog.decrypt("", "")))?.isEnabled = true
                    holder.setText(currentLoginType.bindTextRes, context.getWidgetId(StringFog.decrypt("", "")))
                } else {
                    holder.getView<TextView>(context.getWidgetId(StringFog.decrypt("", "")))?.isEnabled = false
                    holder.setText(
                        StringUtil.documentReplace(
                            getStringById(context, com.ixriza.sdk.resources.docs.R.string.sdk_uc_bound_btn_text),
                            accountInfo?.getThirdPartyName(currentLoginType.platform)
                        ),
                        context.getWidgetId(StringFog.decrypt("", ""))
                    )
                }
            }
            else -> {
                holder.setText(currentLoginType.registerTextRes, context.getWidgetId(StringFog.decrypt("", "")))
            }
        }

        // Every row gets a listener. Rows disabled by the bind branch do not turn touches into
        // clicks under standard View behaviour, so bound entries do not reach the listener.
        holder.itemView.setOnClickListener {
            clickListener?.onItemClicked(position, currentLoginType)
        }
    }

    /**
     * The row count comes from thirdParties, which is fixed at construction; only accountInfo can
     * change later.
     */
    override fun getItemCount(): Int {
        return thirdParties.size
    }
}
