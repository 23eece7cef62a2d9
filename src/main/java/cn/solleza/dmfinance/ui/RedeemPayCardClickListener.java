package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

import com.solleza.dmfinance.R;

import org.apache.commons.lang3.StringUtils;

/** Tells when the redeemed money reaches the card it goes to. */
class RedeemPayCardClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemPayCardClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tap is ignored until the account info is loaded and has instructions to show.
        if (activity.accountInfo == null || StringUtils.isEmpty(activity.accountInfo.getInstructions())) {
            return;
        }
        // A one-button dialog whose only button just dismisses it.
        final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.ONE_BUTTON);
        dialog.setMessage(activity.accountInfo.getInstructions());
        dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
