package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

import com.solleza.dmfinance.R;

/** Explains the last-day and accumulated profit. */
class ProfitClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;

    ProfitClickListener(MyAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Single-button dialog; it is final because the button's listener captures it to dismiss
        // this very dialog.
        final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.ONE_BUTTON);
        dialog.setMessage(R.string.profit_explain);
        dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
