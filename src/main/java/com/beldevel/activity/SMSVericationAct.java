/*
 * Lets the user submit the SMS code sent to the session's mobile number. onCreate loads the layout
 * and views, then reads the BeanResp4verifyUserMobile and severPwd extras. The commit button posts
 * these values, the session token, the register id and the typed code to verifyUserMobile. The
 * response goes to VerifyMobileCallback, built with this activity. errorAction, setEroorAlert and
 * gotoAuditingAct are package-visible and are not called within this class.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4verifyUserMobile;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.TimeButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:短信验证码验证
 */
public class SMSVericationAct extends BaseAct4BalaceTransfer {

    View vcodeLineView;
    EditText vCodeView;

    BeanResp4verifyUserMobile beanResp4verifyUserMobile;
    private TextView titleView;
    private TimeButton getVcodeBtView;
    private TextView commitBtView;
    private String severPwd;
    /**
     * 短信验证码的callback
     */
    private CjjHttpCallback<BeanResp4verifyUserMobile> verifySMSCallback = new VerifyMobileCallback(this);
    private View.OnFocusChangeListener onFocusChange = new VcodeFocusChangeListener(this);

    /**
     * Shows the server's error message from the given bean in a dialog whose single button is
     * handled by ClearVcodeClickListener.
     */
    final void errorAction(BeanResp4verifyUserMobile beanResp4verifyUserMobile) {
        new AlertDialog.Builder(mContext)
                .setMessage(beanResp4verifyUserMobile.getError_message())
                .setPositiveButton("", new ClearVcodeClickListener(this)).create()
                .show();
    }

    /**
     * Finishes the mobile verification screen through its static instance, then this screen,
     * before opening AuditingAct, so back navigation returns to neither.
     */
    final void gotoAuditingAct() {
        MobileVerificationAct.act.finish();
        finish();
        Intent intent = new Intent(mContext, AuditingAct.class);
        startActivity(intent);
    }

    private void initData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The bean must be present, because smsVericationAction dereferences it for its token and
        // website.
        beanResp4verifyUserMobile = (BeanResp4verifyUserMobile) bundle
                .getSerializable("BeanResp4verifyUserMobile");
        severPwd = intent.getStringExtra("severPwd");
    }

    private void initView() {
        getVcodeBtView = (TimeButton) findViewById(R.id.ActSMSVerication_vCodeBt);
        titleView = (TextView) findViewById(R.id.ActSMSVerication_title);
        vcodeLineView = findViewById(R.id.ActSMSVerication_line_vCode);
        vCodeView = (EditText) findViewById(R.id.ActSMSVerication_vCode);
        commitBtView = (TextView) findViewById(R.id.ActSMSVerication_commitBt);
        vCodeView.setOnFocusChangeListener(onFocusChange);
        // The resend button is hidden, so this screen only accepts a code that was already sent.
        getVcodeBtView.setVisibility(View.GONE);
        titleView.setText("验证码已发送到手机号 " + UserSession.getInstance().getMobile());

        commitBtView.setOnClickListener(this);

    }

    final void setEroorAlert(String s) {
        new AlertDialog.Builder(mContext).setMessage(s)
                .setPositiveButton("", new DismissDialogClickListener(this))
                .create().show();
    }

    private void smsVericationAction() {
        // A waiting dialog is shown before the request is posted.
        MobileApplication.startWaitingDialog(this);


        String url = Config4App.getRootUrlLoan() + "/verifyUserMobile";
        Map<String, String> map = new HashMap<>();
        map.put("severPwd", severPwd);
        map.put("sessionId", UserSession.getInstance().getToken());
        map.put("uid", UserSession.getInstance().getRegisterId());
        map.put("token", beanResp4verifyUserMobile.getToken());
        map.put("mobile_website", beanResp4verifyUserMobile.getWebsite());

        // The typed code is sent trimmed; this screen does not check its length.
        map.put("mobileCode", vCodeView.getEditableText().toString().trim());

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(map).toString(), verifySMSCallback);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ActSMSVerication_commitBt:
                smsVericationAction();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        super.setTopTitle("");
        super.loadViewContent(R.layout.act_smsverication);
        initView();
        // initData runs after initView; the views do not depend on the extras, but the commit
        // request does.
        initData();
    }

}
