package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

import org.apache.commons.lang3.StringUtils;

/** Opens all trade records and closes the sheet. */
class AssetOptionsTradeRecordListener implements View.OnClickListener {
    private final AssetOptionsActivity activity;

    AssetOptionsTradeRecordListener(AssetOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null accountType or fundttType becomes empty, as in "accountType=&fundttType=", never
        // the text "null".
        String uri = "dmlife://tradeList?accountType=" + StringUtils.defaultString(activity.accountType) + "&fundttType=" + StringUtils.defaultString(activity.fundttType);
        Navigator.getInstance().open(activity, uri);
        activity.closeWithAnimation();
    }
}
