/*
 * Runs when the password-changed dialog is confirmed: it opens LoginAct with pageFlag set to
 * MyLoginPwdEditAct, then finishes the password manager, mine and edit screens through their
 * static or callback-held references.
 */
package com.beldevel.activity;

import android.content.DialogInterface;
import android.content.Intent;

class PasswordChangeDialogListener implements DialogInterface.OnClickListener {
	final PasswordChangeCallback passwordChangeCallback;

	PasswordChangeDialogListener(PasswordChangeCallback callback) {
		passwordChangeCallback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(passwordChangeCallback.loginPwdAct, LoginAct.class);
		intent.putExtra("pageFlag", "MyLoginPwdEditAct");
		passwordChangeCallback.loginPwdAct.startActivity(intent);
		MyPasswordManagerAct.act.finish();
		MineAct.act.finish();
		passwordChangeCallback.loginPwdAct.finish();
	}
}
