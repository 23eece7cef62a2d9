/*
 * Button handler for the credit-card binding dialog that just dismisses the dialog, leaving the
 * activity as it was.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class CreditCardDismissListener implements DialogInterface.OnClickListener {
	final MyBindingCreditCardAct creditCardAct;
	CreditCardDismissListener(MyBindingCreditCardAct creditCardAct) {
		this.creditCardAct = creditCardAct;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
