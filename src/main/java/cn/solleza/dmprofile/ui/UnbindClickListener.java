package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * "Unbind" in the card dialog: closes it and sends the unbind request for the chosen card.
 */
public class UnbindClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public UnbindClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.promptDialog != null && activity.promptDialog.isShowing()) {
            activity.promptDialog.dismiss();
        }
        activity.fetchCardDetail();
    }
}
