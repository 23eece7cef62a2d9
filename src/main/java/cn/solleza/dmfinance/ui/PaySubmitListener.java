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
 * Submits a portfolio payment: with a card and an amount (typed for append / fixed invest, else the
 * portfolio's), an SMS code is sent for it ("purchase"), then the code screen opens, which posts
 * the payment (these fields + the code) to {@link ApiUrls#PORTFOLIO_PURCHASE_URL}.
 */
public class PaySubmitListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;

    public PaySubmitListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.payInfo == null) {
            return;
        }
        if (activity.bankCard == null) {
            ToastUtils.show(activity, activity.getString(R.string.finance_choose_card_first));
            return;
        }
        final double amount = BankCardPaySubmitListener.parseAmount(activity.isAmountEditable()
                ? activity.amountInput.getText().toString() : String.valueOf(activity.portfolioAmount));
        if (amount <= 0) {
            ToastUtils.show(activity, activity.getString(R.string.finance_input_amount));
            return;
        }
        if (!activity.isAppendType() && amount < activity.payInfo.getMinBuyAmount()) {
            ToastUtils.show(activity, activity.getString(R.string.finance_amount_below_min));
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
                        Uri.Builder link = Uri.parse("dmlife://vcodeVerify").buildUpon()
                                .appendQueryParameter("contextId", data.optString("seqNo"))
                                .appendQueryParameter("mobile", data.optString("mobile"));
                        put(link, "accountType", activity.accountType);
                        put(link, "portfolioCode", activity.portfolioCode);
                        if (activity.portfolioId != null && !activity.portfolioId.isEmpty()) {
                            link.appendQueryParameter("portfolioId", activity.portfolioId);
                        }
                        Map<String, String> body = new HashMap<String, String>();
                        body.put("uid", UserSession.getInstance().getUid());
                        body.put("token", UserSession.getInstance().getUserToken());
                        body.put("sessionId", UserSession.getInstance().getSessionId());
                        putParam(body, "accountType", activity.accountType);
                        putParam(body, "portfolioCode", activity.portfolioCode);
                        putParam(body, "portfolioId", activity.portfolioId);
                        body.put("purchaseType", activity.purchaseTypeLabel());
                        body.put("amount", String.valueOf(amount));
                        body.put("cardId", activity.bankCard.getCardId());
                        body.put("seqNo", data.optString("seqNo"));
                        Intent intent = new Intent().setClassName(activity, "cn.solleza.dmfinance.ui.VCodeVerifyActivity");
                        intent.setData(link.build());
                        intent.putExtra("params", new JSONObject(body).toString());
                        intent.putExtra("url", ApiUrls.PORTFOLIO_PURCHASE_URL);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        dialog.dismiss();
                        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
                    }
                });
    }

    private static void put(Uri.Builder link, String key, String value) {
        if (value != null) {
            link.appendQueryParameter(key, value);
        }
    }

    private static void putParam(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
