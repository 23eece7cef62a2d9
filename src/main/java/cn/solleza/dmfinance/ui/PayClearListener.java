package cn.solleza.dmfinance.ui;

import android.view.View;

/** The clear icon empties the typed amount. */
public class PayClearListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;

    public PayClearListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Empty text hides the clear icon through the amount's text watcher, since the length is
        // then 0.
        activity.amountInput.setText("");
    }
}
