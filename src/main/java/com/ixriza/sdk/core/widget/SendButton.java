package com.ixriza.sdk.core.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's action button (submit, send, confirm) on its screens. It is enabled only while every
 * related text field holds text, and while its request runs (start ... stop) it is busy: it shows
 * no text and takes no clicks.
 */
public class SendButton extends Button {

    private final List<EditText> relatedEditTexts = new ArrayList<>();
    private CharSequence idleText;
    private boolean started;

    private final TextWatcher relatedWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshEnabled();
        }
    };

    public SendButton(Context context) {
        super(context);
    }

    public SendButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SendButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The button is enabled only while this field (and the others added) is not empty. */
    public void addRelatedEditText(EditText editText) {
        if (editText == null || relatedEditTexts.contains(editText)) {
            return;
        }
        relatedEditTexts.add(editText);
        editText.addTextChangedListener(relatedWatcher);
        refreshEnabled();
    }

    /** The request began: the button is busy until stop(). */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        idleText = getText();
        setText("");
        setClickable(false);
    }

    /** The request ended: the button shows its text and takes clicks again. */
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        setText(idleText);
        setClickable(true);
        refreshEnabled();
    }

    public boolean isStarted() {
        return started;
    }

    private void refreshEnabled() {
        if (relatedEditTexts.isEmpty()) {
            return;
        }
        boolean allFilled = true;
        for (EditText editText : relatedEditTexts) {
            if (TextUtils.isEmpty(editText.getText())) {
                allFilled = false;
                break;
            }
        }
        setEnabled(allFilled);
    }
}
