/*
 * Handles the negative button of the set-default-card dialog by dismissing it; nothing else
 * changes.
 */
package com.beldevel.adapter;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
	
	final DebitCardClickListener clickListener;
	DialogCancelListener(DebitCardClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
