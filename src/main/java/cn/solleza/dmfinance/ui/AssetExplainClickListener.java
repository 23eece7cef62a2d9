package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

import com.solleza.dmfinance.R;

/** Explains what the total assets include. */
class AssetExplainClickListener implements View.OnClickListener {
    private final MyAssetsActivity activity;

    AssetExplainClickListener(MyAssetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // final so the button's listener can dismiss this same dialog. It has one button, which
        // only closes it.
        final ConfirmDialog dialog = new ConfirmDialog(activity, ConfirmDialog.ONE_BUTTON);
        dialog.setMessage(R.string.asset_explain);
        dialog.setPositiveButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
