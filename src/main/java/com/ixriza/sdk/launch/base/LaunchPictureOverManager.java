/*
 * Shows a full-screen launch picture over an activity once per process and removes it on a timer
 * or when dismissSplash is called. The singleton keeps the container, picture view and completion
 * listener between showSplash and dismiss, and dismiss clears them after use. The deprecated
 * overloads wrap the game view in a new FrameLayout and return it; the current ones add the
 * picture straight onto the window's decor view and return whether it was shown. hasPlayed is
 * static and only ever set to true, so later showSplash calls in the same process show no picture.
 */
package com.ixriza.sdk.launch.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixriza.sdk.launch.base.view.LaunchPictureView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * The type Launch picture over manager.
 *
 */
public class LaunchPictureOverManager {

    /**
     * Static, so it outlives any activity; it starts false and showSplash is the only code that
     * changes it.
     */
    private static volatile boolean hasPlayed = false;

    private FrameLayout framelayout;
    private LaunchPictureView mPictureView;
    private OnLaunchAnimationListener completedListener;

    /**
     * Display times in milliseconds; the deprecated overload always uses TIME_DISPLAY_NORMAL,
     * while the current ones take timeDisplay from the caller.
     */
    public static final int TIME_DISPLAY_NORMAL = 3000;
    public static final int TIME_DISPLAY_CN = 5000;

    /**
     * The type Singleton.
     *
     */
    public static final class Singleton {
        /**
         * Holder class: the JVM creates INSTANCE on the first getInstance call and only once.
         */
        private static final LaunchPictureOverManager INSTANCE = new LaunchPictureOverManager();

        private Singleton() {
        }
    }

    public static LaunchPictureOverManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Removes the picture only when both container and view are set, then notifies the listener
     * once and clears it, so a second dismiss, such as the timer after a manual dismissSplash,
     * does nothing. The listener is still notified when no picture exists, for example after a
     * showSplash call that found hasPlayed already true.
     */
    private void dismiss() {
        if (framelayout != null && mPictureView != null) {
            framelayout.removeView(mPictureView);
            mPictureView = null;
        }
        framelayout = null;
        if (completedListener != null) {
            completedListener.onCompleted();
            completedListener = null;
        }
    }

    public void dismissSplash() {
        // View changes must happen on the main thread, so calls from other threads are posted to a
        // new main-looper handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            dismiss();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }
    }


    /**
     * 隐藏底部导航栏
     *
     * @param view
     */
    private void hideBottomNav(View view) {
        if (view == null) {
            return;
        }
        // ORs the hide-navigation flag into the current flags so the other visibility flags stay
        // set.
        int uiOptions = view.getSystemUiVisibility();
        int newUiOptions = uiOptions;
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        view.setSystemUiVisibility(newUiOptions);
    }


    /**
     * Show splash view.
     *
     * @param activity                activity
     * @param gameView                game view
     * @param imageId                 image id
     * @param isNotifyServerLunchOver is notify server launch over
     * @param listener                on launch animation listener
     * @return view view
     */
    @Deprecated
    public View showSplash(Activity activity, View gameView, int imageId, boolean isNotifyServerLunchOver, OnLaunchAnimationListener listener) {
        return showSplash(activity, gameView, imageId, isNotifyServerLunchOver, listener, getDefaultBackgroundColor(activity));
    }

    /**
     * Show splash view.
     *
     * @param activity                       the activity
     * @param gameView                       the game view
     * @param imageId                        the image id
     * @param isNotifyServerLunchOver        the is notify server lunch over
     * @param listener                       the listener
     * @param launchPictureBackgroundColorId the background color
     * @return the view
     */
    @Deprecated
    public View showSplash(Activity activity, View gameView, int imageId, boolean isNotifyServerLunchOver, OnLaunchAnimationListener listener, int launchPictureBackgroundColorId) {
        // The listener is replaced even when the picture has already played; the returned
        // container then holds only gameView.
        this.completedListener = listener;
        framelayout = new FrameLayout(activity);
        framelayout.addView(gameView);
        if (!hasPlayed) {
            hasPlayed = true;
            mPictureView = new LaunchPictureView(activity, imageId);
            // The last argument is used directly as a color value, not looked up as a resource id;
            // the shorter overloads pass the color resolved by getDefaultBackgroundColor.
            mPictureView.setBackground(new ColorDrawable(launchPictureBackgroundColorId));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            framelayout.addView(mPictureView, params);
            // Without isNotifyServerLunchOver no timer starts and the picture stays until
            // dismissSplash is called.
            if (isNotifyServerLunchOver) {
                // The timer emits once after 3000 ms; observeOn moves dismiss to the main thread,
                // where removing the view is allowed.
                Observable.timer(TIME_DISPLAY_NORMAL, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                dismiss();
                            }
                        });
            }
        }
        return framelayout;
    }

    /**
     * Show splash boolean.
     *
     * @param activity                activity
     * @param imageId                 image id
     * @param isNotifyServerLunchOver is notify server launch over
     * @param timeDisplay             time display
     * @param listener                on launch animation listener
     * @return the boolean
     */
    public boolean showSplash(Activity activity, int imageId, boolean isNotifyServerLunchOver, int timeDisplay, OnLaunchAnimationListener listener) {
        return showSplash(activity, imageId, isNotifyServerLunchOver, timeDisplay, listener, getDefaultBackgroundColor(activity));
    }

    /**
     * Show splash boolean.
     *
     * @param activity                       the activity
     * @param imageId                        the image id
     * @param isNotifyServerLunchOver        the is notify server lunch over
     * @param timeDisplay                    the time display
     * @param listener                       the listener
     * @param launchPictureBackgroundColorId the background color
     * @return the boolean
     */
    public boolean showSplash(Activity activity, int imageId, boolean isNotifyServerLunchOver, int timeDisplay, OnLaunchAnimationListener listener, int launchPictureBackgroundColorId) {
        this.completedListener = listener;
        if (!hasPlayed) {
            hasPlayed = true;
            try {
                // The decor view is cast to FrameLayout; if that or any later step throws, the
                // catch removes what was added, notifies the listener and falls through to return
                // false, with hasPlayed already true.
                framelayout = (FrameLayout) activity.getWindow().getDecorView();
                mPictureView = new LaunchPictureView(activity, imageId);
                mPictureView.setBackground(new ColorDrawable(launchPictureBackgroundColorId));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                framelayout.addView(mPictureView, params);
                if (isNotifyServerLunchOver) {
                    Observable.timer(timeDisplay, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    dismiss();
                                }
                            });
                }
                // True means the picture is on screen and onCompleted will come from the timer or
                // dismissSplash; false means nothing was shown, because it already played or setup
                // failed.
                return true;
            } catch (Exception e) {
                Log.getStackTraceString(e);
                dismiss();
            }
        }
        return false;
    }

    /**
     * Falls back to black for a null context or when the color resource can't be read, so a color
     * is always returned.
     */
    private int getDefaultBackgroundColor(Context context) {
        if (context == null) {
            return Color.BLACK;
        }

        try {
            return context.getResources().getColor(R.color.ixriza_launch_picture_bg);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }

        return Color.BLACK;
    }
}
