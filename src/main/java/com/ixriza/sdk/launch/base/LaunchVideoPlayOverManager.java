/*
 * Shows a one-time launch video over an activity, then tells a listener it has finished. Either
 * showSplash overload builds a full-size black RelativeLayout with a centred
 * LaunchVideoSurfaceView. It attaches that layer to a frame. When the view's play-over callback
 * fires, the layer is removed and completedListener.onCompleted runs. The static hasPlayed flag
 * allows the video only on the first call of either overload. Every later call just schedules
 * onCompleted about 100 ms later on the main thread. Each call overwrites the singleton's listener
 * and layout fields, and the callbacks read those fields when they fire.
 */
package com.ixriza.sdk.launch.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ixriza.sdk.launch.base.view.LaunchVideoSurfaceView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 在Activity视图最上层播放启动视频，播放完成后移除视频层并回调监听。
 * 启动视频每个进程只播放一次，之后直接回调完成。
 */
@SuppressWarnings("ALL")
public class LaunchVideoPlayOverManager {

	/**
	 * The instance is created when the nested Singleton class is first initialised, which the JVM
	 * does once per class loader.
	 */
	public static LaunchVideoPlayOverManager getInstance() {
		return Singleton.INSTANCE;
	}

	/**
	 * Callbacks read this field when they fire, so a later showSplash call changes which listener
	 * a still-pending play-over or timer notifies.
	 */
	private OnLaunchAnimationListener completedListener;

	/**
	 * This flag is set before the video view is built, so an attempt that throws still counts as
	 * played and is never retried.
	 */
	private static volatile boolean hasPlayed = false;

	private RelativeLayout relativeLayout;
	/**
	 * This holds the wrapper frame or the window's decor view, depending on which overload ran
	 * last. The play-over callback removes relativeLayout from whatever it holds at that time.
	 */
	private FrameLayout framelayout;

	public static final class Singleton {
		private static final LaunchVideoPlayOverManager INSTANCE = new LaunchVideoPlayOverManager();

		private Singleton() {
		}

	}

	/**
	 * The returned frame contains launch_view and, on the first call, the video layer above it.
	 * The caller must attach it. On later calls it contains only launch_view.
	 */
	public View showSplash(Activity activity, View launch_view, int launch_resource_id, OnLaunchAnimationListener onLaunchAnimationListener) {
		completedListener = onLaunchAnimationListener;
		framelayout = new FrameLayout(activity);
		framelayout.addView(launch_view);
		if (!hasPlayed) {
			hasPlayed = true;
			SurfaceView videoView = new LaunchVideoSurfaceView(activity, launch_resource_id, new IVideoPlayOverCallback() {
				@Override
				public void OnMoviePlayOver() {
					if (framelayout != null && relativeLayout != null) {
						framelayout.removeView(relativeLayout);
					}
					if (completedListener != null) {
						completedListener.onCompleted();
					}
				}
			});
			// A surface view normally sits behind its window. This setting places it on top so the
			// video shows over the window's content.
			videoView.setZOrderOnTop(true);
			videoView.setBackground(new ColorDrawable(Color.BLACK));
			relativeLayout = new RelativeLayout(activity);
			relativeLayout.setBackground(new ColorDrawable(Color.BLACK));
			// WRAP_CONTENT with both centring rules keeps the surface view at its own measured
			// size in the middle of the black layer.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			relativeLayout.addView(videoView, layoutParams);
			FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// This layer is added after launch_view and fills the frame, so it covers launch_view
			// until playback ends.
			framelayout.addView(relativeLayout, containerParams);
		} else {
			// 已播放过，稍后直接回调完成
			Observable.timer(100, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) throws Exception {
							// This runs about 100 ms after showSplash, on the main thread. Nothing
							// here cancels it.
							if (completedListener != null) {
								completedListener.onCompleted();
							}
						}
					});
		}
		return framelayout;
	}

	/**
	 * Returns the screen size, or null if any step throws. Without a display mode, the size is put
	 * in portrait order: a 2400x1080 reading becomes (1080, 2400). With a mode, the physical width
	 * and height are returned as reported, with no reordering.
	 */
	public static Point getDisplayResolution(Context context) {
		Point displayResolution = null;
		try {
			Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int sdk = Build.VERSION.SDK_INT;
			Display.Mode mode = display.getMode();
			if (mode == null) {
				Point size = new Point();
				// createWindowContext with a Display argument and getMaximumWindowMetrics exist
				// only from API 31. Older releases use getRealSize.
				if (sdk >= Build.VERSION_CODES.S) {
					Point point = size;
					Context displayContext = context.createWindowContext(display, WindowManager.LayoutParams.TYPE_APPLICATION, null);
					WindowManager windowManager = displayContext.getSystemService(WindowManager.class);
					WindowMetrics maximumWindowMetrics = windowManager.getMaximumWindowMetrics();
					point.x = maximumWindowMetrics.getBounds().width();
					point.y = maximumWindowMetrics.getBounds().height();
				} else {
					display.getRealSize(size);
				}
				if (size.y > size.x) {
					displayResolution = size;
				} else {
					displayResolution = new Point(size.y, size.x);
				}
			} else {
				// This branch takes the mode's values as they are. Unlike the fallback, it does
				// not make the height the larger side.
				int displayWidth = mode.getPhysicalWidth();
				int displayHeight = mode.getPhysicalHeight();
				displayResolution = new Point(displayWidth, displayHeight);
			}
		} catch (Exception e) {
			StringBuilder builder = new StringBuilder();
			builder.append("获取屏幕尺寸错误，错误信息为：");
			builder.append(e);
		}
		return displayResolution;
	}

	/**
	 * Adds the video layer straight onto the activity's decor view. Returns false only if building
	 * or attaching the layer throws, for example a ClassCastException when the decor view is not a
	 * FrameLayout. Calls after the first play return true.
	 */
	public boolean showSplash(Activity activity, int launch_resource_id, OnLaunchAnimationListener onLaunchAnimationListener) {
		boolean result = true;
		completedListener = onLaunchAnimationListener;
		if (!hasPlayed) {
			hasPlayed = true;
			try {
				framelayout = (FrameLayout) activity.getWindow().getDecorView();
				SurfaceView videoView = new LaunchVideoSurfaceView(activity, launch_resource_id, new IVideoPlayOverCallback() {
					@Override
					public void OnMoviePlayOver() {
						if (framelayout != null && relativeLayout != null) {
							framelayout.removeView(relativeLayout);
						}
						if (completedListener != null) {
							completedListener.onCompleted();
						}
					}
				});
				videoView.setZOrderOnTop(true);
				videoView.setBackground(new ColorDrawable(Color.BLACK));
				relativeLayout = new RelativeLayout(activity);
				relativeLayout.setBackground(new ColorDrawable(Color.BLACK));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				relativeLayout.addView(videoView, layoutParams);
				FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				// Adding the layer last on the decor view puts it above the activity's existing
				// content.
				framelayout.addView(relativeLayout, containerParams);
			} catch (Exception e) {
				result = false;
				Log.getStackTraceString(e);
			}
		} else {
			// 已播放过，稍后直接回调完成
			Observable.timer(100, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Consumer<Long>() {
						@Override
						public void accept(Long aLong) throws Exception {
							if (completedListener != null) {
								completedListener.onCompleted();
							}
						}
					});
		}
		return result;
	}
}
