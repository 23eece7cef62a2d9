package cn.solleza.dmfinance.ui;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.projectfoundation.Navigator;

/** "Complete portfolio" on a result screen: opens the incomplete portfolio's trades (its portfolioId). */
public class CompletePortfolioClickListener implements View.OnClickListener {
    private final Activity activity;
    private final ConfirmDialog dialog;

    public CompletePortfolioClickListener(Activity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is optional, and a null one is simply not dismissed.
        if (dialog != null) {
            dialog.dismiss();
        }
        Uri data = activity.getIntent().getData();
        String portfolioId = data == null ? null : data.getQueryParameter("portfolioId");
        // A missing portfolioId is sent as the text "null". The id is encoded, so reserved
        // characters survive the link.
        Navigator.getInstance().open(activity, "dmlife://notCompletePortfolioDetail?portfolioId=" + Uri.encode(String.valueOf(portfolioId)));
        activity.finish();
    }
}
