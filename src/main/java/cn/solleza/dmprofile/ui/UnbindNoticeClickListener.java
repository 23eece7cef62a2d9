package cn.solleza.dmprofile.ui;

import android.view.View;

/**
 * "I know" on the can't-unbind notice: closes it.
 */
public class UnbindNoticeClickListener implements View.OnClickListener {
    private final MyBankCardActivity activity;

    public UnbindNoticeClickListener(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.unbindDialog.dismiss();
    }
}
