/*
 * A text view that works as a countdown button. start() disables it and runs a CountDownTimer.
 * Each tick passes the remaining milliseconds to an Action, which supplies the label text. When
 * the timer ends, the view is re-enabled and the Action is notified. isRunning backs hasStarted().
 * Detaching from the window cancels the timer and the last runnable posted with postDelayed.
 */
package com.ixriza.sdk.user.base.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownButton extends AppCompatTextView {

    public static final int DEFAULT_SECS = 4;

    private int countDownSecs = DEFAULT_SECS;
    /**
     * Tick period in milliseconds. It is read only when start() builds a new timer, so changing it
     * during a countdown takes effect at the next start.
     */
    private long interval = 500;

    private Action action;

    private CountDownTimer timer;
    private Runnable runnable;

    private String format;

    private boolean isRunning;

    public CountDownButton(Context context) {
        this(context, null);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCountDownSecs() {
        return countDownSecs;
    }

    public void setCountDownSecs(int countDownSecs) {
        this.countDownSecs = countDownSecs;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void start() {
        // Multiplies by a long literal so the product cannot overflow int; the default 4 seconds
        // gives 4000 ms.
        start(countDownSecs * 1000L);
    }

    public void start(long duration) {
        setEnabled(false);
        // Cancels any earlier timer first, so a restart never leaves two timers updating the label
        // and calling onFinish.
        if (this.timer != null) {
            timer.cancel();
            this.timer = null;
        }
        this.isRunning = true;
        // Math.max turns a zero or negative duration into 1 ms, so the timer still finishes and
        // onFinish re-enables the view.
        this.timer = new CountDownTimer(Math.max(1, duration), interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (action != null) {
                    setText(action.format(millisUntilFinished));
                }
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                isRunning = false;
                if (action != null) {
                    action.onFinish();
                }
            }
        };
        this.timer.start();
    }

    public void stop() {
        boolean wasRunning = isRunning;
        isRunning = false;
        if (timer != null) {
            timer.cancel();
        }
        if (wasRunning) {
            setEnabled(true);
            if (action != null) {
                action.onFinish();
            }
        }
    }

    public boolean hasStarted() {
        return isRunning;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Only the latest posted runnable is kept for onDetachedFromWindow to remove; earlier ones
        // are overwritten.
        this.runnable = action;
        return super.postDelayed(action, delayMillis);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isRunning = false;
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        if (runnable != null) {
            removeCallbacks(runnable);
        }
    }

    public interface Action {
        CharSequence format(long millisUntilFinished);

        void onFinish();
    }

}
