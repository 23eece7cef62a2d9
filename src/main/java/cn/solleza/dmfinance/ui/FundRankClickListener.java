package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** The rank entry: opens the fund market list. */
class FundRankClickListener implements View.OnClickListener {
    private final FundTopicsActivity activity;

    FundRankClickListener(FundTopicsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Always the same link with no parameters, whichever topics are shown.
        Navigator.getInstance().open(activity, "dmlife://fundProducts");
    }
}
