/*
 * A dialog button handler whose click only dismisses the dialog; the stored activity is not used
 * by the click.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class BindingCreditCardDismissListener implements DialogInterface.OnClickListener {
    final BindingCreditCardAct act;

    BindingCreditCardDismissListener(BindingCreditCardAct act) {
        this.act = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
