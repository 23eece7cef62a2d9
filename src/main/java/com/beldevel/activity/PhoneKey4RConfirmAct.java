/*
 * Repayment-confirmation step. It sends an SMS code to the session's mobile and forwards the
 * entered code, with the order details, to the trading-password screen. initView binds the views
 * and reads orderId, the stage order id list and debitCardId from the launching Intent. The code
 * button checks the displayed number, shows the waiting dialog, starts the countdown and posts a
 * REPAYMENT send request handled by PhoneKey4RConfirmSeqNoCallback. The confirm button needs a
 * code of at least four characters and a non-empty seqNo, then starts TradingPasswordAct tagged
 * with this class name.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.beldevel.other.Config4App;

import commutils.TimeButton;
import commutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 还款确认，验证码页面
 */
public class PhoneKey4RConfirmAct extends BaseAct4BalaceTransfer {
    public static PhoneKey4RConfirmAct act;
    TextView phoneNumView;
    EditText codeNumView;
    TimeButton getVcodeView;
    TextView okBtView;
    View codeLineView;
    String seqNo;
    private String orderId;
    private String debitCardId;
    private ArrayList<String> stagePlanNoList;

    View.OnFocusChangeListener onFocusChangeListener = new PhoneKey4RConfirmFocusListener(
            this);

    /**
     * 获取验证码
     *
     */
    private void getVcodeAction() {
        // Spaces are removed before the check, which needs at least 11 characters and a first
        // digit of 1. For example, 138 0000 0000 becomes 13800000000 and passes, while 2380000000
        // fails and shows a toast.
        String phone = phoneNumView.getText().toString().replace(" ", "");
        if (org.apache.commons.lang3.StringUtils.isEmpty(phone) || phone.length() < 11
                || Integer.parseInt(phone.substring(0, 1)) != 1) {
            ToastUtils.showLong(mContext, "请填写正确的手机号");
            return;
        }

        MobileApplication.startWaitingDialog(this);
        getVcodeView.startCountdown();

        String url = Config4App.getRootUrlLoan()
                + "/vcode/send";

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", UserSession.getInstance().getRegisterId());
        // The request sends the session mobile itself, not the displayed text that was just
        // checked.
        parameters.put("phoneNum", UserSession.getInstance().getMobile());
        parameters.put("sessionId", UserSession.getInstance().getToken());
        parameters.put("vcodeTemplate", "REPAYMENT");

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(parameters).toString(), new PhoneKey4RConfirmSeqNoCallback(this));
    }

    /**
     * 填充页面内容
     */
    private void initView() {
        phoneNumView = ((TextView) findViewById(R.id.ActPhoneKey_phoneNum));
        codeNumView = ((EditText) findViewById(R.id.ActPhoneKey_codeNum));
        getVcodeView = (TimeButton) findViewById(R.id.ActPhoneKey_getCodeBt);
        phoneNumView.setText(H4SubStr.subPhoneNum(UserSession.getInstance().getMobile()));
        codeLineView = findViewById(R.id.ActPhoneKey_codeLine);

        codeNumView.setOnFocusChangeListener(onFocusChangeListener);

        okBtView = (TextView) findViewById(R.id.ActPhoneKey_okBt);
        okBtView.setOnClickListener(this);
        getVcodeView.setOnClickListener(this);
        // Missing extras come back as null and are forwarded to TradingPasswordAct unchanged.
        Intent in = getIntent();
        //orderId
        orderId = in.getStringExtra("orderId");
        //planNoId
        stagePlanNoList = in.getStringArrayListExtra("stageOrderIdList");
        //结算卡的银行卡id
        debitCardId = in.getStringExtra("debitCardId");
    }

    /**
     * 下一步操作
     */
    private void okBtAction() {
        // Clearing focus fires onFocusChangeListener for the code field before the checks run.
        codeNumView.clearFocus();
        String code = codeNumView.getText().toString();
        if (org.apache.commons.lang3.StringUtils.isEmpty(code) || code.length() < 4) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        // seqNo is null until it is assigned, so a confirm tapped before the send reply has been
        // handled stops here.
        if (org.apache.commons.lang3.StringUtils.isEmpty(seqNo)) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        Intent in = new Intent();
        in.setClass(mContext, TradingPasswordAct.class);
        // pageTag carries this class's name; the other extras differ from the ones PhoneKeyAct
        // sends.
        in.putExtra("pageTag", "PhoneKey4RConfirmAct");
        in.putExtra("orderId",orderId);
        // The list goes out under the same stageOrderIdList key it was read from.
        in.putExtra("stageOrderIdList",stagePlanNoList);
        in.putExtra("debitCardId",debitCardId);
        in.putExtra("seqNo", seqNo);
        in.putExtra("vCode",codeNumView.getText().toString());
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
        setTopTitle("");
        // 加载资源
        loadViewContent(R.layout.act_phonekey);

        initView();
    }
}
