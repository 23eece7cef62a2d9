package cn.solleza.dmfinance.ui;

import android.content.Intent;
import android.view.View;

/**
 * Opens the incomplete portfolios: the one portfolio's trades when the reminder is about one,
 * else the list.
 */
class ReminderClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;

    ReminderClickListener(MyAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // There is nothing to open until the incomplete-portfolio data is set.
        if (activity.notCompletePortfolio == null) {
            return;
        }
        // A portfolio id marks a reminder about one portfolio. Both screens get the same object
        // under "notCompletePortfolios".
        boolean single = activity.notCompletePortfolio.getPortfolioId() != null;
        Intent intent = new Intent(activity, single ? NotCompletePortfolioDetailActivity.class : NotCompletePortfolioListActivity.class);
        intent.putExtra("notCompletePortfolios", activity.notCompletePortfolio);
        activity.startActivity(intent);
    }
}
