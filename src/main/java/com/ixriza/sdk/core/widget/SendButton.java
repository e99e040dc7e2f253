package com.ixriza.sdk.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The SDK's action button (submit, send, confirm) on its screens.
 */
public class SendButton extends Button {

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
