/*
 * Any button of the dialog it is attached to calls getBean4Security on BindingCreditCardAct; which
 * button was pressed is ignored.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class SecurityDialogClickListener implements DialogInterface.OnClickListener{
	
	final BindingCreditCardAct activity;
	
	SecurityDialogClickListener(BindingCreditCardAct act){
		this.activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.getBean4Security();
	}
}
