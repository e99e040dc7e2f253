/*
 * Launches the system camera for a photo and reports where it was written. onOpenCapture picks one
 * of three storage routes and records the target Uri, file and sandbox flag in fields of the
 * shared instance. onCameraResult reads those fields after the camera returns, and deleteCameraUri
 * undoes a capture and resets them. Calls must therefore run open, then result or delete, for one
 * capture at a time. cleanupExpiredSandboxPictures separately removes day-old photos from the
 * private cache folder on a background thread.
 */
package com.ixriza.sdk.media.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.v2.IPermissionState;
import com.ixriza.sdk.component.permission.v2.IxriZaPermission;
import com.ixriza.sdk.media.AvatarGlobal;
import com.ixriza.sdk.media.callback.BaseCallback;

import java.io.File;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class CaptureHelper {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private static final long SANDBOX_PICTURE_EXPIRED_TIME = 24 * 60 * 60 * 1000;
    private static CaptureHelper instance;
    private static final String SANDBOX_CAMERA_DIRECTORY = "OneMTSDK" + File.separator + "camera";
    /**
     * Set on the first cleanup call so the cache scan runs at most once per process unless
     * scheduling fails.
     */
    private static final AtomicBoolean HAS_CLEANED = new AtomicBoolean(false);
    /**
     * At most one worker thread and one queued task; the thread exits after 30 idle seconds. A
     * rejected task makes execute throw, which cleanupExpiredSandboxPictures catches.
     */
    private static final ExecutorService CLEANUP_EXECUTOR = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS,
            new ArrayBlockingQueue<Runnable>(1), r -> new Thread(r, "IxriZaMediaCleanup"));
    private Uri mCameraUri;
    private File mCameraFile;
    private boolean mSandboxOnly;
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    private CaptureHelper() {

    }

    public static CaptureHelper getInstance() {
        if (instance == null) {
            instance = new CaptureHelper();
        }
        return instance;
    }

    public void onOpenCapture(final Activity activity, final BaseCallback callback) {
        onOpenCapture(activity, callback, 34);
    }

    public void onOpenCapture(final Activity activity, final BaseCallback callback, final int requestCode) {
        // hasSystemCamera reports true when it cannot query the device, so this early exit happens
        // only on a confirmed missing camera with a callback present.
        if (!getInstance().hasSystemCamera(activity) && callback != null) {
            callback.onError(1007);
            return;
        }
        try {
            final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // request code 85 stores the photo only in the app's private cache
            mSandboxOnly = requestCode == 85;
            if (mSandboxOnly) {
                mCameraFile = createSandboxPictureFile(activity);
                // The authority must match a FileProvider declared as package name plus
                // ".ixriza_media_fileprovider", and that provider must expose the cache
                // subdirectory. Otherwise this throws and the caller gets 1005.
                mCameraUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + ".ixriza_media_fileprovider", mCameraFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                captureIntent.setClipData(ClipData.newRawUri("capturePhoto", mCameraUri));
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                activity.startActivityForResult(captureIntent, requestCode);
            } else if (isAndroidQ) {
                // The capture target is a new MediaStore image Uri; mCameraFile is still created
                // but onCameraResult ignores it on this route.
                mCameraFile = createPictureFile(AvatarGlobal.CAMERA_DIRECTORY);
                mCameraUri = CropHelper.getInstance().createImageUri(activity);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                activity.startActivityForResult(captureIntent, requestCode);
            } else {
                mCameraFile = createPictureFile(AvatarGlobal.CAMERA_DIRECTORY);
                // Pre-Q writes to a shared path, so the camera starts only after the image
                // permission is granted.
                IxriZaPermission.requestImagePermission((FragmentActivity)activity, new IPermissionState() {
                    @Override
                    public void onGrantedAll() {
                        ContentValues values = new ContentValues(1);
                        values.put(MediaStore.Images.Media.DATA, mCameraFile.getAbsolutePath());
                        // The MediaStore row is inserted pointing at mCameraFile's path, so the
                        // camera writes into that file and onCameraResult can check it exists.
                        mCameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
                        activity.startActivityForResult(captureIntent, requestCode);
                    }

                    @Override
                    public void onDenied(List<String> invalidPermissions) {
                        if (callback != null) {
                            callback.onError(1000);
                        }
                    }

                    @Override
                    public void onGrantedPartial() {
                    }
                });
            }
        } catch (Exception e) {
            // Removes the half-prepared sandbox file and resets the shared fields so a later
            // result call returns null.
            if (mSandboxOnly) {
                deleteCameraUri(activity);
            }
            if (callback != null) {
                callback.onError(1005);
            }
            IxriZaLogger.logError("common", e);
        }
    }

    public void deleteCameraUri(Context context) {
        try {
            // Sandbox Uris come from the FileProvider, not MediaStore, so only non-sandbox,
            // non-file Uris are deleted through the resolver.
            if (!mSandboxOnly && mCameraUri != null && context != null
                    && !"file".equals(mCameraUri.getScheme())) {
                context.getContentResolver().delete(mCameraUri, null, null);
            }
            if (mCameraFile != null && mCameraFile.exists()) {
                mCameraFile.delete();
            }
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        } finally {
            // Runs even when deletion fails, so the next capture starts from empty state.
            mCameraUri = null;
            mCameraFile = null;
            mSandboxOnly = false;
        }
    }

    /**
     * Returns null when no photo was produced, for example after a cancelled camera.
     */
    public Uri onCameraResult() {
        // Only this route clears the fields on success; the other routes keep them, so
        // deleteCameraUri can still remove the MediaStore entry afterwards.
        if (mSandboxOnly) {
            if (mCameraFile != null && mCameraFile.exists()) {
                Uri result = Uri.fromFile(mCameraFile);
                mCameraUri = null;
                mCameraFile = null;
                mSandboxOnly = false;
                return result;
            }
            return null;
        }
        // On Q and later the Uri is returned without checking whether the camera wrote anything to
        // it.
        if (isAndroidQ) {
            if (mCameraUri == null) {
                return null;
            }
            return mCameraUri;
        } else if (mCameraFile != null && mCameraFile.exists()) {
            return Uri.fromFile(mCameraFile);
        }
        return null;
    }

    /**
     * Safe to call repeatedly; only the first call with a context schedules work.
     */
    public void cleanupExpiredSandboxPictures(Context context) {
        if (context == null || !HAS_CLEANED.compareAndSet(false, true)) {
            return;
        }
        try {
            File cameraDirectory = getSandboxCameraDirectory(context);
            // Read before handing off, so a photo currently being captured is skipped by the
            // background scan.
            File activeCameraFile = mCameraFile;
            CLEANUP_EXECUTOR.execute(() -> deleteExpiredSandboxPictures(cameraDirectory, activeCameraFile));
        } catch (Throwable e) {
            // Lets a later call retry when the executor rejected the task or the directory lookup
            // failed.
            HAS_CLEANED.set(false);
            IxriZaLogger.logError("common", e);
        }
    }

    private void deleteExpiredSandboxPictures(File cameraDirectory, File activeCameraFile) {
        try {
            File[] children = cameraDirectory.listFiles();
            if (children == null || children.length == 0) {
                return;
            }
            long expiredTime = System.currentTimeMillis() - SANDBOX_PICTURE_EXPIRED_TIME;
            for (File child : children) {
                // Subdirectories are left alone. Example: a file last modified 25 hours ago is at
                // or before the cutoff and is deleted; one from 23 hours ago stays.
                if (child.isFile() && !child.equals(activeCameraFile) && child.lastModified() <= expiredTime) {
                    child.delete();
                }
            }
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * Names the file by the current millisecond, so two captures in the same millisecond would
     * share a name.
     */
    private File createSandboxPictureFile(Context context) {
        File directory = getSandboxCameraDirectory(context);
        directory.mkdirs();
        return new File(directory, System.currentTimeMillis() + ".jpg");
    }

    private File getSandboxCameraDirectory(Context context) {
        return new File(context.getCacheDir(), SANDBOX_CAMERA_DIRECTORY);
    }

    /**
     * The timestamp is appended directly to path, so path must end with a separator for the file
     * to land inside that directory.
     */
    private File createPictureFile(String path) {
        File file = new File(path);
        file.mkdirs();
        StringBuilder sb = new StringBuilder(path);
        sb.append(System.currentTimeMillis()).append(".png");
        return new File(sb.toString());
    }

    /**
     * Counts front or back cameras; a missing context or package manager is treated as having a
     * camera.
     */
    public boolean hasSystemCamera(Context context) {
        if (context == null || context.getPackageManager() == null) {
            return true;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

}
