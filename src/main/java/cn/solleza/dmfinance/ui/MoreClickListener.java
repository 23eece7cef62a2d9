package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the assets page's options (trade records, daily profit, monthly report). */
class MoreClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;

    MoreClickListener(MyAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri.Builder uri = Uri.parse("dmlife://assetOptions").buildUpon();
        // A null type is left out of the link, whereas HeldProductClickListener sends "" in that
        // case.
        if (activity.accountType != null) uri.appendQueryParameter("accountType", activity.accountType);
        if (activity.fundType != null) uri.appendQueryParameter("fundttType", activity.fundType);
        Navigator.getInstance().open(activity, uri.build().toString());
    }
}
