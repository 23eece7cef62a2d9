/*
 * Clears the old or new password field of MyLoginPwdEditAct whenever that field gains focus, so
 * each is retyped in full; losing focus changes nothing.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class LoginPwdFocusListener implements View.OnFocusChangeListener {

	final MyLoginPwdEditAct loginPwdAct;

	LoginPwdFocusListener(MyLoginPwdEditAct argAct) {

		this.loginPwdAct = argAct;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.my_login_oldpwd:
					this.loginPwdAct.old_password.setText("");
					break;
				case R.id.my_login_newpwd:
					this.loginPwdAct.new_password.setText("");
					break;
			}
		}
	}
}
