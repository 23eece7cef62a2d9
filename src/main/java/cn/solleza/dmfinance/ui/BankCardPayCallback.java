package cn.solleza.dmfinance.ui;

import android.view.View;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.FeeRateInfo;

/**
 * Answer to the bank-card pay info request: the product, its minimum, the fee tiers and the
 * user's investment cards (the first one pays). On failure the error line shows the reason.
 */
public class BankCardPayCallback extends CjjHttpCallback<String> {
    private final BankCardPayActivity activity;

    public BankCardPayCallback(BankCardPayActivity activity) {
        this.activity = activity;
    }

    /**
     * True only when there are tiers to estimate a fee from. The text watcher and the focus
     * listener both check this before every estimate.
     */
    static boolean hasFeeRates(BankCardPayActivity activity) {
        return activity.feeRateInfo != null && activity.feeRateInfo.getFeeRates() != null
                && !activity.feeRateInfo.getFeeRates().isEmpty();
    }

    @Override
    public void onAfter(int id) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(String data) {
        FeeRateInfo info = new Gson().fromJson(data, FeeRateInfo.class);
        // Tiers are sorted before the info is stored, so every later estimate sees them
        // highest-start first.
        activity.sortFeeRates(info);
        activity.feeRateInfo = info;
        activity.productNameText.setText(info.getProductName());
        if (info.getBankCards() != null && !info.getBankCards().isEmpty()) {
            // The first card returned becomes the paying card. With no cards, selectedCard keeps
            // its previous value.
            activity.selectedCard = info.getBankCards().get(0);
            activity.showCardInfo();
        }
        activity.errorMessage.setVisibility(View.GONE);
        activity.contentLayout.setVisibility(View.VISIBLE);
        if (hasFeeRates(activity)) {
            activity.instructionsFrame.setVisibility(View.VISIBLE);
            // Starts the fee line at an amount of 0 in typing mode.
            activity.updateFeeEstimate(0, true);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.errorMessage.setVisibility(View.VISIBLE);
        activity.errorMessage.setText(e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
