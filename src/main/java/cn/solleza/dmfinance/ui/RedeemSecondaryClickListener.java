package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/** Goes back to the choice between fast and normal redeem. */
class RedeemSecondaryClickListener implements View.OnClickListener {
    private final RedeemActivity activity;

    RedeemSecondaryClickListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same keys as the normal redeem link. fastRedeemStatus falls back to "0" while the
        // account info is not loaded.
        Uri.Builder uri = Uri.parse("dmlife://redeemOption").buildUpon()
                .appendQueryParameter("accountType", StringUtils.defaultString(activity.accountType))
                .appendQueryParameter("fundttType", StringUtils.defaultString(activity.fundType))
                .appendQueryParameter("fundCode", StringUtils.defaultString(activity.fundCode))
                .appendQueryParameter("fastRedeemStatus", activity.accountInfo == null ? "0" : String.valueOf(activity.accountInfo.getFastRedeemStatus()));
        // portfolioId goes in only when non-empty.
        if (StringUtils.isNotEmpty(activity.portfolioId)) uri.appendQueryParameter("portfolioId", activity.portfolioId);
        Navigator.getInstance().open(activity, uri.build().toString());
        // This form finishes, so the option screen replaces it instead of stacking on top of it.
        activity.finish();
    }
}
