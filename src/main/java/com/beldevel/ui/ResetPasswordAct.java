/*
 * Resets the login password from a phone number, an SMS code and a new password. requestVCode
 * checks the phone, starts the countdown and sends a PhoneKeyRequest of type RESET_LOGIN_PWD to
 * ResetCodeCallback. validateAndSubmit checks all three fields plus a non-empty seqNo, then runs a
 * RegisterRequest with ResetSubmitCallback. submitReset posts a JSON body to the setLoginPwd
 * endpoint through HttpUtil.httpPost, wrapped in AnalyticsManager's around-advice, with
 * resetHttpCallback receiving the reply. onCreate likewise hands its setup to the analytics advice
 * through a closure, and the setup itself lives in onCreateBody.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.security.model.RequestParam;
import cn.solleza.foundation.utils.ToastUtil;
import cn.solleza.projectfoundation.config.ServerConfig;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.url.UrlBuilder;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.R;
import com.beldevel.business.api.common.RegisterRequest;
import com.beldevel.business.api.user.PhoneKeyRequest;
import com.beldevel.ui.views.TimeButton;
import com.beldevel.util.EventTracker;
import com.beldevel.util.PhoneFormatWatcher;
import com.tendcloud.tenddata.TCAgent;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 *         重置登录密码
 */
public class ResetPasswordAct extends BaseActivity2 {

    /**
     * Static parts for the onCreate execution and the httpPost call, both filled by initJoinPoints
     * when the class loads.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart httpPostJoinPoint = null;
    private EditText phoneInput;
    EditText vCodeInput;
    EditText passwordInput;
    TimeButton vCodeButton;
    private CheckBox showPasswordCheckBox;
    private Button resetButton;

    ImageView clearPhoneIcon;
    View phoneLine;
    View vCodeLine;
    View passwordLine;
    private String phoneText, passwordText, vCodeText;
    /**
     * Starts as the empty string; validateAndSubmit treats that as no code requested yet and
     * refuses to submit.
     */
    String seqNo = "";
    /**
     * buildRequestParams appends five entries to this list each time it runs.
     */
    List<RequestParam> requestParams = new ArrayList<>();
    /**
     * The whole password must be 6 to 20 ASCII letters or digits; matches() tests the entire
     * string, so "abc12!" or a 21-character value fails.
     */
    private Pattern passwordPattern = Pattern.compile("[\\da-zA-Z]{6,20}");

    /**
     * 显示隐藏密码
     */
    private CompoundButton.OnCheckedChangeListener showPasswordListener = new PasswordVisibilityListener(this);


    /**
     * 提交重置密码的回调
     */
    private CjjHttpCallback resetHttpCallback = new ResetHttpCallback(this);


    /**
     * One listener instance is shared by the phone, code and password fields.
     */
    private View.OnFocusChangeListener fieldFocusListener = new FieldFocusListener(this);

    private void initViews() {

        phoneInput = (EditText) findViewById(R.id.ActResetPWD_phone);
        vCodeInput = (EditText) findViewById(R.id.ActResetPWD_vCode);
        passwordInput = (EditText) findViewById(R.id.ActResetPWD_pwd);
        vCodeButton = (TimeButton) findViewById(R.id.ActResetPWD_vCodeBt);
        showPasswordCheckBox = (CheckBox) findViewById(R.id.ActResetPWD_isShowPWD);
        resetButton = (Button) findViewById(R.id.ActResetPWD_resetBt);
        phoneLine = findViewById(R.id.ActResetPWD_line_phone);
        vCodeLine = findViewById(R.id.ActResetPWD_line_vCode);
        passwordLine = findViewById(R.id.ActResetPWD_line_pwd);
        clearPhoneIcon = (ImageView) findViewById(R.id.ActResetPWD_clearPhoneNum);

        // The watcher also receives the clear icon; validation later strips spaces from the phone
        // text, so display spacing does not affect the checks.
        phoneInput.addTextChangedListener(new PhoneFormatWatcher(phoneInput, clearPhoneIcon));
        // The extra is read under the key exactly as spelled here; a caller must use the same key
        // to prefill the phone.
        String mobileNum = getIntent().getStringExtra("moboleNum");
        if (!TextUtils.isEmpty(mobileNum)) {
            phoneInput.setText(mobileNum);
        }

        phoneInput.setOnFocusChangeListener(fieldFocusListener);
        vCodeInput.setOnFocusChangeListener(fieldFocusListener);
        passwordInput.setOnFocusChangeListener(fieldFocusListener);

        resetButton.setOnClickListener(this);
        vCodeButton.setOnClickListener(this);
        showPasswordCheckBox.setOnCheckedChangeListener(showPasswordListener);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ActResetPWD_resetBt) {
            // The click is tracked before validation, so attempts that fail the checks are counted
            // too.
            EventTracker.getInstance().trackClick(context);
            validateAndSubmit();
        } else if (v.getId() == R.id.ActResetPWD_vCodeBt) {
            requestVCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundActivityOnCreate(new ResetPasswordOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Static bridge so code outside this class can call the private submitReset.
     */
    static void callSubmitReset(ResetPasswordAct resetPasswordAct, String seq, String vCode) {
        resetPasswordAct.submitReset(seq, vCode);
    }

    private void submitReset(String seq, String vCode) {
        // Raw map turned into a JSON object: c holds seq, token holds vCode, two device ids come
        // from DeviceIdProvider and TCAgent, and reset is the string "true".
        Map params = new HashMap();
        params.put("c", seq);
        params.put("cjjId", DeviceIdProvider.getCjjId(context));
        params.put("token", vCode);
        params.put("tdId", TCAgent.getDeviceId(this));
        params.put("reset", "true");
        String url = ServerConfig.getInstance().getUrl("/clientfaceloan/f/userloan/setLoginPwd");
        String requestUrl = UrlBuilder.build(context, url);
        String content = new JSONObject(params).toString();
        CjjHttpCallback callback = resetHttpCallback;
        // Join point for the httpPost call: the target is null because httpPost is static, and the
        // arguments are the URL, the body and the callback.
        JoinPoint joinPoint = Factory.makeJP(httpPostJoinPoint, this, null, new Object[]{requestUrl, content, callback});
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, requestUrl, content, callback, joinPoint};
        // The around-advice receives the closure carrying all three request arguments and returns
        // the OkHttpRequest that postResetRequest would produce.
        OkHttpRequest request = (OkHttpRequest) analyticsManager.aroundHttpPost(new ResetPasswordHttpPostClosure(args).linkClosureAndJoinPoint(4096));
    }

    private void validateAndSubmit() {

        // Spaces are removed from anywhere in the phone text, but the password and code are only
        // trimmed at their ends.
        phoneText = phoneInput.getEditableText().toString().replace(" ", "");
        passwordText = passwordInput.getEditableText().toString().trim();
        vCodeText = vCodeInput.getEditableText().toString().trim();
        // The first character must be the digit 1, so a pasted prefix such as "+86" fails the
        // phone check.
        if (!StringUtils.isEmpty(phoneText) && phoneText.length() >= 11 && phoneText.startsWith("1")
                && !StringUtils.isEmpty(passwordText) && passwordText.length() >= 6 && vCodeText.length() >= 4 && !"".equals(seqNo)) {
            // Reached only when the phone, the minimum lengths and seqNo all pass; the pattern
            // then also enforces the 20-character maximum and the allowed characters.
            if (!passwordPattern.matcher(passwordText).matches()) {
                ToastUtil.show(context, getString(R.string.hintTxt_password_setting), 1);
            } else {
                new RegisterRequest().buildParams().requestResource(this, new ResetSubmitCallback(this));
            }
        } else if (!StringUtils.isEmpty(phoneText) && phoneText.length() >= 11 && phoneText.startsWith("1")) {
            // The phone is valid here, so the first failing check picks the toast: short password,
            // then empty seqNo, then short code. For example phone "13800000000", password
            // "abc123" and an empty seqNo give "请点击获取验证码".
            if (!StringUtils.isEmpty(passwordText) && passwordText.length() >= 6) {
                if (TextUtils.isEmpty(seqNo)) {
                    ToastUtil.show(context, "请点击获取验证码", 1);
                } else if (StringUtils.isEmpty(vCodeText) || vCodeText.length() < 4) {
                    ToastUtil.show(context, "请输入正确的验证码", 1);
                }
            } else {
                ToastUtil.show(context, "密码不能小于6位", 1);
            }
        } else {
            ToastUtil.show(context, "请输入正确的11位手机号码", 1);
            // Moves focus back to the phone field so it can be corrected right away.
            phoneInput.requestFocusFromTouch();
        }
    }

    /**
     * Only the password parameter is built with the third argument set to true; the other four
     * pass false.
     */
    final void buildRequestParams() {
        RequestParam vCode = new RequestParam("vcode", vCodeText, false);
        RequestParam mobile = new RequestParam("mobile", phoneText, false);
        RequestParam pwd = new RequestParam("cipherLoginPwd", passwordText, true);
        RequestParam seq = new RequestParam("seqNo", seqNo, false);

        RequestParam reset = new RequestParam("reset", "true", false);
        requestParams.add(vCode);
        requestParams.add(mobile);
        requestParams.add(pwd);
        requestParams.add(seq);
        requestParams.add(reset);
    }

    /**
     * 获取验证码过程: 先校验手机号码，再请求验证码
     */
    private void requestVCode() {
        // Same phone rule as submission: at least 11 characters after removing spaces, starting
        // with "1". Longer input is not rejected; "138 0000 0000 1" passes with 12 digits.
        String mobile = phoneInput.getEditableText().toString().replace(" ", "");
        if ((StringUtils.isEmpty(mobile)) || mobile.length() < 11 || !mobile.startsWith("1")) {
            ToastUtil.show(context, "请输入正确的11位手机号码", 1);
        } else {
            // The countdown starts only after the phone check passes and before the code request
            // is sent.
            vCodeButton.startCountdown();
            new PhoneKeyRequest().buildParams(mobile, "RESET_LOGIN_PWD", false).requestResource(context, new ResetCodeCallback(this));
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ResetPasswordAct.java", ResetPasswordAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.ResetPasswordAct", "android.os.Bundle", "savedInstanceState", "", "void"), 77);
        // Describes the static HttpUtil.httpPost(String, String, CjjHttpCallback) call returning
        // OkHttpRequest as a method-call join point.
        httpPostJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("9", "httpPost", "cn.solleza.foundation.network.HttpUtil", "java.lang.String:java.lang.String:cn.solleza.foundation.network.CjjHttpCallback", "url:content:callback", "", "com.zhy.http.okhttp.request.OkHttpRequest"), 230);
    }
    static {
        // The static parts must exist before any onCreate or submitReset runs, because both read
        // them to build their join points.
        initJoinPoints();
        eventTracker = EventTracker.getInstance();
    }


    /**
     * Target the httpPost advice proceeds to; only url, content and callback reach
     * HttpUtil.httpPost.
     */
    static final OkHttpRequest postResetRequest(ResetPasswordAct myActivity, String url, String content, CjjHttpCallback callback, JoinPoint joinPoint) {
        return HttpUtil.httpPost(url, content, callback);
    }

    /**
     * Calls the base onCreate first, then sets the title and layout, and wires the views last so
     * findViewById finds the inflated layout.
     */
    static final void onCreateBody(ResetPasswordAct resetPasswordAct, Bundle savedInstanceState, JoinPoint joinPoint) {
        resetPasswordAct.superOnCreate(savedInstanceState);
        resetPasswordAct.setTitleText("重置登录密码");
        resetPasswordAct.setContentLayout(R.layout.act_resetpassword);
        resetPasswordAct.initViews();
    }


}
