package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the daily profit page (a page of the server) and closes the sheet. */
class AssetOptionsDailyProfitListener implements View.OnClickListener {
    private final AssetOptionsActivity activity;

    AssetOptionsDailyProfitListener(AssetOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the page first, then closes the sheet, so the sheet is still the context of the
        // open call.
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=/finance/pages/dailyProfit");
        activity.closeWithAnimation();
    }
}
