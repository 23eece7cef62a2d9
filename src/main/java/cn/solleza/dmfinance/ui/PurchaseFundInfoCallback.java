package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.data.model.PaymentGroup;

/**
 * Answer to the purchase info request of the purchase router: a portfolio goes to the portfolio
 * pay screen; without an investment card the user first adds one (available banks; the router
 * waits for BankCardChangedEvent); otherwise the payment methods are offered.
 * Data: {"fundCode", "hasBankCard", "payments": {"payments": [...]}}.
 */
public class PurchaseFundInfoCallback extends CjjHttpCallback<JSONObject> {
    private final PurchaseFundActionActivity activity;

    public PurchaseFundInfoCallback(PurchaseFundActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // The progress dialog is closed here rather than in onResponse or onError; isShowing
        // guards against closing it twice.
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        // Portfolio purchases skip the card check: the portfolio fields are added on top of the
        // common router parameters, then the router closes.
        if (activity.isPortfolioPay) {
            Uri.Builder link = link("portfolioPay");
            LinkParams.put(link, "portfolioCode", activity.portfolioCode);
            LinkParams.put(link, "portfolioAmount", activity.portfolioAmount);
            LinkParams.put(link, "portfolioId", activity.portfolioId);
            LinkParams.put(link, "portfolioPurchaseType", activity.portfolioPurchaseType);
            LinkParams.put(link, "favoriteId", activity.favoriteId);
            Navigator.getInstance().open(activity, link.build().toString());
            activity.finish();
        } else if (!data.optBoolean("hasBankCard", false)) {
            // The router stays open with isRequesting set, waiting for the card to be added before
            // it checks the purchase.
            activity.isRequesting = true;
            Navigator.getInstance().open(activity, link("availableBanks")
                    .appendQueryParameter("isOpenAccount", "true").build().toString());
        } else {
            Bundle extras = new Bundle();
            JSONObject payments = data.optJSONObject("payments");
            // Without a payments object the payment screen opens with no preloaded group.
            if (payments != null) {
                extras.putSerializable("payments", new Gson().fromJson(payments.toString(), PaymentGroup.class));
            }
            Navigator.getInstance().open(activity, link("choosePayment").build().toString(), extras);
            activity.finish();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Any failure ends the router after the toast; the message falls back to an empty string
        // when there is none.
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
        activity.finish();
    }

    /** dmlife://host with the router's account, fund and callback parameters. */
    private Uri.Builder link(String host) {
        Uri.Builder builder = new Uri.Builder().scheme("dmlife").authority(host);
        LinkParams.put(builder, "accountType", activity.accountType);
        LinkParams.put(builder, "fundttType", activity.fundType);
        LinkParams.put(builder, "fundCode", activity.fundCode);
        LinkParams.put(builder, "callbackKey", activity.callbackKey);
        return builder;
    }
}
