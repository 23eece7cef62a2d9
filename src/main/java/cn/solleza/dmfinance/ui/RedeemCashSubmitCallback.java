package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.event.WebCallbackEvent;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/** The cash was redeemed: tells the page that asked for it (callbackKey) and closes. */
class RedeemCashSubmitCallback extends CjjHttpCallback<JSONObject> {
    private final RedeemCashActivity activity;

    RedeemCashSubmitCallback(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (activity.processingDialog != null) activity.processingDialog.dismiss();
        // The countdown is stopped before closing so its ticks no longer touch this screen.
        if (activity.countdownTimer != null) activity.countdownTimer.cancel();
        // Only a page that passed a callbackKey is told; it receives the whole response as JSON
        // text.
        if (StringUtils.isNotEmpty(activity.callbackKey)) {
            EventBus.getDefault().post(new WebCallbackEvent(activity.callbackKey, data.toString()));
        }
        Toast.makeText(activity, R.string.cash_redeem_success, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.processingDialog != null) activity.processingDialog.dismiss();
        // On failure the screen stays open with the code still typed, so the user can submit
        // again.
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
