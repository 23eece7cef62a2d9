package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/** Opens the normal redeem form. */
class RedeemOptionNormalClickListener implements View.OnClickListener {
    private final RedeemOptionActivity activity;

    RedeemOptionNormalClickListener(RedeemOptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Null fields go in as empty strings so every key is always present; isFastRedeem is fixed
        // at "0" because this is the normal path.
        Uri.Builder uri = Uri.parse("dmlife://redeem").buildUpon()
                .appendQueryParameter("accountType", StringUtils.defaultString(activity.accountType))
                .appendQueryParameter("fundttType", StringUtils.defaultString(activity.fundType))
                .appendQueryParameter("fundCode", StringUtils.defaultString(activity.fundCode))
                .appendQueryParameter("isFastRedeem", "0");
        // portfolioId is added only when non-empty, so a plain fund redeem carries no such key.
        if (StringUtils.isNotEmpty(activity.portfolioId)) {
            uri.appendQueryParameter("portfolioId", activity.portfolioId);
        }
        Navigator.getInstance().open(activity, uri.build().toString());
        // The option screen closes once the form is opened.
        activity.closeWithAnimation();
    }
}
