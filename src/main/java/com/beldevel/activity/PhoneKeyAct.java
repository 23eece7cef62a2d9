/*
 * Code step of a borrow-to-repay-a-credit-card flow, as the title says. It sends a LEND SMS code
 * to the session's mobile and passes the entered code, seqNo and loan details to the
 * trading-password screen. initView binds the views and reads creditCardId, stage and principle
 * from the launching Intent. The code button checks the displayed number and posts the send
 * request, whose reply goes to PhoneKeySeqNoCallback. Confirm requires a code of at least four
 * characters and a non-empty seqNo before starting TradingPasswordAct tagged PhoneKeyAct. The
 * views, seqNo and both actions are protected, so subclasses can reuse or override them.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.beldevel.other.Config4App;

import commutils.TimeButton;
import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhoneKeyAct extends BaseAct4BalaceTransfer {
    /**
     * Static handle set in onCreate; each new instance replaces it.
     */
    public static PhoneKeyAct act;
    protected TextView phoneNumView;
    protected EditText codeNumView;
    TimeButton getVcodeView;
    RelativeLayout vcodeLayoutView;
    protected TextView okBtView;
    View codeLineView;
    /**
     * Null until assigned; okBtAction refuses to continue while it is empty.
     */
    protected String seqNo;
    private String creditCardId;
    private String principle;
    private String stage;


    View.OnFocusChangeListener onFocusChangeListener = new PhoneKeyFocusListener(
            this);

    /**
     * 获取验证码
     */
    protected void getVcodeAction() {
        // Spaces are removed, then the number must have at least 11 characters and start with 1.
        // For example, 139 1234 5678 passes as 13912345678.
        String phone = phoneNumView.getText().toString().replace(" ", "");
        if (org.apache.commons.lang3.StringUtils.isEmpty(phone) || phone.length() < 11
                || Integer.parseInt(phone.substring(0, 1)) != 1) {
            ToastUtils.showLong(mContext, "请填写正确的手机号");
            return;
        }

        // Here the countdown starts before the waiting dialog; PhoneKey4RConfirmAct does the
        // reverse.
        getVcodeView.startCountdown();
        MobileApplication.startWaitingDialog(this);
        String url = Config4App.getRootUrlLoan()
                + "/vcode/send";

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sessionId", UserSession.getInstance().getToken());
        parameters.put("uid", UserSession.getInstance().getRegisterId());
        // The send request uses the session mobile, not the checked display text.
        parameters.put("phoneNum", UserSession.getInstance().getMobile());
        parameters.put("vcodeTemplate", "LEND");

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(parameters).toString(), new PhoneKeySeqNoCallback(this));
    }

    /**
     * 填充页面内容
     */
    private void initView() {
        phoneNumView = ((TextView) findViewById(R.id.ActPhoneKey_phoneNum));
        codeNumView = ((EditText) findViewById(R.id.ActPhoneKey_codeNum));
        getVcodeView = (TimeButton) findViewById(R.id.ActPhoneKey_getCodeBt);
        vcodeLayoutView = (RelativeLayout) findViewById(R.id.ActPhoneKey_code);
        codeLineView = findViewById(R.id.ActPhoneKey_codeLine);
        codeNumView.setOnFocusChangeListener(onFocusChangeListener);

        okBtView = (TextView) findViewById(R.id.ActPhoneKey_okBt);
        okBtView.setOnClickListener(this);
        getVcodeView.setOnClickListener(this);
        phoneNumView.setText(H4SubStr.subPhoneNum(UserSession.getInstance().getMobile()));
        Intent in = getIntent();
        // stage and principle travel as strings and are passed on unchanged; any that are missing
        // stay null.
        creditCardId = in.getStringExtra("creditCardId");
        stage = in.getStringExtra("stage");//期限
        principle = in.getStringExtra("principle");//借款金额
    }

    /**
     * 确定操作
     */
    protected void okBtAction() {
        // Clearing focus lets the field's focus listener react before the code is checked.
        codeNumView.clearFocus();
        String code = codeNumView.getText().toString();
        if (org.apache.commons.lang3.StringUtils.isEmpty(code) || code.length() < 4) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(seqNo)) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        Intent in = new Intent();
        in.setClass(mContext, TradingPasswordAct.class);
        in.putExtra("pageTag", "PhoneKeyAct");
        in.putExtra("creditCardId", creditCardId);
        in.putExtra("principle", principle);
        in.putExtra("stage", stage);
        in.putExtra("seqNo", seqNo);
        // The code is forwarded after only a length check: 12345 passes, while 123 is rejected
        // above.
        in.putExtra("vCode", code);//验证码
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ActPhoneKey_getCodeBt:
                getVcodeAction();
                break;
            case R.id.ActPhoneKey_okBt:
                okBtAction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        // 标题
        setTopTitle("借钱还信用卡");
        // 加载资源
        loadViewContent(R.layout.act_phonekey);

        initView();
    }
}
