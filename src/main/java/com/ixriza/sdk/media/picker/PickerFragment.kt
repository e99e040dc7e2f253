/*
 * Runs a fragment that opens a media picker and reports either the pick or a cancellation to
 * MediaManager.onMediaResult. onCreate registers launchers. These are either GetContent-style
 * launchers or photo-picker launchers, depending on useSystemPicker. On first creation it then
 * checks permission and launches the launcher that matches pickerType and the multi-choice
 * settings. A single result goes to onMediaSelected, which may hand it to CropHelper. A list goes
 * to onMultiMediaSelected. Empty or null results and errors go to finishCanceled. The
 * resultDelivered flag is shared by those three paths and onDestroy, so only the first outcome is
 * reported.
 */
package com.ixriza.sdk.media.picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageAndVideo
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.VideoOnly
import androidx.fragment.app.Fragment
import com.ixriza.sdk.component.permission.v2.IPermissionState
import com.ixriza.sdk.component.permission.v2.IxriZaPermission
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.FragmentUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.media.MediaManager
import com.ixriza.sdk.media.helper.CropHelper
import com.ixriza.sdk.media.picker.util.UriToPathUtils

internal class PickerFragment : Fragment() {

    companion object {
        private const val TAG = "PhotoPicker"
    }

    // picker type: 0 image, 1 video, otherwise image and video
    private val pickerType: Int by lazy { arguments?.getInt("PICKER_KEY", 2) ?: 2 }
    private val multiChoose: Boolean by lazy { arguments?.getBoolean("MULTI_KEY", false) ?: false }
    /**
     * Upper bound on returned items. It is passed to PickMultipleVisualMedia and also applied with
     * take in onMultiMediaSelected, because GetMultipleContents has no limit of its own.
     */
    private val maxChooseCount: Int by lazy { arguments?.getInt("MAX_SELECT_KEY", Int.MAX_VALUE) ?: Int.MAX_VALUE }
    private val isAndroidQ: Boolean by lazy { Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q }

    /**
     * use system picker when the GMS version is missing, below 25 or cannot be read, otherwise google picker
     */
    private val useSystemPicker: Boolean by lazy {
        tryCatchWithReturn {
            val gmsVersion = DeviceUtil.getGmsVersion(requireContext())
            Log.d(TAG, "useSystemPicker -->$gmsVersion")
            // Only the part before the first dot is compared. "24.3.1" gives 24, which selects the
            // system picker, and "25.0" gives 25, which selects the photo picker. Any result other
            // than false, including null, selects the system picker because of the != false check.
            TextUtils.isEmpty(gmsVersion) || gmsVersion!!.split(".").first().toInt() < 25
        } != false
    }
    private var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var pickMultipleMedia: ActivityResultLauncher<PickVisualMediaRequest>? = null
    private var picker: ActivityResultLauncher<String>? = null
    /**
     * Set by whichever of onMediaSelected, onMultiMediaSelected or finishCanceled runs first.
     * Later calls return early, so MediaManager gets one outcome per fragment instance.
     */
    private var resultDelivered = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate --> useSystemPicker: $useSystemPicker")

        tryCatch({
            // Registration happens here in onCreate because registerForActivityResult must be
            // called before the fragment is started, and the launchers must exist before
            // chooseMedia launches them.
            initMediaPickers()
            // A recreated fragment keeps the picker that is already open; its result comes back to
            // the launchers registered above.
            if (savedInstanceState == null) {
                requestPermissionAndChooseMedia()
            }
        }, {
            // finish with error
            finishCanceled()
        })
    }

    private fun initMediaPickers() {
        when {
            useSystemPicker -> initSystemPicker()
            else -> initGooglePicker()
        }
    }

    private fun initSystemPicker() {
        picker = when {
            // On the system path one launcher serves every pick method. A multi-choice session
            // therefore always returns a list here, even when maxChooseCount is 1.
            multiChoose -> registerForActivityResult(ActivityResultContracts.GetMultipleContents()) {
                handleMediaResult(it)
            }
            else -> registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) {
                    onMediaSelected(uri)
                } else {
                    // cancel without picking
                    finishCanceled()
                }
            }
        }
    }

    private fun initGooglePicker() {
        // A limit of 1 or less falls back to the single photo picker, since
        // PickMultipleVisualMedia requires a limit above 1. chooseMedia makes the same test, so it
        // launches the launcher registered here.
        if (multiChoose && maxChooseCount > 1) {
            pickMultipleMedia = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(maxChooseCount)) {
                Log.d(TAG, "media selected $context $it")
                handleMediaResult(it)
            }
        } else {
            pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) {
                Log.d(TAG, "media selected $context $it")
                when {
                    // A single pick in multi-choice mode is still reported as a one-element list,
                    // so the caller gets request code 68.
                    it != null && multiChoose -> {
                        onMultiMediaSelected(listOf(it))
                    }
                    it != null -> {
                        onMediaSelected(it)
                    }
                    else -> {
                        // cancel without picking
                        finishCanceled()
                    }
                }
            }
        }
    }

    /**
     * Shared by both list-returning launchers; an empty list means the user backed out without
     * picking.
     */
    private fun handleMediaResult(uris: List<Uri>) {
        Log.d(TAG, "pickFile --> $uris")
        when {
            uris.isNotEmpty() -> {
                onMultiMediaSelected(uris)
            }
            else -> {
                finishCanceled()
            }
        }
    }

    private fun requestPermissionAndChooseMedia() {
        when {
            isAndroidQ -> {
                // android q no need runtime permission
                chooseMedia()
            }
            else -> {
                // Below Android Q the picker opens only after all image permissions are granted; a
                // partial grant is treated the same as a denial.
                IxriZaPermission.requestImagePermission(requireActivity(), object : IPermissionState {
                    override fun onGrantedAll() {
                        Log.d(TAG, "onGrantedAll")
                        chooseMedia()
                    }

                    override fun onGrantedPartial() {
                        // finish with error
                        finishCanceled()
                    }

                    override fun onDenied(permissions: List<String>) {
                        Log.d(TAG, "onDenied")
                        // finish with error
                        finishCanceled()
                    }
                })
            }
        }
    }

    private fun onMediaSelected(uri: Uri) {
        if (resultDelivered) {
            return
        }

        // With CROP_KEY set, the URI goes to CropHelper instead of MediaManager. The result is
        // marked delivered before cropping starts.
        if (arguments?.getBoolean("CROP_KEY") == true) {
            resultDelivered = true
            CropHelper.getInstance().cropPicture(activity, uri)
        } else {
            resultDelivered = true
            // request code 51 for video, 17 for image
            MediaManager.onMediaResult(requireActivity() as Activity, if (1 == pickerType) 51 else 17, Activity.RESULT_OK, Intent().setData(uri))
        }
    }

    private fun onMultiMediaSelected(uris: List<Uri>) {
        if (resultDelivered) {
            return
        }
        // Items beyond maxChooseCount are dropped, so 5 URIs with maxChooseCount 3 give 3 entries.
        // On Android Q and later each entry is the URI string; below Q it is a file path from
        // UriToPathUtils.
        resultDelivered = true
        // request code 68 for multi choose
        MediaManager.onMediaResult(requireActivity() as Activity, 68, Activity.RESULT_OK, Intent().putStringArrayListExtra(
                "INTENT_EXTRA_MULTI_CHOOSE",
                ArrayList<String>(uris.take(maxChooseCount).map { if (isAndroidQ) it.toString() else UriToPathUtils.getPath(requireContext(), it) })))
    }

    private fun finishCanceled() {
        if (resultDelivered) {
            return
        }
        resultDelivered = true
        // Without an attached activity no cancel is sent, but the flag stays set and the fragment
        // is still removed.
        if (activity != null) {
            // The request code follows the same rule as the success paths: multi-choice gives 68,
            // otherwise video gives 51, otherwise 17. For example, multiChoose false with
            // pickerType 1 gives 51.
            MediaManager.onMediaResult(activity!!, if (multiChoose) 68 else if (1 == pickerType) 51 else 17, Activity.RESULT_CANCELED, Intent())
        }
        with(FragmentUtil) { this@PickerFragment.remove() }
    }

    override fun onDestroy() {
        if (!resultDelivered) {
            val currentActivity = activity
            // A configuration change is skipped because the recreated fragment registers its
            // launchers again and still receives the open picker's result. Any other destroy
            // before a result reports a cancel.
            if (currentActivity == null || !currentActivity.isChangingConfigurations) {
                finishCanceled()
            }
        }
        super.onDestroy()
    }

    private fun chooseMedia() {
        tryCatch({
            // Multi-choice launch methods are used only when maxChooseCount is above 1, matching
            // the test in initGooglePicker.
            when (pickerType) {
                0 -> {
                    when {
                        (multiChoose && maxChooseCount > 1) -> pickMultiplePhotos()
                        else -> pickPhoto()
                    }
                }
                1 -> {
                    when {
                        (multiChoose && maxChooseCount > 1) -> pickMultipleVideos()
                        else -> pickVideo()
                    }
                }
                else -> {
                    when {
                        (multiChoose && maxChooseCount > 1) -> pickMultipleMedia()
                        else -> pickMedia()
                    }
                }
            }
        }, {
            // finish with error
            finishCanceled()
        })
    }

    private fun pickPhoto() {
        when {
            // On the system path the argument is a MIME type filter, and picker is whichever of
            // GetContent or GetMultipleContents initSystemPicker registered.
            useSystemPicker -> picker?.launch("image/*")
            else -> pickMedia?.launch(PickVisualMediaRequest(ImageOnly))
        }
    }

    private fun pickVideo() {
        when {
            useSystemPicker -> picker?.launch("video/*")
            else -> pickMedia?.launch(PickVisualMediaRequest(VideoOnly))
        }
    }

    private fun pickMedia() {
        when {
            useSystemPicker -> picker?.launch("*/*")
            else -> pickMedia?.launch(PickVisualMediaRequest(ImageAndVideo))
        }
    }

    private fun pickMultiplePhotos() {
        when {
            useSystemPicker -> picker?.launch("image/*")
            else -> pickMultipleMedia?.launch(PickVisualMediaRequest(ImageOnly))
        }
    }

    private fun pickMultipleVideos() {
        when {
            useSystemPicker -> picker?.launch("video/*")
            else -> pickMultipleMedia?.launch(PickVisualMediaRequest(VideoOnly))
        }
    }

    private fun pickMultipleMedia() {
        when {
            useSystemPicker -> picker?.launch("*/*")
            else -> pickMultipleMedia?.launch(PickVisualMediaRequest(ImageAndVideo))
        }
    }
}
