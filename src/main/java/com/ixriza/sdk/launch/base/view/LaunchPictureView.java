package com.ixriza.sdk.launch.base.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen launch picture: the given drawable centred over the view's background, which the
 * caller sets. It takes every touch, so the game underneath gets none while it shows.
 */
public class LaunchPictureView extends FrameLayout {

    public LaunchPictureView(Activity activity, int imageId) {
        super(activity);
        setClickable(true);
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(imageId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
