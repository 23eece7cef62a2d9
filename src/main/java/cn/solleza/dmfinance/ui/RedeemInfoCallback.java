package cn.solleza.dmfinance.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.data.model.RedeemInfo;
import cn.solleza.projectfoundation.model.bean.AccountInfo;
import cn.solleza.projectfoundation.model.bean.FundInfo;

import com.google.gson.Gson;
import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Receives the redeem terms: of a fund ({"fundInfo", "accountInfo"}) for the redeem form, or of a
 * portfolio ({@link RedeemInfo}) for the portfolio redeem form.
 */
class RedeemInfoCallback extends CjjHttpCallback<JSONObject> {
    /**
     * One of the two is set, by the constructor used; whether portfolioActivity is set decides
     * which response shape is parsed.
     */
    private RedeemActivity redeemActivity;
    private PortfolioRedeemActivity portfolioActivity;

    RedeemInfoCallback(RedeemActivity activity) {
        this.redeemActivity = activity;
    }

    RedeemInfoCallback(PortfolioRedeemActivity activity) {
        this.portfolioActivity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        Gson gson = new Gson();
        // A portfolio's response maps as a whole onto RedeemInfo, and the activity binds it
        // itself.
        if (portfolioActivity != null) {
            if (portfolioActivity.loadingDialog != null) portfolioActivity.loadingDialog.dismiss();
            portfolioActivity.redeemInfo = gson.fromJson(data.toString(), RedeemInfo.class);
            portfolioActivity.bindRedeemInfo();
            return;
        }
        RedeemActivity a = redeemActivity;
        if (a.progressDialog != null) a.progressDialog.dismiss();
        // Both terms are assigned before anything below uses them; the amount watcher also waits
        // for both to be non-null before estimating.
        a.fundInfoBean = gson.fromJson(data.optJSONObject("fundInfo").toString(), FundInfo.class);
        a.accountInfo = gson.fromJson(data.optJSONObject("accountInfo").toString(), AccountInfo.class);
        AccountInfo account = a.accountInfo;
        a.productNameView2.setText(a.fundInfoBean.getFundName());
        // These strings use the placeholder "{$}", while the card suffix below uses a bare "$".
        a.productNameView.setText(a.getString(R.string.redeemable_shares).replace("{$}", MoneyUtils.formatMoney(a.fundInfoBean.getRedeemableAmount(), 2)));
        a.amountInput.setHint(a.getString(R.string.min_redeem_shares).replace("{$}", MoneyUtils.formatMoney(a.minRedeemAmount(), 2)));
        // Cleared first so that a repeated response does not stack a second card row.
        a.payCardFrame.removeAllViews();
        // Without a bank name no card row is shown; a missing card tail or missing instructions
        // become empty text.
        if (StringUtils.isNotEmpty(account.getBankName())) {
            View cardView = LayoutInflater.from(a).inflate(R.layout.layout_bank_card_redeem, a.payCardFrame, false);
            ((TextView) cardView.findViewById(R.id.title)).setText(account.getBankName() + a.getString(R.string.card_suffix).replace("$", StringUtils.defaultString(account.getCardTail())));
            ((TextView) cardView.findViewById(R.id.desc)).setText(StringUtils.defaultString(account.getInstructions()));
            // The separator is hidden because this row stands alone in the frame.
            cardView.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
            cardView.setOnClickListener(a.payCardClickListener);
            a.payCardFrame.addView(cardView);
        }
        // The rate text follows the current mode: "1" means fast in any case, and anything else
        // means normal.
        a.originRateView.setText("1".equalsIgnoreCase(a.isFastRedeem) ? account.getFastRedeemFeeDesc() : account.getNormalRedeemFeeDesc());
        a.instructionsFrame.setOnClickListener(a.instructionsClickListener);
        // Estimates any amount typed before the terms arrived.
        a.updateEstimateFee(a.amountInput.getText().toString());
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Each form closes its own kind of dialog: the portfolio form a loading dialog, the fund
        // form a progress dialog.
        if (portfolioActivity != null) {
            if (portfolioActivity.loadingDialog != null) portfolioActivity.loadingDialog.dismiss();
            Toast.makeText(portfolioActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            if (redeemActivity.progressDialog != null) redeemActivity.progressDialog.dismiss();
            Toast.makeText(redeemActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
