package cn.solleza.dmfinance.ui;

import android.os.Handler;
import android.os.Message;

import com.solleza.dmfinance.R;

/** Counts the seconds until another code may be sent, on the main thread, once per timer tick. */
class RedeemCashCountdownHandler extends Handler {
    private final RedeemCashActivity activity;

    RedeemCashCountdownHandler(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Decremented before the check: from 60, ticks show 59 down to 1, and the 60th tick
        // restores the button.
        activity.countdownSeconds--;
        if (activity.countdownSeconds > 0) {
            activity.codeActionView.setText(activity.getString(R.string.resend_after).replace("$", String.valueOf(activity.countdownSeconds)));
        } else {
            // At zero the timer stops and a new code may be requested.
            if (activity.countdownTimer != null) activity.countdownTimer.cancel();
            activity.codeActionView.setEnabled(true);
            activity.codeActionView.setText(R.string.get_vcode);
        }
    }
}
