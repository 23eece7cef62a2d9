package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.data.model.TransactionResult;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.ModuleCallbackPayloadEvent;
import de.greenrobot.event.EventBus;

/**
 * Posts the pending trade (the screen's params + the typed code, the SMS ticket and the business
 * code) to its action URL. The answer (a TransactionResult with "status": "2" failed, else done or
 * processing) opens the fail or the result screen; the trade's screens behind close (CloseEvent2 "1").
 * A wrong code leaves the screen open with the server's message.
 */
public class SubmitClickListener implements View.OnClickListener {
    private final VCodeVerifyActivity activity;

    public SubmitClickListener(VCodeVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The code is trimmed, and a blank code is rejected before any request.
        String vcode = activity.vcodeInput.getText().toString().trim();
        if (vcode.isEmpty()) {
            ToastUtils.show(activity, activity.getString(R.string.finance_input_vcode));
            return;
        }
        JSONObject body;
        // The screen's extraParams are the base of the body. If they are not valid JSON, the tap
        // silently does nothing.
        try {
            body = new JSONObject(activity.extraParams == null ? "{}" : activity.extraParams);
            body.put("vcode", vcode);
            // contextId is the ticket from the latest send; a resend replaces it.
            body.put("contextId", activity.contextId);
            body.put("bizCode", activity.getBizCode());
        } catch (Exception e) {
            return;
        }
        activity.loadingDialog = new LoadingDialog(activity, R.string.processing, false);
        activity.loadingDialog.show();
        // actionType is the path the body is posted to.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, activity.actionType), body.toString(), new CjjHttpCallback<String>() {
            @Override
            public void onAfter(int id) {
                activity.loadingDialog.dismiss();
            }

            @Override
            public void onResponse(String data) {
                showResult(data);
            }

            @Override
            public void onError(Request request, Exception e, ErrorResponse error) {
                // An error only shows a toast, so the screen stays open for the code to be typed
                // again.
                ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
            }
        });
    }

    private void showResult(String data) {
        // An answer that is not JSON or has no status counts as "1", so it never takes the fail
        // screen.
        String status = "1";
        try {
            status = new JSONObject(data).optString("status", "1");
        } catch (Exception ignored) {
        }
        TransactionResult result = new Gson().fromJson(data, TransactionResult.class);
        String bizCode = activity.getBizCode();
        // a new portfolio purchase gets its id in the answer
        String portfolioId = activity.portfolioId != null && !activity.portfolioId.isEmpty() ? activity.portfolioId : result.getPortfolioId();
        // With a portfolio id, a redeem (bizCode "2" or "3") becomes mode "5" and any other trade
        // mode "4". Without one, the bizCode is the mode. Example: bizCode "3" with portfolio "p1"
        // gives mode "5".
        boolean portfolio = portfolioId != null && !portfolioId.isEmpty();
        String mode = portfolio ? ("2".equals(bizCode) || "3".equals(bizCode) ? "5" : "4") : bizCode;
        // Status "2" opens the fail screen; every other status opens the success screen.
        Uri.Builder link = Uri.parse("dmlife://" + ("2".equals(status) ? "financeTransactionFail" : "financeTransactionSuccess")).buildUpon()
                .appendQueryParameter("mode", mode)
                .appendQueryParameter("status", status);
        LinkParams.put(link, "accountType", activity.accountType);
        LinkParams.put(link, "fundttType", activity.fundType);
        LinkParams.put(link, "monetaryFund", activity.monetaryFund);
        LinkParams.put(link, "fundCode", activity.fundCode);
        LinkParams.put(link, "fundName", activity.fundName);
        LinkParams.put(link, "portfolioId", portfolioId);
        Bundle extras = new Bundle();
        // The parsed result goes to the result screen as an extra.
        extras.putSerializable("transactionResult", result);
        Navigator.getInstance().open(activity, link.build().toString(), extras);
        // A callback is posted only for a real key; an empty key or the literal "null" counts as
        // none.
        if (activity.callbackKey != null && !activity.callbackKey.isEmpty() && !"null".equals(activity.callbackKey)) {
            EventBus.getDefault().post(new ModuleCallbackPayloadEvent(activity.callbackKey, status));
        }
        // The earlier trade screens close only after the result screen is opened, and then this
        // one.
        EventBus.getDefault().post(new CloseEvent2("1"));
        activity.finish();
    }
}
