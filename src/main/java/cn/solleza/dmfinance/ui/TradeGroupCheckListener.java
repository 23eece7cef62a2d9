package cn.solleza.dmfinance.ui;

import android.widget.RadioGroup;

import cn.solleza.foundation.customview.LoadingDialog;

import com.solleza.dmfinance.R;

/** Reloads the trade list from its first page when another trade type is chosen. */
class TradeGroupCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final TradeListActivity activity;

    TradeGroupCheckListener(TradeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resets the page, clears the list and refreshes the adapter first, so the old type's
        // trades disappear before the new load.
        activity.pageNo = 1;
        activity.trades.clear();
        activity.tradeAdapter.notifyDataSetChanged();
        // A fresh dialog is created on each change and kept on the activity for the callback to
        // dismiss.
        activity.loadingDialog = new LoadingDialog(activity, R.string.loading, true);
        activity.loadingDialog.show();
        activity.loadTradeList();
    }
}
