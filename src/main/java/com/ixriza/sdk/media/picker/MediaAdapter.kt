/*
 * Shows media thumbnails in a RecyclerView with a limit on how many can be selected. Images and
 * videos are kept in separate insertion-ordered sets. Each update rebuilds mediaList as all images
 * followed by all videos and returns it. Binding sizes each cell as a square, loads the thumbnail
 * with Glide and shows a video's duration. It also masks each cell as selected or, once maxCount
 * items are chosen, as unselectable. A click toggles the item's selection and reports it through
 * the registered IItemClick.
 */
package com.ixriza.sdk.media.picker

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.media.R
import java.util.LinkedHashSet
import java.util.LinkedList

internal class MediaAdapter(
    private val context: Context,
    private val imageSize: Int,
    private val multi: Boolean,
    private val maxCount: Int = Int.MAX_VALUE,
) : RecyclerView.Adapter<MediaAdapter.ViewHolder>() {

    private var iItemClick: IItemClick? = null
    /**
     * Flattened view of imageList followed by videoList; adapter positions index into this list.
     */
    private var mediaList = LinkedList<MediaItem>()

    /**
     * Both sets drop items equal to ones already held, so appended duplicates add no rows.
     */
    private val imageList = LinkedHashSet<MediaItem>()
    private val videoList = LinkedHashSet<MediaItem>()

    fun updateImage(reload: Boolean, imageList: LinkedList<MediaItem>): List<MediaItem> {
        with(this.imageList) {
            if (reload) {
                clear()
                addAll(imageList)
                mediaList = LinkedList(toMutableList() + videoList.toMutableList())
                notifyDataSetChanged()
            } else {
                // Size is taken before appending, so only new items are announced: 10 images plus
                // 4 new ones gives an insert at 10 of 4 rows.
                val size = size
                addAll(imageList)
                mediaList = LinkedList(toMutableList() + videoList.toMutableList())
                notifyItemRangeInserted(size, this.size - size)
            }
            return mediaList
        }
    }

    fun updateVideo(reload: Boolean, videoList: LinkedList<MediaItem>): List<MediaItem> {
        with(this.videoList) {
            if (reload) {
                clear()
                addAll(videoList)
                mediaList = LinkedList(imageList.toMutableList() + toMutableList())
                notifyDataSetChanged()
            } else {
                val size = size
                addAll(videoList)
                mediaList = LinkedList(imageList.toMutableList() + toMutableList())
                // Videos follow all images in mediaList.
                notifyItemRangeInserted(imageList.size + size, this.size - size)
            }
            return mediaList
        }
    }

    fun registerItemClickListener(iItemClick: IItemClick) {
        this.iItemClick = iItemClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_media,
                parent, false
            )
        )
    }

    override fun getItemCount() = mediaList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mask.layoutParams.width = imageSize
        holder.mask.layoutParams.height = imageSize
        holder.imageView.layoutParams.width = imageSize
        holder.imageView.layoutParams.height = imageSize
        val item = mediaList[position]
        // The override makes Glide decode the image at the cell size rather than at the source
        // size.
        val requestOption = RequestOptions()
            .override(imageSize, imageSize)
        Glide.with(context)
            .load(item.uri)
            .apply(requestOption)
            .into(holder.imageView)
        if (item.type.startsWith("video")) {
            holder.duration.text = getVideoDuration(item.uri)
        } else {
            holder.duration.text = ""
        }
        holder.imageView.setOnClickListener {
            // Counts selections across both images and videos before the toggle.
            var selectedCount = 0
            for (it in mediaList) {
                if (it.selected) {
                    selectedCount++
                }
            }
            // Deselecting is always allowed; selecting is allowed only while fewer than maxCount
            // items are chosen.
            if (item.selected || (!item.selected && selectedCount < maxCount)) {
                item.selected = !item.selected
                // Uses the count from before the toggle. With maxCount 9 and 7 selected, the
                // difference is 2, so only this cell refreshes. At 8, the click fills the limit,
                // and at 9 it frees a slot. Either way every unselected cell's mask changes, so
                // all cells rebind.
                if (maxCount - selectedCount > 1) {
                    notifyItemChanged(holder.adapterPosition) // 剩余可选数量充足时，只更新当前点击的item
                } else {
                    notifyDataSetChanged() // 是否已选满可能变化，刷新所有item
                }
                // Called after the toggle, so item.selected already holds the new state.
                iItemClick?.onClick(item)
            }
        }
        if (item.selected) {
            holder.chooseIv.visibility = View.VISIBLE
            holder.mask.visibility = View.VISIBLE
            holder.mask.setBackgroundColor(
                ContextCompat.getColor(
                    holder.mask.context,
                    R.color.picker_selected_bg
                )
            )
        } else {
            holder.chooseIv.visibility = View.GONE
            // Recounted on each bind, so every unselected cell costs a full pass over mediaList.
            var selectedCount = 0
            for (it in mediaList) {
                if (it.selected) {
                    selectedCount++
                }
            }
            if (selectedCount >= maxCount) { // 不能选择更多了
                holder.mask.visibility = View.VISIBLE
                holder.mask.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.mask.context,
                        R.color.picker_forbid_select_bg
                    )
                )
            } else {
                holder.mask.visibility = View.GONE
            }
        }
    }

    /**
     * Formats the duration as minutes:seconds with no zero padding, so 65000 ms gives "1:5".
     * Missing duration metadata gives "0:0", and a null from tryCatchWithReturn gives "0".
     */
    private fun getVideoDuration(uri: Uri): String {
        return tryCatchWithReturn({
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(context, uri)
                (retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                    ?: "0").toLong().let { duration ->
                    "${duration / 1000 / 60}:${duration / 1000 % 60}"
                }
            } finally {
                // Released in finally, so the retriever is freed even when reading the metadata
                // fails.
                retriever.release()
            }
        }) ?: "0"
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! means item_media must contain all four of these ids.
         */
        val imageView: ImageView = view.findViewById<ImageView>(R.id.imageView)!!
        val duration: TextView = view.findViewById<TextView>(R.id.duration)!!
        val chooseIv: ImageView = view.findViewById<ImageView>(R.id.chooseIv)!!
        val mask: View = view.findViewById<View>(R.id.mask)!!
    }

    interface IItemClick {
        fun onClick(item: MediaItem)
    }
}
