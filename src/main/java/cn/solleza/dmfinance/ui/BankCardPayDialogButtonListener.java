package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.foundation.customview.ConfirmDialog;

/** "I know" on the fee explanation dialog closes it. */
public class BankCardPayDialogButtonListener implements View.OnClickListener {
    private final BankCardPayActivity.FeeExplainSpan span;
    private final ConfirmDialog dialog;

    /**
     * The dialog must be the one this button sits on, because dismissing it is the click's only
     * effect.
     */
    public BankCardPayDialogButtonListener(BankCardPayActivity.FeeExplainSpan span, ConfirmDialog dialog) {
        this.span = span;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
