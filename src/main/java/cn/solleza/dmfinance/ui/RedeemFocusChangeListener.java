package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.ImageView;

/** The clear button of a redeem form's amount field shows while the field has focus. */
class RedeemFocusChangeListener implements View.OnFocusChangeListener {
    /**
     * Exactly one of the two is set, by whichever constructor was used.
     */
    private RedeemActivity redeemActivity;
    private PortfolioRedeemActivity portfolioActivity;

    RedeemFocusChangeListener(RedeemActivity activity) {
        this.redeemActivity = activity;
    }

    RedeemFocusChangeListener(PortfolioRedeemActivity activity) {
        this.portfolioActivity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ImageView clear = redeemActivity != null ? redeemActivity.clearImage : portfolioActivity.clearImage;
        // INVISIBLE rather than GONE, so the field's layout keeps its space as focus moves.
        clear.setVisibility(hasFocus ? View.VISIBLE : View.INVISIBLE);
    }
}
