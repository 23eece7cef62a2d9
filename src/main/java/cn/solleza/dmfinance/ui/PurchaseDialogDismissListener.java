package cn.solleza.dmfinance.ui;

import android.content.DialogInterface;

/** Closing the purchase router's message dialog ends the (invisible) router screen. */
public class PurchaseDialogDismissListener implements DialogInterface.OnDismissListener {
    private final PurchaseFundActionActivity activity;

    public PurchaseDialogDismissListener(PurchaseFundActionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, whatever closed the dialog, so the invisible router never stays
        // open behind it.
        activity.finish();
    }
}
