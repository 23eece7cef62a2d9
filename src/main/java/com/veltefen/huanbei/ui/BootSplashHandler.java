package com.veltefen.huanbei.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;

/**
 * Counts the splash down once a second on the skip button: "跳过" in white, the seconds in red.
 */
final class BootSplashHandler extends Handler {
    final BootActivity activity;

    BootSplashHandler(BootActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.countdownSeconds <= 0) {
            activity.timer.cancel();
            return;
        }
        // Post-decrement shows the current value and then counts down. For example,
        // countdownSeconds 3 shows 3, 2, 1, and the fourth tick cancels the timer.
        String seconds = String.valueOf(activity.countdownSeconds--);
        activity.hintText.clear();
        activity.hintText.append("跳过 ").append(seconds);
        // "跳过" is chars 0 to 1 and the space is char 2, so the digits start at 3; for 10 the red
        // span is 3 to 5.
        activity.hintText.setSpan(activity.whiteSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.hintText.setSpan(activity.redSpan, 3, 3 + seconds.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.jumpText.setText(activity.hintText);
    }
}
