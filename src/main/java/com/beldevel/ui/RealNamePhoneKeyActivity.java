/*
 * Reuses the phone code screen to change the verified phone number: onCreate retitles the page,
 * hides the terms row and enables an empty phone field for a new number. The OK action repeats the
 * code and seqNo checks, then sends the typed phone, seqNo and code in a RealNameBindRequest and
 * closes the screen when the response arrives.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.activity.PhoneKeyAct;
import com.beldevel.annotation.Secured;
import com.beldevel.data.api.request.RealNameBindRequest;

import cn.solleza.foundation.network.CjjHttpCallback;

import commutils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

@Secured(enabled = true)
public class RealNamePhoneKeyActivity extends PhoneKeyAct {
	/**
	 * Bound in onCreate after the parent has set up its views; okBtAction reads it before binding.
	 */
	CheckBox termsCheckbox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改认证手机号");
		termsCheckbox = (CheckBox) findViewById(R.id.terms_checkbox);
		TextView tv  = (TextView) findViewById(R.id.real_name_tip);
		tv.setText(R.string.txt_act_real_name_mobileverication_tip1);
		findViewById(R.id.real_name_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.terms_layout).setVisibility(View.INVISIBLE);
		okBtView.setText("");
		phoneNumView.setHint(R.string.input_real_name_phoneNum);
		// Cleared and enabled so the user types a new number instead of seeing a prefilled one.
		phoneNumView.setText("");
		phoneNumView.setEnabled(true);
	}

	@Override
	protected void getVcodeAction() {
		super.getVcodeAction();
	}
	@Override
	protected void okBtAction() {
		codeNumView.clearFocus();
        String code = codeNumView.getText().toString();
        if (StringUtils.isEmpty(code) || code.length() < 4 || StringUtils.isEmpty(seqNo)) {
            if (!StringUtils.isEmpty(code) && code.length() >= 4) {
                if (StringUtils.isEmpty(seqNo)) {
                	ToastUtils.showLong(mContext, "");
                }
            } else {
            	ToastUtils.showLong(mContext, "");
            }
        } else if (!termsCheckbox.isChecked()) {
            ToastUtils.showLong(mContext, getString(R.string.txt_terms_not_approved));
        } else {
        	// Spaces are removed from the typed phone before it is sent; finish() runs on any
        	// response delivered to onResponse.
        	new RealNameBindRequest()
        	.buildParams(this ,phoneNumView.getText().toString().replace(" ", ""), seqNo, code)
        	.requestResource(this, new CjjHttpCallback<String>() {

        		@Override
        		public void onResponse(String result) {
        			finish();
        		}
        	});
        }
	}
}
