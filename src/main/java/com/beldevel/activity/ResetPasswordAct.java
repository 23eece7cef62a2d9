/*
 * Resets a forgotten login password in two phases. Tapping the code button checks the typed phone
 * number, starts the button's countdown and posts a RESET_LOGIN_PWD code request; tapping reset
 * validates phone, password, code and seqNo, then posts to the security service start endpoint.
 * Both responses go to callback objects built with this activity. The final setLoginPwd post is in
 * the package-visible reset, which this class does not call itself. One focus listener is shared
 * by all three input fields, and a tag on the eye icon records whether the password is currently
 * shown.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.device.DeviceIdUtil;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.R;
import com.beldevel.help.PhoneNumTextWatcher;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import commutils.TimeButton;
import commutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:重置登陆密码
 */
public class ResetPasswordAct extends BaseAct4BalaceTransfer {
    private String mobileNumber;
    private String vcode;
    private String password;
    private EditText phoneView;
    private TextView commitBtView;
    EditText vcodeView;
    EditText passwordView;
    private TimeButton vcodeBtView;
    private ImageView isShoewPwdView;
    /**
     * Starts empty; resetAction refuses to proceed until this has been replaced with a non-empty
     * value from outside resetAction.
     */
    String seqNo = "";
    /**
     * Filled by Password3Des4RegisterAct; each call appends five more entries to the same list.
     */
    List<RequestParam> confidentialParamList = new ArrayList<>();

    private CjjHttpCallback resetCallback = new ResetPasswordResultCallback(this);
    ImageView cleanPhoneNumView;
    View phoneLineView;
    View pwdLineView;
    View vcodeLineView;
    private View.OnFocusChangeListener onFocusChange = new ResetPasswordFocusListener(this);

    /**
     * Appends vcode, mobileNumber, password, seqNo and a fifth entry, in that order; only the
     * password entry is built with true as its last argument. It reads the fields resetAction
     * stores, so it reflects current input only after resetAction has run.
     */
    final void Password3Des4RegisterAct() {
        RequestParam cardIdE = new RequestParam("", vcode, false);
        RequestParam bankNameE = new RequestParam("", mobileNumber, false);
        RequestParam bankUserNameE = new RequestParam("", password, true);
        RequestParam cardTypeE = new RequestParam("", seqNo, false);
        RequestParam dateTimeM = new RequestParam("", "", false);
        confidentialParamList.add(cardIdE);
        confidentialParamList.add(bankNameE);
        confidentialParamList.add(bankUserNameE);
        confidentialParamList.add(cardTypeE);
        confidentialParamList.add(dateTimeM);
    }

    /**
     * 重置登录密码时，发送验证码请求
     */
    private void getVcodeAction() {
        // Spaces are stripped before checking, so formatted input counts only its digits; the
        // number needs at least 11 characters and a leading 1.
        String num = phoneView.getEditableText().toString().replace(" ", "");
        if (org.apache.commons.lang3.StringUtils.isEmpty(num) || num.length() < 11 || !num.startsWith("1")) {
            ToastUtils.showLong(mContext, "请输入正确的11位手机号码");
        } else {
            // The countdown starts before the request is posted, so it runs whether or not the
            // request succeeds.
            vcodeBtView.startCountdown();
            String url = Config4App.getRootUrlLoan() + "/vcode/send";
            Map<String, String> map = new HashMap<>();
            map.put("phoneNum", num);
            map.put("vcodeTemplate", "RESET_LOGIN_PWD");
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                    new JSONObject(map).toString(), new ResetPasswordSeqNoCallback(this));
        }

    }

    private void initView() {
        phoneView = (EditText) findViewById(R.id.ActResetPWD_phone);
        vcodeView = (EditText) findViewById(R.id.ActResetPWD_vCode);
        passwordView = (EditText) findViewById(R.id.ActResetPWD_pwd);
        vcodeBtView = (TimeButton) findViewById(R.id.ActResetPWD_vCodeBt);
        isShoewPwdView = (ImageView) findViewById(R.id.ActResetPWD_isShowPWD);
        commitBtView = (TextView) findViewById(R.id.ActResetPWD_resetBt);
        phoneLineView = findViewById(R.id.ActResetPWD_line_phone);
        vcodeLineView = findViewById(R.id.ActResetPWD_line_vCode);
        pwdLineView = findViewById(R.id.ActResetPWD_line_pwd);
        cleanPhoneNumView = (ImageView) findViewById(R.id.ActResetPWD_clearPhoneNum);

        phoneView.addTextChangedListener(new PhoneNumTextWatcher(phoneView, cleanPhoneNumView));
        // Prefills the phone field from the caller's moboleNum extra.
        String num = getIntent().getStringExtra("moboleNum");
        if (!"".equals(num)) {
            phoneView.setText(num);
        }
        phoneView.setOnFocusChangeListener(onFocusChange);
        vcodeView.setOnFocusChangeListener(onFocusChange);
        passwordView.setOnFocusChangeListener(onFocusChange);
        commitBtView.setOnClickListener(this);
        vcodeBtView.setOnClickListener(this);
        // Tag 0 means masked; it must be set here before any click, because onClick casts the tag
        // to Integer.
        isShoewPwdView.setTag(0);
        isShoewPwdView.setOnClickListener(this);
    }

    /**
     * 密码显示与隐藏
     */
    private void isShowPwdViewAction(int flag) {
        // Toggles on the stored tag: 0 reveals the text and stores 1, 1 masks it and stores 0, and
        // any other value changes nothing. Moving the cursor to the end keeps typing appending
        // after the switch.
        if (flag == 0) {
            passwordView.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            passwordView.setSelection(passwordView.getEditableText().length());
            isShoewPwdView.setTag(1);
        } else if (flag == 1) {
            passwordView.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            passwordView.setSelection(passwordView.getEditableText().length());
            isShoewPwdView.setTag(0);
        }
    }

    /**
     * 重置具体动作
     */
    final void reset(String sessionId, String newPWD) {
        Map<String, String> map = new HashMap<>();
        map.put("", sessionId);
        map.put("", DeviceIdUtil.getUniqueDeviceId(mContext));
        map.put("token", newPWD);
        map.put("", "");
        map.put("reset", "true");

        String url = Config4App.getRootUrl() + "/clientfaceloan/f/userloan/setLoginPwd";
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(map).toString(), resetCallback);
    }

    /**
     * 找回密码时发送重置登录密码请求
     * 先获取加密所需信息
     */
    private void resetAction() {
        mobileNumber = phoneView.getEditableText().toString().replace(" ", "");
        password = passwordView.getEditableText().toString()
                .trim();
        vcode = vcodeView.getEditableText().toString().trim();
        // All conditions must hold: a phone of at least 11 characters starting with 1, a trimmed
        // password of at least 6, a code of at least 4, and a non-empty seqNo. For example, a
        // 5-character password fails here even if everything else is valid.
        if (!org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber) && mobileNumber.length() >= 11 && mobileNumber.startsWith("1")
                && !org.apache.commons.lang3.StringUtils.isEmpty(password) && password.length() >= 6 && vcode.length() >= 4 && !"".equals(seqNo)) {
            Map<String, String> map = new HashMap<>();
            map.put("version", Config4App.version);
            // Only fetches the security parameters; the reset itself is not sent from here.
            String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                    new JSONObject(map).toString(), new ResetPasswordSecurityCallback(this));
        } else {
            // The checks run in the same order as above, so only the first failing field produces
            // a message, while focus always returns to the phone field.
            phoneView.requestFocusFromTouch();
            if (org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber) || mobileNumber.length() < 11 || !mobileNumber.startsWith("1")) {
                ToastUtils.showLong(mContext, "请输入正确的11位手机号码");
            } else if (org.apache.commons.lang3.StringUtils.isEmpty(password) || password.length() < 6) {
                ToastUtils.showLong(mContext, "密码不能小于6位");
            } else if (org.apache.commons.lang3.StringUtils.isEmpty(vcode) || vcode.length() < 4) {
                ToastUtils.showLong(mContext, "");
            } else if ("".equals(seqNo)) {
                ToastUtils.showLong(mContext, "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ActResetPWD_resetBt:
                resetAction();
                break;

            case R.id.ActResetPWD_isShowPWD:
                TCAgent.onEvent(mContext, "");
                // Reads the tag set in initView and flipped by isShowPwdViewAction.
                int flag = (Integer) v.getTag();
                isShowPwdViewAction(flag);
                break;
            case R.id.ActResetPWD_vCodeBt:
                getVcodeAction();
                break;
            default:
                break;
        }
    }

    /**
     * Holds the most recently created instance for access from other classes; it is set in
     * onCreate and not cleared here.
     */
    public static ResetPasswordAct act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        super.setTopTitle("");
        // The layout must be loaded before initView, whose findViewById lookups depend on it.
        super.loadViewContent(R.layout.act_resetpassword);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(mContext, "");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page tracking is started here and ended in onPause, so each visible period is recorded
        // as one page view.
        TCAgent.onPageStart(mContext, "");

    }

}
