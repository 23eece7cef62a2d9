package cn.solleza.dmfinance.ui;

import android.view.View;

/** "Get code" on the binding form: starts the countdown and asks for the SMS code. */
public class BindCardVcodeClickListener implements View.OnClickListener {
    private final BindCardActivity activity;

    public BindCardVcodeClickListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Disabled at once so a second tap cannot send another request before the countdown
        // starts.
        activity.vcodeButton.setEnabled(false);
        activity.requestVerifyCode();
    }
}
