/*
 * Coordinates picture and video selection for callers. Each public entry point validates its
 * arguments, claims a process-wide request slot, then launches a picker fragment, the camera or a
 * crop step. Results come back through onMediaResult, which routes by request code, removes the
 * pending request from its slot and invokes the stored callback. Picture and video requests use
 * separate slots, each guarded by its own lock. One request of each kind may be pending, and a
 * second of the same kind is refused with an error. Camera-and-crop requests pass through two
 * results: the camera result first, then the UCrop result.
 */
package com.ixriza.sdk.media;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.FragmentUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.media.callback.IVideoSelectCallback;
import com.ixriza.sdk.media.callback.OnPictureSelectCallback;
import com.ixriza.sdk.media.callback.OnVideoCompressCallback;
import com.ixriza.sdk.media.helper.CaptureHelper;
import com.ixriza.sdk.media.helper.CropHelper;
import com.ixriza.sdk.media.helper.VideoPickerHelper;
import com.ixriza.sdk.media.util.MediaUtils;
import com.yalantis.ucrop.UCrop;

import java.util.List;

public class MediaManager {

    /**
     * Guards the four picture fields below; every read or write of them happens inside a block
     * synchronized on this object.
     */
    private static final Object PICTURE_REQUEST_LOCK = new Object();

    /**
     * NONE marks the picture slot as free; any other value means one request is pending, and
     * further registrations return false until it is taken.
     */
    private static PictureRequestType pictureRequestType = PictureRequestType.NONE;
    /**
     * Stored with the request and copied into snapshots; onMediaResult routes on its own
     * requestCode argument, not on this field.
     */
    private static int pictureRequestCode = 0;
    /**
     * Cleared on register and on take; set only after a camera result yields a file Uri, so the
     * raw-capture branch can hand that Uri to the caller.
     */
    private static Uri pictureSourceUri = null;
    /**
     * Callback for the pending picture request; nulled when the request is taken, so the slot
     * cannot deliver to it twice.
     */
    private static OnPictureSelectCallback pictureSelectCallback = null;

    /**
     * Guards the video slot fields below, independently of the picture lock.
     */
    private static final Object VIDEO_REQUEST_LOCK = new Object();

    /**
     * NONE means no video request is pending; COMPRESS and CHOOSE decide which of the two
     * callbacks below handleVideoResult uses.
     */
    private static VideoRequestType videoRequestType = VideoRequestType.NONE;
    /**
     * At most one of this and videoSelectCallback is non-null, since each register method nulls
     * the other.
     */
    private static OnVideoCompressCallback videoCompressCallback = null;
    private static IVideoSelectCallback videoSelectCallback = null;

    /**
     * 从相册选择头像并裁剪
     *
     * @param activity
     */
    public static void pickAvatar(Activity activity, @NonNull OnPictureSelectCallback pictureSelectCallback) {
        // checkActivity returns true for a null activity, so this rejects a missing activity or
        // callback; onError(-1) is sent only when there is a callback to receive it.
        if (checkActivity(activity) || pictureSelectCallback == null) {
            Log.e("MediaManager","activity || callback == null");
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onError(-1);
            }
            return;
        }

        // The picker is shown as a fragment, so other activity types are refused before the slot
        // is claimed and nothing needs undoing.
        if (!(activity instanceof FragmentActivity)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Claims the slot with request code 17; if another picture request is pending, the caller
        // gets -1 and the pending request is left untouched.
        if (!registerPictureRequest(PictureRequestType.PICK_CROP, 17, pictureSelectCallback)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // A failure while showing the fragment releases the slot through
        // notifyPictureErrorCallback, which also delivers -1; otherwise the slot would stay
        // PICK_CROP and every later registration would return false.
        try {
            Bundle args = new Bundle();
            args.putInt("PICKER_KEY", 0);
            // CROP_KEY true is the only difference from pickImage, which sends false; both
            // register request code 17.
            args.putBoolean("CROP_KEY", true);
            FragmentUtil.INSTANCE.showFragment((FragmentActivity) activity , "com.ixriza.sdk.media.picker.PickerFragment", "PickerFragment", args);
        } catch (Throwable e) {
            notifyPictureErrorCallback(PictureRequestType.PICK_CROP, -1);
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 从相册选择单张图片
     *
     * @param activity
     */
    public static void pickImage(Activity activity, @NonNull OnPictureSelectCallback pictureSelectCallback) {
        if (checkActivity(activity) || pictureSelectCallback == null) {
            Log.e("MediaManager","activity || callback == null");
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onError(-1);
            }
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Shares request code 17 with pickAvatar; the result branch accepts either PICK_IMAGE or
        // PICK_CROP and returns data.getData() directly.
        if (!registerPictureRequest(PictureRequestType.PICK_IMAGE, 17, pictureSelectCallback)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        try {
            Bundle args = new Bundle();
            args.putInt("PICKER_KEY", 0);
            args.putBoolean("CROP_KEY", false);
            FragmentUtil.INSTANCE.showFragment((FragmentActivity) activity , "com.ixriza.sdk.media.picker.PickerFragment", "PickerFragment", args);
        } catch (Throwable e) {
            notifyPictureErrorCallback(PictureRequestType.PICK_IMAGE, -1);
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 从相册多选图片
     * @param maxSelectCount
     * @param activity
     * @param pictureSelectCallback
     */
    public static void pickImages(int maxSelectCount,Activity activity, @NonNull OnPictureSelectCallback pictureSelectCallback) {
        if (checkActivity(activity)  || pictureSelectCallback == null) {
            Log.e("MediaManager","activity || callback == null");
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onError(-1);
            }
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Uses request code 68; its result is read from the INTENT_EXTRA_MULTI_CHOOSE string list
        // rather than from data.getData().
        if (!registerPictureRequest(PictureRequestType.PICK_MULTI, 68, pictureSelectCallback)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        try {
            Bundle args = new Bundle();
            args.putInt("PICKER_KEY", 0);
            args.putBoolean("CROP_KEY", false);
            // MULTI_KEY and MAX_SELECT_KEY are added on top of the single-pick keys;
            // maxSelectCount is forwarded as given.
            args.putBoolean("MULTI_KEY", true);
            args.putInt("MAX_SELECT_KEY", maxSelectCount);
            FragmentUtil.INSTANCE.showFragment((FragmentActivity) activity , "com.ixriza.sdk.media.picker.PickerFragment", "PickerFragment", args);
        } catch (Throwable e) {
            notifyPictureErrorCallback(PictureRequestType.PICK_MULTI, -1);
            IxriZaLogger.logError("common", e);
        }

    }

    /**
     * 拍照并裁剪头像
     *
     * @param activity
     */
    public static void captureAvatar(Activity activity, @NonNull OnPictureSelectCallback pictureSelectCallback) {
        if (checkActivity(activity)  || pictureSelectCallback == null) {
            Log.e("MediaManager","activity || callback == null");
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onError(-1);
            }
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Code 34 starts the two-step flow: the camera result is handled under 34 without clearing
        // the slot, then CropHelper runs and the slot is taken in the UCrop.REQUEST_CROP branch.
        if (!registerPictureRequest(PictureRequestType.CAPTURE_CROP, 34, pictureSelectCallback)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        try {
            // Errors that CaptureHelper reports through the adapter release the slot only while it
            // still holds CAPTURE_CROP.
            CaptureHelper.getInstance().onOpenCapture(activity , createCaptureErrorCallback(PictureRequestType.CAPTURE_CROP));
        } catch (Throwable e) {
            notifyPictureErrorCallback(PictureRequestType.CAPTURE_CROP, -1);
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 拍照获取高清大图
     * @param activity
     * @param pictureSelectCallback
     */
    public static void capturePhoto(Activity activity, @NonNull OnPictureSelectCallback pictureSelectCallback) {
        if (checkActivity(activity)  || pictureSelectCallback == null) {
            Log.e("MediaManager","activity || callback == null");
            if (pictureSelectCallback != null) {
                pictureSelectCallback.onError(-1);
            }
            return;
        }

        if (!(activity instanceof FragmentActivity)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Code 85 is both stored in the slot and passed to onOpenCapture; the 85 branch of
        // onMediaResult returns the captured Uri without a crop step.
        if (!registerPictureRequest(PictureRequestType.CAPTURE_RAW, 85, pictureSelectCallback)) {
            pictureSelectCallback.onError(-1);
            return;
        }

        // Cleanup happens only on this raw-capture path, after registration and before the camera
        // opens.
        CaptureHelper.getInstance().cleanupExpiredSandboxPictures(activity);

        try {
            CaptureHelper.getInstance().onOpenCapture(activity, createCaptureErrorCallback(PictureRequestType.CAPTURE_RAW), 85);
        } catch (Throwable e) {
            notifyPictureErrorCallback(PictureRequestType.CAPTURE_RAW, -1);
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 开放选择视频接口
     * @param activity
     * @param videoCompressCallback
     */
    public static void pickVideo(Activity activity , @NonNull OnVideoCompressCallback videoCompressCallback){
        // Without a callback there is no way to report failure, so this only logs.
        if (videoCompressCallback == null){
            Log.e("MediaManager","activity || callback == null");
            return;
        }

        // A null activity also fails the instanceof test, so no separate null check is needed for
        // it.
        if (!(activity instanceof FragmentActivity)) {
            videoCompressCallback.onError(-1);
            return;
        }

        // Only one video request may be pending, whether COMPRESS or CHOOSE; a busy slot yields
        // onError(-1).
        if (!registerVideoCompressRequest(videoCompressCallback)) {
            videoCompressCallback.onError(-1);
            return;
        }

        try {
            Bundle args = new Bundle();
            // Both video entry points send PICKER_KEY 1; whether compression checks run is decided
            // later from the slot's type in handleVideoResult.
            args.putInt("PICKER_KEY" , 1);
            FragmentUtil.INSTANCE.showFragment((FragmentActivity) activity , "com.ixriza.sdk.media.picker.PickerFragment", "PickerFragment", args);
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            // Takes the slot only if it is still COMPRESS, so the error reaches this request's
            // callback and the slot is freed for later calls.
            VideoRequest request = takeVideoRequest(VideoRequestType.COMPRESS);
            if (request != null && request.compressCallback != null) {
                request.compressCallback.onError(-1);
            }
        }
    }

    /**
     * 开放选择视频接口，不压缩，直接返回视频 Uri
     * @param activity
     * @param videoSelectCallback
     */
    public static void pickVideoForChoose(
            Activity activity,
            @NonNull IVideoSelectCallback videoSelectCallback
    ) {
        if (videoSelectCallback == null) {
            Log.e("MediaManager", "pickVideoForChoose: callback is null");
            return;
        }

        // Errors on this path use a string code and a message instead of the integer codes of the
        // compress path.
        if (!(activity instanceof FragmentActivity)) {
            videoSelectCallback.onError(
                    "READ_VIDEO_FAILED",
                    "activity must be FragmentActivity"
            );
            return;
        }

        // Fails if any video request is pending, including a compress one.
        if (!registerVideoSelectRequest(videoSelectCallback)) {
            videoSelectCallback.onError(
                    "READ_VIDEO_FAILED",
                    "video picker is busy"
            );
            return;
        }

        try {
            Bundle args = new Bundle();
            args.putInt("PICKER_KEY", 1);
            FragmentUtil.INSTANCE.showFragment(
                    (FragmentActivity) activity,
                    "com.ixriza.sdk.media.picker.PickerFragment",
                    "PickerFragment",
                    args
            );
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
            String message = e.getMessage();
            // A null exception message is sent as an empty string, so the callback receives a
            // non-null message here.
            VideoRequest request = takeVideoRequest(VideoRequestType.CHOOSE);
            if (request != null && request.selectCallback != null) {
                request.selectCallback.onError(
                        "READ_VIDEO_FAILED",
                        message == null ? "" : message
                );
            }
        }
    }

    /**
     * The host must call this with activity results. Each request-code branch takes or inspects
     * the picture or video slot and invokes its callback. A result with no matching pending
     * request is ignored, and any exception, including one thrown by a callback, is logged and
     * swallowed.
     */
    public static void onMediaResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 17) {
                // Accepts either PICK_CROP or PICK_IMAGE, since both register code 17; the slot is
                // cleared before the callback runs.
                PictureRequest request = takePickPictureRequest();
                if (request == null || request.callback == null) {
                    return;
                }
                // Success needs RESULT_OK and a non-null data Uri; any other outcome, cancellation
                // included, reports 1008.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    request.callback.OnCropSuccess(data.getData());
                } else {
                    request.callback.onError(1008);
                }
            } else if (requestCode == 68) {
                // Only a PICK_MULTI request is taken here; a pending request of another type is
                // left in the slot.
                PictureRequest request = takePictureRequest(PictureRequestType.PICK_MULTI);
                if (request == null || request.callback == null) {
                    return;
                }
                List<String> pickImages = null;
                if (data != null) {
                    pickImages = data.getStringArrayListExtra("INTENT_EXTRA_MULTI_CHOOSE");
                }
                // An empty list counts as failure: RESULT_OK with zero paths still reports 1008.
                if (resultCode == Activity.RESULT_OK && pickImages != null && !pickImages.isEmpty()) {
                    request.callback.onMultiSelected(pickImages);
                } else {
                    request.callback.onError(1008);
                }
            } else if (requestCode == 34) {
                // Peeks without clearing, because on success the same request must survive until
                // the UCrop result; the type check keeps a stray 34 from touching a different
                // pending request.
                PictureRequest request = getPictureRequest();
                if (request == null || request.callback == null ||
                        request.type != PictureRequestType.CAPTURE_CROP) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = CaptureHelper.getInstance().onCameraResult();
                    if (uri != null) {
                        // Stored in the slot before cropping, so the snapshot taken later carries
                        // the camera Uri.
                        setPictureSourceUri(uri);
                        try {
                            // A crop launch failure releases the slot with 1002; a successful
                            // launch leaves the slot held for the UCrop.REQUEST_CROP branch.
                            CropHelper.getInstance().cropPicture(activity, uri);
                        } catch (Throwable e) {
                            notifyPictureErrorCallback(PictureRequestType.CAPTURE_CROP,
                                    1002);
                            IxriZaLogger.logError("common", e);
                        }
                    } else {
                        // A null camera Uri ends the request with -1.
                        notifyPictureErrorCallback(PictureRequestType.CAPTURE_CROP, -1);
                    }
                } else { //RESULT_CANCEL
                    CaptureHelper.getInstance().deleteCameraUri(activity);
                    notifyPictureErrorCallback(
                            PictureRequestType.CAPTURE_CROP,
                            1008
                    );
                }
            } else if (requestCode == 85) {
                // Same peek-then-check as the 34 branch, here requiring CAPTURE_RAW.
                PictureRequest request = getPictureRequest();
                if (request == null || request.callback == null ||
                        request.type != PictureRequestType.CAPTURE_RAW) {
                    return;
                }

                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = CaptureHelper.getInstance().onCameraResult();
                    if (uri != null) {
                        // The Uri is written into the slot and the request is taken right after,
                        // so capturedRequest.sourceUri equals uri and the slot is free before
                        // OnCropSuccess runs.
                        setPictureSourceUri(uri);
                        PictureRequest capturedRequest = takePictureRequest(PictureRequestType.CAPTURE_RAW);
                        if (capturedRequest != null && capturedRequest.callback != null) {
                            capturedRequest.callback.OnCropSuccess(capturedRequest.sourceUri);
                        }
                    } else {
                        notifyPictureErrorCallback(PictureRequestType.CAPTURE_RAW,
                                -1);
                    }
                } else {
                    CaptureHelper.getInstance().deleteCameraUri(activity);
                    notifyPictureErrorCallback(PictureRequestType.CAPTURE_RAW,
                            1008);
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // Tries CAPTURE_CROP first, then PICK_CROP; only these two types are released by a
                // crop result, and if neither is pending the result is ignored.
                PictureRequest request = takePictureRequest(PictureRequestType.CAPTURE_CROP);
                if (request == null) {
                    request = takePictureRequest(PictureRequestType.PICK_CROP);
                }
                if (request == null || request.callback == null) {
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK, a missing intent or a missing output Uri reports -1 instead
                    // of success.
                    final Uri uri = data == null ? null : UCrop.getOutput(data);
                    if (uri != null) {
                        request.callback.OnCropSuccess(uri);
                    } else {
                        request.callback.onError(
                                -1
                        );
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // UCrop.RESULT_ERROR reports 1002 first and only then logs the error carried
                    // in the intent, if there is one.
                    request.callback.onError(
                            1002
                    );
                    if (data != null) {
                        Throwable e = UCrop.getError(data);
                        if (e != null) {
                            IxriZaLogger.logError("common", e);
                        }
                    }
                } else {
                    // Any other result code, such as a cancel, reports 1008.
                    request.callback.onError(
                            1008
                    );
                }
            } else if (requestCode == 51) {
                // handleVideoResult takes the video slot whatever its type.
                handleVideoResult(activity, resultCode, data);
            }
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * Releases whatever picture request is pending, regardless of its type, and reports code to
     * it.
     */
    private static void notifySubmitAvatarErrorCallback(int code) {
        notifyPictureErrorCallback(code);
    }

    /**
     * 检测是否空
     *
     * @param activity
     * @return
     */
    public static boolean checkActivity(Activity activity) {
        return activity == null;
    }

    /**
     * Atomically claims the picture slot. If any request is pending, it returns false and changes
     * nothing. Otherwise it stores the type, code and callback and clears any leftover source Uri.
     */
    private static boolean registerPictureRequest(
            PictureRequestType type,
            int requestCode,
            @NonNull OnPictureSelectCallback callback
    ) {
        synchronized (PICTURE_REQUEST_LOCK) {
            if (pictureRequestType != PictureRequestType.NONE) {
                return false;
            }
            pictureRequestType = type;
            pictureRequestCode = requestCode;
            pictureSourceUri = null;
            pictureSelectCallback = callback;
            return true;
        }
    }

    @Nullable
    private static PictureRequest getPictureRequest() {
        synchronized (PICTURE_REQUEST_LOCK) {
            if (pictureRequestType == PictureRequestType.NONE) {
                return null;
            }
            return new PictureRequest(
                    pictureRequestType,
                    pictureRequestCode,
                    pictureSourceUri,
                    pictureSelectCallback
            );
        }
    }

    @Nullable
    private static PictureRequest takePictureRequest(PictureRequestType requiredType) {
        synchronized (PICTURE_REQUEST_LOCK) {
            if (pictureRequestType != requiredType) {
                return null;
            }
            return takePictureRequestLocked();
        }
    }

    @Nullable
    private static PictureRequest takePictureRequest() {
        synchronized (PICTURE_REQUEST_LOCK) {
            if (pictureRequestType == PictureRequestType.NONE) {
                return null;
            }
            return takePictureRequestLocked();
        }
    }

    @NonNull
    private static PictureRequest takePictureRequestLocked() {
        PictureRequest request = new PictureRequest(
                pictureRequestType,
                pictureRequestCode,
                pictureSourceUri,
                pictureSelectCallback
        );
        pictureRequestType = PictureRequestType.NONE;
        pictureRequestCode = 0;
        pictureSourceUri = null;
        pictureSelectCallback = null;
        return request;
    }

    /**
     * Updates only the Uri and does not check that a request is pending.
     */
    private static void setPictureSourceUri(Uri uri) {
        synchronized (PICTURE_REQUEST_LOCK) {
            pictureSourceUri = uri;
        }
    }

    @Nullable
    private static PictureRequest takePickPictureRequest() {
        synchronized (PICTURE_REQUEST_LOCK) {
            if (pictureRequestType != PictureRequestType.PICK_CROP &&
                    pictureRequestType != PictureRequestType.PICK_IMAGE) {
                return null;
            }
            return takePictureRequestLocked();
        }
    }

    /**
     * Delivers code only if a request of requiredType is still pending, removing it first. If the
     * slot was already taken or holds another type, nothing is called, so one request is never
     * told of another's failure.
     */
    private static void notifyPictureErrorCallback(PictureRequestType requiredType, int code) {
        PictureRequest request = takePictureRequest(requiredType);
        if (request != null && request.callback != null) {
            request.callback.onError(code);
        }
    }

    /**
     * Same as the typed variant, but takes any pending request.
     */
    private static void notifyPictureErrorCallback(int code) {
        PictureRequest request = takePictureRequest();
        if (request != null && request.callback != null) {
            request.callback.onError(code);
        }
    }

    /**
     * Adapter handed to CaptureHelper. Only onError acts, forwarding to the typed notify so the
     * slot is freed if it still holds type. Success arrives through onMediaResult, so the other
     * two methods are empty.
     */
    private static OnPictureSelectCallback createCaptureErrorCallback(PictureRequestType type) {
        return new OnPictureSelectCallback() {
            @Override
            public void OnCropSuccess(Uri uri) {

            }

            @Override
            public void onError(int code) {
                notifyPictureErrorCallback(type, code);
            }

            @Override
            public void onMultiSelected(List<String> strings) {

            }
        };
    }

    /**
     * Claims the video slot for COMPRESS and nulls the select callback; returns false if any video
     * request is pending.
     */
    private static boolean registerVideoCompressRequest(
            @NonNull OnVideoCompressCallback callback
    ) {
        synchronized (VIDEO_REQUEST_LOCK) {
            if (videoRequestType != VideoRequestType.NONE) {
                return false;
            }
            videoRequestType = VideoRequestType.COMPRESS;
            videoCompressCallback = callback;
            videoSelectCallback = null;
            return true;
        }
    }

    /**
     * Mirror of the compress registration, for CHOOSE.
     */
    private static boolean registerVideoSelectRequest(
            @NonNull IVideoSelectCallback callback
    ) {
        synchronized (VIDEO_REQUEST_LOCK) {
            if (videoRequestType != VideoRequestType.NONE) {
                return false;
            }
            videoRequestType = VideoRequestType.CHOOSE;
            videoSelectCallback = callback;
            videoCompressCallback = null;
            return true;
        }
    }

    @Nullable
    private static VideoRequest takeVideoRequest(VideoRequestType requiredType) {
        synchronized (VIDEO_REQUEST_LOCK) {
            if (videoRequestType != requiredType) {
                return null;
            }
            VideoRequest request = new VideoRequest(
                    videoRequestType,
                    videoCompressCallback,
                    videoSelectCallback
            );
            videoRequestType = VideoRequestType.NONE;
            videoCompressCallback = null;
            videoSelectCallback = null;
            return request;
        }
    }

    @Nullable
    private static VideoRequest takeVideoRequest() {
        synchronized (VIDEO_REQUEST_LOCK) {
            if (videoRequestType == VideoRequestType.NONE) {
                return null;
            }
            VideoRequest request = new VideoRequest(
                    videoRequestType,
                    videoCompressCallback,
                    videoSelectCallback
            );
            videoRequestType = VideoRequestType.NONE;
            videoCompressCallback = null;
            videoSelectCallback = null;
            return request;
        }
    }

    /**
     * Frees the video slot first, then reports to the callback matching the taken type. CHOOSE
     * gets a cancel, an error or the selected Uri. COMPRESS gets an error code, or goes through
     * checkVideo and then VideoPickerHelper.
     */
    private static void handleVideoResult(Activity activity, int resultCode, @Nullable Intent data) {
        VideoRequest request = takeVideoRequest();
        if (request == null) {
            return;
        }

        // On a non-OK result, CHOOSE calls onCancel and COMPRESS reports 1008.
        if (resultCode != Activity.RESULT_OK) {
            if (request.type == VideoRequestType.CHOOSE && request.selectCallback != null) {
                request.selectCallback.onCancel();
            } else if (request.compressCallback != null) {
                request.compressCallback.onError(1008);
            }
            return;
        }

        // A missing Uri gives CHOOSE a READ_VIDEO_FAILED with an empty message and gives COMPRESS
        // code 1006.
        Uri fileUri = data == null ? null : data.getData();
        if (fileUri == null) {
            if (request.type == VideoRequestType.CHOOSE && request.selectCallback != null) {
                request.selectCallback.onError(
                        "READ_VIDEO_FAILED",
                        ""
                );
            } else if (request.compressCallback != null) {
                request.compressCallback.onError(1006);
            }
            return;
        }

        // CHOOSE returns the Uri as is, skipping the duration, type and size checks.
        if (request.type == VideoRequestType.CHOOSE && request.selectCallback != null) {
            request.selectCallback.onSelected(fileUri);
            return;
        }

        if (request.compressCallback != null) {
            // checkVideo has already called onError whenever it returns a message, so here only
            // the toast is shown and the compress helper is skipped.
            String message = checkVideo(activity, fileUri, request.compressCallback);
            if (!StringUtil.isEmpty(message)) {
                ToastUtil.showToastShort(activity, message);
                return;
            }

            // Receives the whole result intent, not just fileUri.
            VideoPickerHelper.getInstance().onGalleryResult(activity, data, request.compressCallback);
        }
    }

    /**
     * 设置头像的裁剪尺寸
     *
     * @param cropSize 30 ~ 2000
     */
    public static void init(int cropSize) {
        // Both bounds are inclusive: 30 and 2000 pass, while 29 or 2001 throw before anything is
        // stored.
        if (cropSize < 30 || cropSize > 2000) {
            throw new IllegalArgumentException("头像裁剪尺寸只能在 30~2000 区间！！");
        }

        AvatarGlobal.setCropSize(cropSize);
    }

    /**
     * 检测视频合法性
     * @param activity
     * @param uri
     * @param callback
     * @return 错误提示
     */
    private static String checkVideo(Activity activity , Uri uri , OnVideoCompressCallback callback){
        int duration;
        long fileLen;
        long limitSize;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(activity, uri);
            // Duration metadata is in milliseconds and is truncated to whole seconds, e.g. 61,900
            // becomes 61 and 800 becomes 0; a missing value makes parseInt throw, which the catch
            // turns into 1006.
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            String format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            if(StringUtil.isEmpty(format)) {
                callback.onError(1006);
                return activity.getString(R.string.sdk_media_message_video_pickFail);
            }
            // Accepts any MIME type containing mp4, e.g. video/mp4; video/quicktime is rejected.
            if(!format.contains("mp4")) {
                callback.onError(1006);
                return activity.getString(R.string.sdk_media_message_video_pickFail);
            }
        }catch (Throwable e){
            callback.onError(1006);
            return activity.getString(R.string.sdk_media_message_video_pickFail);
        } finally {
            // release runs on every path, and its own exceptions are ignored so they cannot
            // replace the result.
            try {
                retriever.release();
            } catch (Throwable ignored) {
            }
        }

        int limitDuration = MediaParamsManager.getInstance().getVideoTime();
        // Zero-second videos also fail here: with a limit of 60, durations 0 and 61 are rejected,
        // while 1 to 60 pass.
        if(duration == 0 || duration > limitDuration ){
            callback.onError(1004);
            // The ${1} placeholder is replaced by the limit in seconds.
            return activity.getString(R.string.sdk_media_message_video_beyondTime).replace("${1}" , String.valueOf(limitDuration));

        }

        // Integer division by 1,048,576 rounds down, so 10,485,760 becomes 10 and 11,000,000 also
        // becomes 10.
        fileLen = MediaUtils.getFileSize(activity , uri) / (1024 * 1024);
        // The configured size is multiplied by ten, e.g. a setting of 5 allows fileLen up to 50,
        // and 51 fails with 1003.
        limitSize = MediaParamsManager.getInstance().getVideoSize() * 10L;
        if (fileLen > limitSize){
            callback.onError(1003);
            return activity.getString(R.string.sdk_media_message_video_beyondSize).replace("${1}" , String.valueOf(limitSize));
        }

        return "";

    }

    /**
     * NONE is the free state of the picture slot; each other value records which entry point
     * claimed it and selects which result branch can take it.
     */
    private enum PictureRequestType {
        NONE,
        PICK_CROP,
        PICK_IMAGE,
        PICK_MULTI,
        CAPTURE_CROP,
        CAPTURE_RAW
    }

    /**
     * COMPRESS and CHOOSE record which video entry point owns the slot.
     */
    private enum VideoRequestType {
        NONE,
        COMPRESS,
        CHOOSE
    }

    /**
     * Immutable copy of the picture slot, so callbacks are invoked on it after the lock is
     * released.
     */
    private static final class PictureRequest {

        final PictureRequestType type;
        final int requestCode;
        final Uri sourceUri;
        final OnPictureSelectCallback callback;

        PictureRequest(
                PictureRequestType type,
                int requestCode,
                Uri sourceUri,
                OnPictureSelectCallback callback
        ) {
            this.type = type;
            this.requestCode = requestCode;
            this.sourceUri = sourceUri;
            this.callback = callback;
        }
    }

    /**
     * Immutable copy of the video slot; the callback not matching type is null.
     */
    private static final class VideoRequest {

        final VideoRequestType type;
        final OnVideoCompressCallback compressCallback;
        final IVideoSelectCallback selectCallback;

        VideoRequest(
                VideoRequestType type,
                OnVideoCompressCallback compressCallback,
                IVideoSelectCallback selectCallback
        ) {
            this.type = type;
            this.compressCallback = compressCallback;
            this.selectCallback = selectCallback;
        }
    }

}
