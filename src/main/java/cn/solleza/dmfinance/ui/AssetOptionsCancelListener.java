package cn.solleza.dmfinance.ui;

import android.view.View;

/** Closes the options sheet. */
class AssetOptionsCancelListener implements View.OnClickListener {
    private final AssetOptionsActivity activity;

    AssetOptionsCancelListener(AssetOptionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closes through closeWithAnimation, as the other sheet options do.
        activity.closeWithAnimation();
    }
}
