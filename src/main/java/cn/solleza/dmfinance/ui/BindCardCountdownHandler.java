package cn.solleza.dmfinance.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solleza.dmfinance.R;

/**
 * One tick (each second) of the binding form's SMS countdown: shows the seconds left; at 0 the
 * timer stops, the button reads "resend" and the form's rules decide whether it is enabled.
 */
public class BindCardCountdownHandler extends Handler {
    private final BindCardActivity activity;

    public BindCardCountdownHandler(BindCardActivity activity) {
        // Bound to the main looper so that ticks can update views even when they are posted from
        // another thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Ticks still queued after stop() are ignored.
        if (!activity.isCountingDown) {
            return;
        }
        if (activity.countdownSeconds > 0) {
            activity.vcodeButton.setEnabled(false);
            activity.vcodeButton.setText(activity.getString(R.string.finance_resend_after).replace("$", String.valueOf(activity.countdownSeconds)));
            // The value is shown, then decremented: with 3 left the button reads 3, 2, 1, and the
            // tick after 1 stops the countdown.
            activity.countdownSeconds--;
        } else {
            stop(activity);
        }
    }

    /** Ends the countdown at once (also when sending the code failed). */
    static void stop(BindCardActivity activity) {
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        activity.isCountingDown = false;
        activity.vcodeButton.setText(R.string.finance_resend);
        activity.updateButtonStates();
    }
}
