/*
 * Shared focus listener for the phone and password fields of MobileVerificationAct, keyed on the
 * view id: gaining focus turns the field's underline blue, losing it turns it gray.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

class MobileVerificationFocusListener implements View.OnFocusChangeListener {

	final MobileVerificationAct verificationAct;

	MobileVerificationFocusListener(MobileVerificationAct verificationAct) {
		this.verificationAct = verificationAct;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			switch (v.getId()) {
				case R.id.ActMobileVerification_phone:
					this.verificationAct.phoneNumLineView.setBackgroundResource(R.color.color_text_blue);
					// The phone clear button is visible only while the phone field has focus.
					this.verificationAct.clearPhoneNumView.setVisibility(View.VISIBLE);
					break;
				case R.id.ActMobileVerification_pwd:
					// Each time the password field gains focus its text is cleared, so a
					// half-typed password is never resumed.
					this.verificationAct.passwordView.setText("");
					this.verificationAct.passwordLineView.setBackgroundResource(R.color.color_text_blue);
					break;
			}
		} else {
			switch (v.getId()) {
				case R.id.ActMobileVerification_phone:
					this.verificationAct.phoneNumLineView.setBackgroundResource(R.color.color_text_gray);
					this.verificationAct.clearPhoneNumView.setVisibility(View.GONE);
					break;
				case R.id.ActMobileVerification_pwd:
					this.verificationAct.passwordLineView.setBackgroundResource(R.color.color_text_gray);
					break;
			}
		}
	}
}
