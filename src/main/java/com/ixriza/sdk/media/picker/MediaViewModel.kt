/*
 * Loads pages of device images and videos from MediaStore, and asks for or checks the media
 * permissions they need. Results reach the UI only through NoStickyLiveData fields that are posted
 * from background coroutines. Permission outcomes from all request and check calls go through one
 * shared callback object into statusLiveData. Each load runs in viewModelScope on Dispatchers.IO
 * and uses a per-type page counter, so repeated calls with reload false read successive 50-row
 * windows, newest first. A call with reload true starts again from page 0.
 */
package com.ixriza.sdk.media.picker

import android.content.ContentResolver
import android.content.ContentUris
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixriza.sdk.component.permission.v2.IPermissionState
import com.ixriza.sdk.component.permission.v2.IxriZaPermission
import com.ixriza.sdk.cmp.ixriza.viewmodel.NoStickyLiveData
import com.ixriza.sdk.component.util.tryCatchFinally
import java.io.File
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MediaViewModel : ViewModel() {

    companion object {
        /**
         * Rows per query, and also the step used to turn a page number into an offset: page 3
         * gives offset 150.
         */
        private const val PAGE_LIMIT = 50
    }

    val statusLiveData: NoStickyLiveData<MediaPermission> by lazy { NoStickyLiveData() }

    /**
     * The Boolean is the reload flag of the call that produced the page, so an observer can tell a
     * first page from a later page. The list can be empty when a page holds no usable rows.
     */
    val videoLiveData: NoStickyLiveData<Pair<Boolean, LinkedList<MediaItem>>> by lazy { NoStickyLiveData() }
    val imageLiveData: NoStickyLiveData<Pair<Boolean, LinkedList<MediaItem>>> by lazy { NoStickyLiveData() }

    /**
     * Zero-based index of the next video page to read. Only loadVideoLimit reads or changes it.
     */
    private var currentVideoPage = 0
    private var currentImagePage = 0
    private val imageMutex = Mutex()
    private val videoMutex = Mutex()

    /**
     * Shared by every request and check call. It maps each outcome to one MediaPermission value
     * with postValue, so it can be called from any thread. onDenied ignores the list of denied
     * permissions.
     */
    private val permissionState: IPermissionState by lazy {
        object : IPermissionState {
            override fun onGrantedAll() {
                statusLiveData.postValue(MediaPermission.ALLOW_ALL)
            }

            override fun onGrantedPartial() {
                statusLiveData.postValue(MediaPermission.ALLOW_PARTIAL)
            }

            override fun onDenied(permissions: List<String>) {
                statusLiveData.postValue(MediaPermission.DISALLOW)
            }
        }
    }

    // type: 0 = images, 1 = videos, anything else = both
    fun requestPermission(activity: FragmentActivity, type: Int) {
        // Each type value picks a matching IxriZaPermission request. The result always arrives
        // asynchronously through permissionState, not as a return value.
        when (type) {
            0 -> {
                IxriZaPermission.requestImagePermission(activity, permissionState)
            }
            1 -> {
                IxriZaPermission.requestVideoPermission(activity, permissionState)
            }
            else -> {
                IxriZaPermission.requestMediaPermission(activity, permissionState)
            }
        }
    }

    /**
     * Uses the same type mapping as requestPermission and reports through the same statusLiveData.
     */
    fun checkPermission(activity: FragmentActivity, type: Int) {
        when (type) {
            0 -> {
                IxriZaPermission.checkImagePermission(activity, permissionState)
            }
            1 -> {
                IxriZaPermission.checkVideoPermission(activity, permissionState)
            }
            else -> {
                IxriZaPermission.checkMediaPermission(activity, permissionState)
            }
        }
    }

    /**
     * Builds the query-args Bundle for the ContentResolver.query overload used on API 26 and
     * later. It sorts by DATE_ADDED descending and applies limit and offset, so the database
     * returns only one page.
     */
    internal fun createSqlQueryBundle(limitCount: Int, offset: Int): Bundle {
        val b = Bundle()
        b.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
        b.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.MediaColumns.DATE_ADDED))
        b.putInt(ContentResolver.QUERY_ARG_LIMIT, limitCount)
        b.putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
        return b
    }

    private fun loadImageLimit(contentResolver: ContentResolver, reload: Boolean) {
        // The page counter is read and changed inside the IO coroutine, not on the calling thread.
        viewModelScope.launch(Dispatchers.IO) { imageMutex.withLock {
            if (reload) {
                currentImagePage = 0
            }
            // Used only before API 26, where paging has to be written into the sortOrder string.
            // For example, page 2 gives "date_added DESC limit 50 offset 100".
            val limitClause = "date_added DESC limit $PAGE_LIMIT offset ${currentImagePage * PAGE_LIMIT}"
            val projection = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT
            )
            // From API 29, the external volume URI is built explicitly. Older releases use the
            // fixed EXTERNAL_CONTENT_URI constant.
            val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            val list = LinkedList<MediaItem>()
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                contentResolver.query(contentUri, projection, createSqlQueryBundle(PAGE_LIMIT, currentImagePage * PAGE_LIMIT), null)
            } else {
                contentResolver.query(contentUri, projection, null, null, limitClause)
            }
            // A null cursor posts nothing and leaves currentImagePage unchanged.
            cursor?.use {
                tryCatchFinally({
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val mimeTypeColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)
                    val sizeColumn = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                    while (it.moveToNext()) {
                        val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        val size = it.getLong(sizeColumn)
                        // Skips rows whose stored size is 0 or whose DATA path no longer points to
                        // an existing file. Because of this, a page can hold fewer than 50 items.
                        if (size > 0 && File(path).exists()) {
                            // 通过 MIME_TYPE 确固文件类型
                            val mimeType = it.getString(mimeTypeColumn)
                            // Item URIs come from the same content URI as the query with the row
                            // _ID appended, for example id 42 gives ".../42".
                            val uri = ContentUris.withAppendedId(contentUri, it.getLong(idColumn))
                            list += MediaItem(uri, mimeType)
                        }
                    }
                    // 返回数据
                    imageLiveData.postValue(Pair(reload, list))
                }, finalBlock = {
                    currentImagePage++
                    it.close()
                })
            }
        } }
    }

    /**
     * Mirrors loadImageLimit for videos, using currentVideoPage and videoLiveData. The video
     * projection does not include width or height.
     */
    private fun loadVideoLimit(contentResolver: ContentResolver, reload: Boolean) {
        viewModelScope.launch(Dispatchers.IO) { videoMutex.withLock {
            if (reload) {
                currentVideoPage = 0
            }
            val limitClause = "date_added DESC limit $PAGE_LIMIT offset ${currentVideoPage * PAGE_LIMIT}"
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DATA)
            val contentUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL)
            } else {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            val list = LinkedList<MediaItem>()
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Uses the same paging as the image path: the offset is currentVideoPage × 50.
                contentResolver.query(contentUri, projection, createSqlQueryBundle(PAGE_LIMIT, currentVideoPage * PAGE_LIMIT), null)
            } else {
                contentResolver.query(contentUri, projection, null, null, limitClause)
            }
            cursor?.use {
                tryCatchFinally({
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val mimeTypeColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)
                    val sizeColumn = it.getColumnIndex(MediaStore.Video.Media.SIZE)
                    while (it.moveToNext()) {
                        val path = it.getString(it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
                        val size = it.getLong(sizeColumn)
                        // Uses the same filter as for images: a zero size or a missing file drops
                        // the row.
                        if (size > 0 && File(path).exists()) {
                            // 通过 MIME_TYPE 确固文件类型
                            val mimeType = it.getString(mimeTypeColumn)
                            val uri = ContentUris.withAppendedId(contentUri, it.getLong(idColumn))
                            list += MediaItem(uri, mimeType)
                        }
                    }
                    // 返回数据
                    videoLiveData.postValue(Pair(reload, list))
                }, finalBlock = {
                    currentVideoPage++
                    it.close()
                })
            }
        } }
    }

    /**
     * pickerType 0 loads images and 1 loads videos. Any other value starts both loads as separate
     * coroutines, which post to their own LiveData in no fixed order. Because reload defaults to
     * true, a plain call restarts from the newest items.
     */
    fun loadMedia(contentResolver: ContentResolver, pickerType: Int, reload: Boolean = true) {
        when (pickerType) {
            0 -> {
                loadImageLimit(contentResolver, reload)
            }
            1 -> {
                loadVideoLimit(contentResolver, reload)
            }
            else -> {
                loadImageLimit(contentResolver, reload)
                loadVideoLimit(contentResolver, reload)
            }
        }
    }

}
