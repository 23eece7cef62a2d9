/*
 * Shared focus listener for the login screen's phone and password fields, switching on the view
 * id: gaining focus turns the field's underline blue, losing it turns it gray.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class LoginPhoneFocusListener implements View.OnFocusChangeListener {

	final LoginAct loginAct;

	LoginPhoneFocusListener(LoginAct argAct) {
		this.loginAct = argAct;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.ActLogin_phone:
					loginAct.linePhoneView.setBackgroundResource(R.color.color_text_blue);
					// The clear button for the phone number is shown only while the phone field
					// has focus.
					loginAct.clearPhoneNumView.setVisibility(View.VISIBLE);
					break;
				case R.id.ActLogin_pwd:
					loginAct.linePwdView.setBackgroundResource(R.color.color_text_blue);
					// The password is wiped each time its field gains focus, so it must be
					// retyped.
					loginAct.pwdView.setText("");
					break;
			}
		} else {
			switch (v.getId()) {
				case R.id.ActLogin_phone:
					loginAct.linePhoneView.setBackgroundResource(R.color.color_text_gray);
					loginAct.clearPhoneNumView.setVisibility(View.GONE);
					break;
				case R.id.ActLogin_pwd:
					loginAct.linePwdView.setBackgroundResource(R.color.color_text_gray);
					break;
			}
		}
	}
}
