package com.beldevel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.api.request.RealNameBindRequest;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

@Secured(enabled = true)
public class RealNamePhoneKeyActivity extends PhoneKeyAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("修改认证手机号");
		TextView tv  = (TextView) findViewById(R.id.real_name_tip);
		tv.setText(R.string.txt_act_real_name_mobileverication_tip1);
		findViewById(R.id.real_name_hint).setVisibility(View.VISIBLE);
		findViewById(R.id.terms_layout).setVisibility(View.INVISIBLE);
		okButton.setText("");
		phoneEdit.setHint(R.string.input_real_name_phoneNum);
		phoneEdit.setText("");
		phoneEdit.setEnabled(true);
	}

	@Override
	protected void requestVCode() {
		super.requestVCode();
	}
	@Override
	protected void validateAndSubmit() {
		codeEdit.clearFocus();
        String code = codeEdit.getText().toString();
        if (StringUtils.isEmpty(code) || code.length() < 4 || StringUtils.isEmpty(seqNo)) {
            if (!StringUtils.isEmpty(code) && code.length() >= 4) {
                if (StringUtils.isEmpty(seqNo)) {
                	ToastUtil.show(context, "", 1);
                }
            } else {
            	ToastUtil.show(context, "", 1);
            }
        } else if (!termsCheckbox.isChecked()) {
            ToastUtil.show(context, R.string.txt_terms_not_approved, 1);
        } else {
        	new RealNameBindRequest()
        	.buildParams(this ,phoneEdit.getText().toString().replace(" ", ""), seqNo, code)
        	.requestResource(this, new CjjHttpCallback() {

        		@Override
        		protected void onPreHandle(String type, Object result) {
        			if(result(result).isSuccess()) {
        				finish();
        			}
        		}
        	});
        }
	}
}
