package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * Cancel on the auto-repay dialog: closes it.
 */
public class AutoRepayCancelListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public AutoRepayCancelListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog must already exist when this button is pressed.
        activity.autoRepayDialog.dismiss();
    }
}
