package cn.solleza.dmfinance.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solleza.dmfinance.R;

/**
 * One tick of the SMS code screen's resend countdown (sent each second by its timer): shows the
 * seconds left; at 0 the timer stops and resending is possible again.
 */
public class CountdownHandler extends Handler {
    private final VCodeVerifyActivity activity;

    public CountdownHandler(VCodeVerifyActivity activity) {
        // Bound to the main looper so the view updates below run on the UI thread, whichever
        // thread sends the tick.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Shows the count and then lowers it, so a start of 60 shows 60 down to 1. The tick after
        // 1 finds 0 and enables resending.
        if (activity.countdownSeconds > 0) {
            activity.resendView.setText(activity.getString(R.string.finance_resend_after).replace("$", String.valueOf(activity.countdownSeconds)));
            activity.countdownSeconds--;
        } else {
            activity.countdownTimer.cancel();
            activity.resendView.setText(R.string.finance_resend);
            activity.resendView.setEnabled(true);
        }
    }
}
