package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * Submits a bank-card purchase: with an amount and a card, an SMS code is sent for it ("purchase"),
 * then the code screen opens, which posts the purchase (these fields + the code) to
 * {@link ApiUrls#PURCHASE_URL}.
 */
public class BankCardPaySubmitListener implements View.OnClickListener {
    private final BankCardPayActivity activity;

    public BankCardPaySubmitListener(BankCardPayActivity activity) {
        this.activity = activity;
    }

    /** The typed amount in yuan; 0 when it is not a number. */
    static double parseAmount(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        final double amount = parseAmount(activity.purchaseAmountInput.getText().toString());
        if (amount <= 0 || activity.selectedCard == null) {
            ToastUtils.show(activity, activity.getString(activity.selectedCard == null ? R.string.finance_choose_card_first : R.string.finance_input_amount));
            return;
        }
        final LoadingDialog dialog = new LoadingDialog(activity, R.string.processing, false);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.SEND_VERIFY_CODE.replace("{$}", "purchase")),
                new JSONObject(params).toString(), new CjjHttpCallback<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject data) {
                        dialog.dismiss();
                        String fundName = activity.feeRateInfo == null ? "" : activity.feeRateInfo.getProductName();
                        Uri.Builder link = Uri.parse("dmlife://vcodeVerify").buildUpon()
                                .appendQueryParameter("contextId", data.optString("seqNo"))
                                .appendQueryParameter("mobile", data.optString("mobile"))
                                .appendQueryParameter("accountType", String.valueOf(activity.accountType))
                                .appendQueryParameter("fundttType", String.valueOf(activity.fundttType))
                                .appendQueryParameter("monetaryFund", "1".equals(activity.fundttType) ? "1" : "0")
                                .appendQueryParameter("fundCode", activity.fundCode)
                                .appendQueryParameter("fundName", fundName)
                                .appendQueryParameter("callbackKey", String.valueOf(activity.callbackKey));
                        Map<String, String> body = new HashMap<String, String>();
                        body.put("uid", UserSession.getInstance().getUid());
                        body.put("token", UserSession.getInstance().getUserToken());
                        body.put("sessionId", UserSession.getInstance().getSessionId());
                        body.put("accountType", activity.accountType);
                        body.put("fundttType", activity.fundttType);
                        body.put("fundCode", activity.fundCode);
                        body.put("fundName", fundName);
                        body.put("amount", String.valueOf(amount));
                        body.put("cardId", activity.selectedCard.getCardId());
                        body.put("seqNo", data.optString("seqNo"));
                        Intent intent = new Intent().setClassName(activity, "cn.solleza.dmfinance.ui.VCodeVerifyActivity");
                        intent.setData(link.build());
                        intent.putExtra("params", new JSONObject(body).toString());
                        intent.putExtra("url", ApiUrls.PURCHASE_URL);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        dialog.dismiss();
                        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
                    }
                });
    }
}
