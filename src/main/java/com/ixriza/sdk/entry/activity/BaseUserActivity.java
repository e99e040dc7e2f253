/*
 * Base for the SDK's user-facing activities. It wraps the base context through
 * OneMTSDK.attachBaseContext, and it can widen the window to full width with a fixed side padding.
 * Subclasses call setActivityDialogPadding themselves; nothing here calls it.
 */
package com.ixriza.sdk.entry.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ixriza.sdk.core.widget.activity.BaseSDKActivity;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.resources.base.R;

public abstract class BaseUserActivity extends BaseSDKActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // The context returned by OneMTSDK.attachBaseContext replaces newBase before the
        // superclass sees it, so resources looked up later come from that wrapped context.
        super.attachBaseContext(OneMTSDK.attachBaseContext(newBase));
    }

    /**
     * 设置Activity 支持左右margin
     */
    public void setActivityDialogPadding() {
        Window window = this.getWindow();
        Resources res = this.getResources();
        // The same dimension is used as left and right padding on the decor view while the width
        // is set to MATCH_PARENT, so the content stops that many pixels short of each screen edge;
        // top and bottom padding are zero.
        int leftAndRightMargin = res.getDimensionPixelSize(R.dimen.omt_sdk_entry_base_dialog_padding);
        window.getDecorView().setPadding(leftAndRightMargin, 0, leftAndRightMargin, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Changing lp's width has no effect until the attributes are handed back with
        // setAttributes.
        window.setAttributes(lp);
    }
}
