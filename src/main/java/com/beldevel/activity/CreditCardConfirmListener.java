/*
 * Confirm-button handler for the binding dialog; pressing it makes MyBindingCreditCardAct request
 * its security bean through getBean4Security.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class CreditCardConfirmListener implements DialogInterface.OnClickListener {
	final MyBindingCreditCardAct creditCardAct;
	CreditCardConfirmListener(MyBindingCreditCardAct creditCardAct) {
		this.creditCardAct = creditCardAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.creditCardAct.getBean4Security();
	}
}
