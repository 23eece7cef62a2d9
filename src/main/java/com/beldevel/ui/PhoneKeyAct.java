/*
 * Collects an SMS verification code before a credit card repayment loan moves on to the trading
 * password screen. onCreate sets the layout, then initViews binds the views, fills the phone field
 * with the masked session phone and reads the loan extras. The code button runs requestVCode,
 * whose success callback stores seqNo and starts the countdown. The OK button runs
 * validateAndSubmit, which needs that seqNo, a code of at least four characters and a ticked terms
 * box before it forwards everything to TradingPasswordAct.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.NumberParseException.ErrorType;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.request.PhoneKeyRequest;
import com.beldevel.util.AccountUtil;
import com.beldevel.ui.views.TimeButton;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述:手机验证码页面,必须传参的名字 creditCardId 信用卡id principle 借款本金
 * stage借款期数 totalAmount 总借款
 */
@Secured(enabled = true)
public class PhoneKeyAct extends BaseAct {
    EditText phoneEdit;
    View phoneLine;
    EditText codeEdit;
    View codeLine;
    TextView okButton;

    RelativeLayout codeLayout;
    /**
     * Sequence number from a successful code request; it stays null or empty until then, and
     * validateAndSubmit will not continue without it.
     */
    protected String seqNo;

    protected String principle;
    protected String stage;
    /**
     * Read with a default of 0 when the launching intent has no totalAmount extra.
     */
    protected Float totalAmount;
    protected String creditCardId;

    TimeButton getCodeButton;
    TextView termsText;
    CheckBox termsCheckbox;
    TextView realNameTip;

    /**
     * Must run after setContentLayout, because every lookup here reads the inflated layout. The
     * phone field shows the masked session phone and is disabled. String extras that were not
     * passed stay null and are forwarded as null.
     */
    private void initViews() {
    	realNameTip = (TextView) findViewById(R.id.real_name_tip);
        realNameTip.setText(getString(R.string.please_cehck_phoneNmu_for_safe));
        phoneEdit = (EditText) findViewById(R.id.ActPhoneKey_phoneNum);
        codeEdit = (EditText) findViewById(R.id.ActPhoneKey_codeNum);
        getCodeButton = (TimeButton) findViewById(R.id.ActPhoneKey_getCodeBt);
        codeLayout = (RelativeLayout) findViewById(R.id.ActPhoneKey_code);
        termsText = (TextView) findViewById(R.id.ActPhoneKey_terms);
        termsCheckbox = (CheckBox) findViewById(R.id.terms_checkbox);
        codeLine = findViewById(R.id.ActPhoneKey_codeLine);
        codeEdit.setOnFocusChangeListener(focusListener);
        phoneLine = findViewById(R.id.ActPhoneKey_phoneLine);
        phoneEdit.setOnFocusChangeListener(focusListener);
        okButton = (TextView) findViewById(R.id.ActPhoneKey_okBt);
        okButton.setOnClickListener(this);
        termsText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        phoneEdit.setText(AccountUtil.maskPhone(UserSession.getInstance().getPhone()));
        phoneEdit.setEnabled(false);
        Intent intent = getIntent();
        creditCardId = intent.getStringExtra("creditCardId");
        stage = intent.getStringExtra("stage");
        principle = intent.getStringExtra("principle");
        totalAmount = intent.getFloatExtra("totalAmount", 0);
    }

    protected void validateAndSubmit() {
        codeEdit.clearFocus();
        String code = codeEdit.getText().toString();
        // Every path through this branch ends in a toast, because a code of four or more
        // characters only gets here when seqNo is empty. For example, code "12" takes the else
        // branch, while "123456" entered before any code request takes the inner one.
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
            // The code is not checked against the server here; it travels with seqNo and the loan
            // extras to TradingPasswordAct, tagged with this page's name.
            Intent intent = new Intent();
            intent.setClass(context, TradingPasswordAct.class);
            intent.putExtra("pageTag", "PhoneKeyAct");
            intent.putExtra("creditCardId", creditCardId);
            intent.putExtra("principle", principle);
            intent.putExtra("stage", stage);
            intent.putExtra("seqNo", seqNo);
            intent.putExtra("vCode", code);
            intent.putExtra("totalAmount", totalAmount);
            startActivity(intent);
        }
    }
    protected void requestVCode() {
        // Spaces are stripped and then only emptiness is tested; throwing NumberParseException
        // sends the empty case through the catch's log, toast and refocus steps.
        String phone = phoneEdit.getText().toString().replace(" ", "");
		try {
			if (TextUtils.isEmpty(phone)) {
				throw new NumberParseException(ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
			}
		} catch (NumberParseException e) {
			Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
            ToastUtil.show(context, R.string.phonenumber_input_error, 1);
			phoneEdit.requestFocusFromTouch();
			return;
		}

        ProgressHelper.show(this);
        // A RealNamePhoneKeyActivity instance sends the typed phone with the COMMON type; any
        // other instance sends the session phone with LEND.
        new PhoneKeyRequest().buildParams(this instanceof RealNamePhoneKeyActivity?phone:UserSession.getInstance().getPhone(), this instanceof RealNamePhoneKeyActivity? "COMMON" : "LEND" , true)
        .requestResource(context, new CjjHttpCallback() {
            final protected void onPreHandle(final String type, Object result) {
                // Dismissed before the success check, so the progress dialog also closes on failed
                // responses.
                ProgressHelper.dismiss();
                if (!result(result).isSuccess()) {
                    return;
                }
                // Stored for validateAndSubmit. The countdown starts on any successful response,
                // even one without a seqNo, and in that case a toast follows.
                seqNo = result(result).result.get(PhoneKeyRequest.SEQNO_FIELD);
                getCodeButton.startCountdown();
                if (StringUtils.isEmpty(seqNo)) {
                	ToastUtil.show(context, "", 1);
                }
            }
        });
    }

    /**
     * Shared by both edit fields: the view id picks which underline turns green on focus and goes
     * back to the line colour on blur.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.ActPhoneKey_codeNum) {
                if (hasFocus) {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
            } else if (id == R.id.ActPhoneKey_phoneNum) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.ActPhoneKey_okBt) {
            validateAndSubmit();
        } else if (id == R.id.ActPhoneKey_getCodeBt) {
            requestVCode();
        } else if (id == R.id.ActPhoneKey_terms) {
            // The agreement opens only when a loan protocol URL is set; the session token and the
            // current time in milliseconds are appended to that URL.
            if (!TextUtils.isEmpty(ProgressHelper.protocolUrls.getLoanProtocolUrl())) {
                Intent intent = new Intent();
                intent.setClass(context, CommonWebViewAct.class);
                intent.putExtra("TITLE", "");
                intent.putExtra("URL", ProgressHelper.protocolUrls.getLoanProtocolUrl()
                        .replaceAll("", "")
                        + "" + UserSession.getInstance().getToken() + "&timestamp=" + System.currentTimeMillis());
                context.startActivity(intent);
            }
        }

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setTitle("借钱还信用卡");
		 // The layout must be set before initViews looks up its views.
		 setContentLayout(R.layout.act_phonekey);
		 initViews();
		 pageId = getString(R.string.page_id_verifyVCodeForBorrow);
		 pageName = getString(R.string.page_name_verifyVCodeForBorrow);
	}

}
