/*
 * Collects a six-digit trading password for the debit card passed in the launching intent, then
 * binds that card on the server. Clicks on either button go through TradingPasswordClickListener.
 * checkPassword rejects weak entries and wrong lengths, and only a valid entry reaches
 * sendVerifyRequest, which starts a RegisterRequest with RequestKeyCallback. submitBind then
 * builds the parameter list with fillParams, encrypts it with the version and keys of session, and
 * posts it with session's token to BindDebitCardCallback. session must be assigned before
 * submitBind runs, because submitBind uses it without a null check.
 */
package com.beldevel.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solleza.foundation.crypto.ParamEncryptor;
import cn.solleza.foundation.crypto.model.SecureParam;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.manager.ServerConfig;
import cn.solleza.projectfoundation.util.ApiUrlBuilder;
import com.veltefen.util.KeyboardUtil;
import com.veltefen.util.Logger;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.register.RegisterRequest;
import com.beldevel.data.model.DebitCardModel;
import com.beldevel.data.model.WeakPasswordChecker;
import com.beldevel.ui.views.PasswordInputView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加交易密码页。
 */
@Secured(value = true)
public class AddTradingPasswordAct extends BaseActivity {

    PasswordInputView2 passwordInput;

    TextView setButton;

    TextView disableButton;

    Context context;


    private String userId;

    private String userKey;

    private String holderName;

    private String bankName;

    private String mobile;

    private String debitCardNo;

    private String vcode;

    /**
     * Supplies the version, tpk, spk and token that submitBind uses, and submitBind reads it
     * without a null check.
     */
    RegisterRequest session;

    private String paramStr;

    private String pageTag;

    private boolean forLatte;

    private String cachedPassword = "";


    /**
     * Rebuilt on each submit by fillParams, which clears it and adds the eight values in a fixed
     * order before encryption.
     */
    List<SecureParam> paramList = new ArrayList<>();


    /**
     * One listener instance serves both setButton and disableButton.
     */
    private View.OnClickListener clickListener = new TradingPasswordClickListener(this);

    private void initViews() {
        passwordInput = (PasswordInputView2) findViewById(R.id.ActAddTradingPwd_pwdText);
        setButton = (TextView) findViewById(R.id.ActAddTradingPwd_setBt);
        disableButton = (TextView) findViewById(R.id.ActAddTradingPwd_disBt);
        Intent intent = getIntent();

        pageTag = intent.getStringExtra("pageTag");
        //是否是 Latte 走过来的请求
        forLatte = intent.getBooleanExtra("isForLatte", false);

        // The card details come only from the serializable debitCardAdded extra. getExtras() and
        // the model are used unchecked, so launching this screen without that extra throws here.
        DebitCardModel debitCardAddedModel = (DebitCardModel) intent.getExtras().getSerializable("debitCardAdded");

        holderName = debitCardAddedModel.getHolderName();
        bankName = debitCardAddedModel.getBankName();
        mobile = debitCardAddedModel.getMobile();
        debitCardNo = debitCardAddedModel.getDebitCardNo();
        vcode = debitCardAddedModel.getVcode();
        // User id and key are read once at view setup, so a later change to the session does not
        // reach the submitted values.
        userId = UserSession.getInstance().getUserId();
        userKey = UserSession.getInstance().getUserKey();

        setButton.setOnClickListener(clickListener);
        disableButton.setOnClickListener(clickListener);
    }


    /**
     * The weak-password test runs before the length test. A weak six-digit entry shows the dialog
     * and clears the field without sending a request, while a non-weak five-digit entry only shows
     * the toast.
     */
    final void checkPassword() {
        int passwordLength = passwordInput.getText().toString().length();
        if (WeakPasswordChecker.getInstance(context).isWeak(passwordInput.getText().toString())) {
            //输入常用密码，提示用户
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setMessage(R.string.weak_passwords_tip)
                    .setPositiveButton(R.string.txt_ok, null).show();

            //清除输入
            passwordInput.setText("");
            //输入光标移到密码第一位

            passwordInput.requestFocus();

        } else if (passwordLength == 6) {
            sendVerifyRequest();
        } else {
            ToastUtil.show(context, "交易密码为6位数字", 1);
        }


    }


    final void submitBind() {
        ProgressHelper.show(this);
        String reqUrl = ServerConfig.getInstance().getUrl(forLatte ? "/clientfaceloan/f/loan/bindDebitCardForLatte" : "/clientfaceloan/f/loan/bindDebitCard");
        // fillParams must run first, because the encryptor reads paramList.
        fillParams();
        try {
            // If encryption throws, the stack trace is printed and paramStr keeps its previous
            // value, which is null on the first attempt, and that value is still posted below.
            paramStr = ParamEncryptor.encrypt(session.getVersion(), session.getTpk(), session.getSpk(), paramList);
            Logger.log("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The JSON body carries the encrypted payload and the session token.
        Map params = new HashMap();
        params.put("", paramStr);
        params.put("token", session.getToken());

        HttpUtil.httpPost(ApiUrlBuilder.build(context, reqUrl), new JSONObject(params).toString(), new BindDebitCardCallback(this));
    }

    private void fillParams() {

        Logger.log("info:", "setDefault==" + bankName);
        SecureParam ftSubmitBankName = new SecureParam("", bankName, false);
        SecureParam ftSubmitHolderName = new SecureParam("", holderName, false);
        SecureParam ftSubmitMobile = new SecureParam("", mobile, false);
        SecureParam ftSubmitDebitCardNo = new SecureParam(forLatte ? "" : "", debitCardNo, false);

        SecureParam ftSubmitUserKey = new SecureParam("", userKey, false);
        SecureParam ftSubmitVcode = new SecureParam("", vcode, false);
        // The password text is read at submit time, so the value sent is whatever the field holds
        // then. This is the only entry built with true as its third argument.
        SecureParam ftSubmitpassword = new SecureParam("", passwordInput.getText().toString(), true);
        SecureParam ftSubmitUserId = new SecureParam("", userId, false);

        // a second submit after a failed one sends this attempt's values only
        paramList.clear();

        paramList.add(ftSubmitBankName);
        paramList.add(ftSubmitHolderName);
        paramList.add(ftSubmitMobile);
        paramList.add(ftSubmitDebitCardNo);
        paramList.add(ftSubmitUserKey);
        paramList.add(ftSubmitVcode);
        paramList.add(ftSubmitpassword);
        paramList.add(ftSubmitUserId);

    }

    private void sendVerifyRequest() {
        new RegisterRequest().buildParams().requestResource(this, new RequestKeyCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.act_addtradingpassword);

        // context is set before initViews and is used later by checkPassword and submitBind for
        // dialogs, toasts and the URL builder.
        context = this;

        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyboardUtil.hide(passwordInput, context);

    }
}
