package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account screens' action button: the SDK's SendButton (core.widget) under the name the
 * account layouts and bindings use.
 */
public class SendButton extends com.ixriza.sdk.core.widget.SendButton {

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
