package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the monthly report (a page of the server) and closes the sheet. */
class AssetOptionsMonthReportListener implements View.OnClickListener {
    private final AssetOptionsActivity activity;

    AssetOptionsMonthReportListener(AssetOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the page first, then closes the sheet, so the sheet is still the context of the
        // open call.
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=/finance/pages/monthReport");
        activity.closeWithAnimation();
    }
}
