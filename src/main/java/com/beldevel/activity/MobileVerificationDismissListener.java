/*
 * Dialog button handler for MobileVerificationAct that only dismisses the dialog it belongs to,
 * without changing the activity's state.
 */
package com.beldevel.activity;

import android.content.DialogInterface;

class MobileVerificationDismissListener implements DialogInterface.OnClickListener {

	final MobileVerificationAct verificationAct;

	MobileVerificationDismissListener(MobileVerificationAct verificationAct) {
		this.verificationAct = verificationAct;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
