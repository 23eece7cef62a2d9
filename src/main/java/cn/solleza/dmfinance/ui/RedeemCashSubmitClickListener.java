package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.Toast;

import com.solleza.dmfinance.R;

import org.apache.commons.lang3.StringUtils;

/** Submits the cash redeem with the code typed in (a code must have been sent first). */
class RedeemCashSubmitClickListener implements View.OnClickListener {
    private final RedeemCashActivity activity;

    RedeemCashSubmitClickListener(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The code is read before the checks, so the activity holds the current input even when a
        // check stops the submit.
        activity.verifyCode = activity.codeEdit.getText().toString().trim();
        // The order matters: "get a code first" is reported before an empty code, since no code
        // can be valid without a seqNo.
        if (StringUtils.isEmpty(activity.seqNo)) {
            Toast.makeText(activity, R.string.get_vcode_first, Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isEmpty(activity.verifyCode)) {
            Toast.makeText(activity, R.string.please_input_vcode, Toast.LENGTH_SHORT).show();
            return;
        }
        activity.submitCashRedeem();
    }
}
