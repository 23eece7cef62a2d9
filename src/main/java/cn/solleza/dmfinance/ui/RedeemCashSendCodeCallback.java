package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

/** Keeps the seqNo naming the code just sent ({"seqNo", "mobile"}) and starts the countdown. */
class RedeemCashSendCodeCallback extends CjjHttpCallback<JSONObject> {
    private final RedeemCashActivity activity;

    RedeemCashSendCodeCallback(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (activity.processingDialog != null) activity.processingDialog.dismiss();
        // seqNo links the later submit to this code. An absent key gives an empty string, which
        // the submit listener treats as "no code sent".
        activity.seqNo = data.optString("seqNo");
        // The countdown starts only after a successful send.
        activity.startCountdown();
        Toast.makeText(activity, activity.getString(R.string.vcode_sent), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.processingDialog != null) activity.processingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
