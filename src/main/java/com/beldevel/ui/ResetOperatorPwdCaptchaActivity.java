/*
 * Lets the user enter the SMS code sent to the session's phone number while resetting the operator
 * password. onCreate does not set up the page directly; it builds an AspectJ join point and passes
 * a closure to AnalyticsManager's around-advice, and the setup itself lives in onCreateBody.
 * onCreateBody loads a ResetPwdBean from ParamCacheManager by an int key and then builds the
 * views. Both buttons call requestCaptcha, which sends a RegisterRequest and reports to
 * CaptchaRequestCallback with a flag that says whether a new code was requested (false) or the
 * typed code is being checked (true).
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.R;
import com.beldevel.data.ParamCacheManager;
import com.beldevel.data.UserSession;
import com.beldevel.data.net.bean.ResetPwdBean;
import com.beldevel.data.net.request.RegisterRequest;
import com.beldevel.help.H4SubStr;

import commutils.TimeButton;
import commutils.ToastUtils;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 重置运营商密码的手机验证码输入页
 */
public class ResetOperatorPwdCaptchaActivity extends BaseActivity {

    /**
     * Static description of the onCreate join point, built once by initJoinPoints in the static
     * initializer and reused on every onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * Looked up by onCreateBody from ParamCacheManager; if the lookup gives null, the activity is
     * finished.
     */
    ResetPwdBean resetPwdBean;
    private TextView phoneNumberView;
    EditText vcodeInput;
    private TimeButton vcodeButton;
    private Button commitButton;
    private TextView otherWaysText;
    /**
     * Gate read by checkCaptchaInput: while false, commit is refused with the code_request_error
     * toast before the input is even read; initViews sets it to true.
     */
    boolean canRequestCode;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.vcode_button) {
            // Restarts the countdown, then asks for a new code; false means no input check and no
            // code in the request.
            vcodeButton.startCountdown();
            requestCaptcha(false);
        } else if (v.getId() == R.id.commit_button) {
            // Passing true makes requestCaptcha validate the typed code first and send it for
            // checking.
            requestCaptcha(true);
        }
    }

    private void initViews() {

        phoneNumberView = (TextView) findViewById(R.id.phone_number_view);
        vcodeInput = (EditText) findViewById(R.id.vcode_input);
        vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
        commitButton = (Button) findViewById(R.id.commit_button);
        otherWaysText = (TextView) findViewById(R.id.check_other_ways_text);
        commitButton.setOnClickListener(this);
        vcodeButton.setOnClickListener(this);
        // The countdown starts as soon as the views are built, before any tap.
        vcodeButton.startCountdown();
        canRequestCode = true;
        // The number comes from UserSession and goes through H4SubStr.subPhoneNum before display;
        // turning off focus keeps the field read-only to the touch.
        phoneNumberView.setText(H4SubStr.subPhoneNum(UserSession.getInstance().getMobile()));
        phoneNumberView.setFocusable(false);

        SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.reset_failed_tip));

        SpannableString spannableString = new SpannableString(getString(R.string.check_other_ways));
        // The span covers the whole "other ways" string, from 0 to its length; EXCLUSIVE_EXCLUSIVE
        // keeps text added at either edge out of the clickable range.
        spannableString.setSpan(new OtherWaysClickSpan(this), 0, spannableString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(spannableString);

        // Without a link movement method the TextView does not pass touches to the ClickableSpan,
        // so the appended tail would not react to taps.
        otherWaysText.setMovementMethod(LinkMovementMethod.getInstance());
        otherWaysText.setText(builder);

    }

    private void requestCaptcha(boolean forCaptchaVerify) {
        // For a resend (false) the short-circuit skips checkCaptchaInput, so the input is checked
        // only on the verify path.
        if (!forCaptchaVerify || checkCaptchaInput()) {
            // The verify path builds params from the typed code plus an empty second argument; the
            // resend path uses the no-argument form.
            RegisterRequest request = forCaptchaVerify
                    ? new RegisterRequest().buildParams(vcodeInput.getText().toString(), "") : new RegisterRequest().buildParams();
            request.requestResource(this, new CaptchaRequestCallback(this, forCaptchaVerify));
        }
    }

    /**
     * Returns false and shows exactly one toast per failure. If the gate is closed the toast is
     * code_request_error; otherwise empty input or input shorter than 4 characters gives
     * code_input_error. For example "123" fails and "1234" passes; length is the only content
     * check.
     */
    private boolean checkCaptchaInput() {
        boolean valid = true;
        if (!canRequestCode) {
            valid = false;
            ToastUtils.showLong(context, getString(R.string.code_request_error));
        } else {
            String vCode = vcodeInput.getText().toString();
            if (StringUtils.isEmpty(vCode) || vCode.length() < 4) {
                valid = false;
                ToastUtils.showLong(context, getString(R.string.code_input_error));
            }
        }

        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Join point for this onCreate execution, with this as both this and target and the bundle
        // as its only argument.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundOnCreate(new ResetOperatorPwdCaptchaOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Gives the static onCreateBody a way to reach BaseActivity.onCreate, which a static method
     * cannot call through super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ResetOperatorPwdCaptchaActivity.java", ResetOperatorPwdCaptchaActivity.class);
        // Describes onCreate, taking a Bundle named savedInstanceState and returning void, as a
        // method-execution join point.
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.ResetOperatorPwdCaptchaActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 53);
    }

    static final void onCreateBody(ResetOperatorPwdCaptchaActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentLayout(R.layout.activity_reset_operator_pwd_captcha);
        activity.setTitle(R.string.reset_operator_pwd_title);
        // On a fresh launch the cache key comes from the intent extra; after recreation it comes
        // from the saved bundle under the same name. A missing key defaults to -1 before the
        // lookup.
        if (savedInstanceState == null) {
            activity.resetPwdBean = (ResetPwdBean) ParamCacheManager.getInstance().get(activity.getIntent().getIntExtra("resetPwdBean", -1));
        } else {
            activity.resetPwdBean = (ResetPwdBean) ParamCacheManager.getInstance().get(savedInstanceState.getInt("resetPwdBean", -1));
        }
        if (activity.resetPwdBean == null) {
            activity.finish();
        }
        activity.initViews();
    }

}
