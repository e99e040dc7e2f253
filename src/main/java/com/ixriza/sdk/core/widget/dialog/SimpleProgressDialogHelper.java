/*
 * Shows and hides a plain, non-cancelable loading dialog (layout omt_sdk_base_simple_progress_dialog)
 * over an activity. Both calls are posted to the main thread, since callers include JavaScript
 * interfaces and network callbacks. One helper holds at most one dialog: show does nothing while
 * it is showing, and dismiss drops it.
 */
package com.ixriza.sdk.core.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.ixriza.sdk.core.R;

public class SimpleProgressDialogHelper {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Dialog dialog;

    public void show(final Activity activity) {
        if (activity == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.omt_sdk_base_simple_progress_dialog);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                }
                dialog.show();
            }
        });
    }

    public void dismiss() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
    }
}
