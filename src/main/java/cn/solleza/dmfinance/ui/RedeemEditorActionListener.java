package cn.solleza.dmfinance.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** "Done" on the keyboard of a redeem form's amount field leaves the field. */
class RedeemEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * Exactly one of the two is set, by whichever constructor was used.
     */
    private RedeemActivity redeemActivity;
    private PortfolioRedeemActivity portfolioActivity;

    RedeemEditorActionListener(RedeemActivity activity) {
        this.redeemActivity = activity;
    }

    RedeemEditorActionListener(PortfolioRedeemActivity activity) {
        this.portfolioActivity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            (redeemActivity != null ? redeemActivity.amountInput : portfolioActivity.amountInput).clearFocus();
        }
        // Returning false leaves Done unconsumed, so the keyboard still handles it itself.
        return false;
    }
}
