/*
 * A register method picks the root view and attaches one global-layout listener to it. On each
 * layout pass the listener compares the visible frame with the root height and calls the
 * visibility listener only when the shown state flips, so repeated passes in the same state stay
 * silent. The detector holds one view at a time, and unregister must run to detach the listener
 * from it.
 */
package com.ixriza.sdk.component.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

/**
 * Watches the layout of an activity's or a fragment's root view and reports when the soft
 * keyboard opens or closes: the keyboard counts as shown when it hides more than a quarter of the
 * root view's height.
 */
public class KeyboardStatusDetector {

    private static final float KEYBOARD_MIN_RATIO = 0.25f;

    private View rootView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private KeyboardVisibilityListener mVisibilityListener;
    private boolean keyboardVisible = false;

    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public KeyboardStatusDetector registerActivity(Activity activity) {
        return registerView(activity.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    public KeyboardStatusDetector registerFragment(Fragment fragment) {
        return registerView(fragment.requireView());
    }

    public KeyboardStatusDetector registerView(final View view) {
        // Detaching any earlier view first keeps a second register call from leaving a stale
        // listener attached.
        unregister();
        rootView = view;
        layoutListener = () -> {
            Rect visible = new Rect();
            view.getWindowVisibleDisplayFrame(visible);
            int screenHeight = view.getRootView().getHeight();
            int hidden = screenHeight - visible.bottom;
            // Example: root height 2000 and visible bottom 1300 leave 700 hidden, above 2000 ×
            // 0.25 = 500, so the keyboard counts as shown; 100 hidden pixels count as not shown,
            // and a zero height before layout never reports shown.
            boolean isVisible = screenHeight > 0 && hidden > screenHeight * KEYBOARD_MIN_RATIO;
            if (isVisible != keyboardVisible) {
                keyboardVisible = isVisible;
                if (mVisibilityListener != null) {
                    mVisibilityListener.onVisibilityChanged(isVisible);
                }
            }
        };
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return this;
    }

    public KeyboardStatusDetector setmVisibilityListener(KeyboardVisibilityListener listener) {
        mVisibilityListener = listener;
        return this;
    }

    public void unregister() {
        if (rootView != null && layoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        rootView = null;
        layoutListener = null;
    }
}
