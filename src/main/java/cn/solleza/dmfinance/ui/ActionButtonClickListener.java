package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * Completes the portfolio: buys the funds it still lacks (portfolio purchase type 2); on the
 * finance tip mask it closes the mask.
 */
class ActionButtonClickListener implements View.OnClickListener {
    private final NotCompletePortfolioDetailActivity activity;

    /**
     * Exactly one of activity and tipMask is set, depending on the constructor used.
     */
    private final FinanceTipMaskActivity tipMask;

    ActionButtonClickListener(NotCompletePortfolioDetailActivity activity) {
        this.activity = activity;
        this.tipMask = null;
    }

    ActionButtonClickListener(FinanceTipMaskActivity tipMask) {
        this.activity = null;
        this.tipMask = tipMask;
    }

    @Override
    public void onClick(View v) {
        // On the tip mask the click only closes it, and nothing below runs.
        if (tipMask != null) {
            tipMask.finish();
            return;
        }
        // Every value goes through Uri.Builder, so each one is encoded in the query.
        Navigator.getInstance().open(activity, Uri.parse("dmlife://purchaseFund").buildUpon()
                .appendQueryParameter("isPortfolioPay", "true")
                .appendQueryParameter("accountType", "1")
                .appendQueryParameter("portfolioId", activity.portfolioId)
                .appendQueryParameter("portfolioAmount", activity.notCompletePortfolio.getPortfolioAmount())
                .appendQueryParameter("portfolioPurchaseType", "2").build().toString());
    }
}
