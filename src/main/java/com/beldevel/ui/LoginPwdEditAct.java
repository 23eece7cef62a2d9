/*
 * Collects an old and a new login password and submits the change. On creation it builds the form,
 * wires the shared focus and show-password listeners, and requests security info. The submit
 * button runs validateAndSubmit, which checks lengths and that the two differ;
 * ChangePasswordRequest then sends both passwords and the securityInfo value. onCreate goes
 * through the analytics aspect with a join point built once in the static initializer.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.solleza.foundation.common.listener.Callback;
import cn.solleza.foundation.util.ToastUtil;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.RequireLogin;
import com.beldevel.data.api.account.ChangePasswordRequest;
import com.beldevel.data.api.security.RegisterRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@RequireLogin(required = true)
public class LoginPwdEditAct extends BaseActivity2 {

    EditText oldPwdInput;

    CheckBox showOldPwdCheck;

    EditText newPwdInput;

    CheckBox showNewPwdCheck;

    Button submitButton;

    /**
     * Passed unchanged into ChangePasswordRequest on submit. It is package-private and is not
     * assigned in this class.
     */
    RegisterRequest securityInfo;

    List<Callback> callbacks = new ArrayList<Callback>();

    /**
     * Both listeners are shared by the old-password and new-password controls.
     */
    private View.OnFocusChangeListener focusListener = new PwdEditFocusListener(this);

    private CompoundButton.OnCheckedChangeListener showPwdListener = new PwdEditShowPwdListener(this);

    private void initViews() {
        oldPwdInput = (EditText) findViewById(R.id.my_login_oldpwd);
        oldPwdInput.setOnFocusChangeListener(focusListener);
        showOldPwdCheck = (CheckBox) findViewById(R.id.my_login_showoldpwd);
        showOldPwdCheck.setOnCheckedChangeListener(showPwdListener);
        newPwdInput = (EditText) findViewById(R.id.my_login_newpwd);
        newPwdInput.setOnFocusChangeListener(focusListener);
        showNewPwdCheck = (CheckBox) findViewById(R.id.my_login_shownewpwd);
        showNewPwdCheck.setOnCheckedChangeListener(showPwdListener);
        submitButton = (Button) findViewById(R.id.my_login_editsubmit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Checks the old password, then the new one, then that they differ, stopping at the first
     * failure with a toast. Length uses trimmed text, so "  12345" fails at 5 characters. The
     * equality test uses untrimmed text, so "123456" and "123456 " count as different and are
     * submitted.
     */
    private void validateAndSubmit() {
        if (StringUtils.isEmpty(oldPwdInput.getText().toString()) ||
                oldPwdInput.getText().toString().trim().length() < 6) {
            ToastUtil.show(context, "旧密码不能小于6位", 1);
            return;
        }
        if (StringUtils.isEmpty(newPwdInput.getText().toString()) ||
                newPwdInput.getText().toString().trim().length() < 6) {
            ToastUtil.show(context, "新密码不能小于6位", 1);
            return;
        }
        if (newPwdInput.getText().toString().equals(oldPwdInput.getText().toString())) {
            ToastUtil.show(context, "请输入不一致的新旧密码", 1);
            return;
        }
        submitPasswordChange();
    }

    /**
     * Shows progress and sends the raw, untrimmed field values; ChangePasswordCallback receives
     * the reply.
     */
    private void submitPasswordChange() {
        ProgressHelper.show(this);
        new ChangePasswordRequest().buildParams(context, securityInfo,
                oldPwdInput.getText().toString(), newPwdInput.getText().toString())
                .requestResource(context, new ChangePasswordCallback(this));
    }

    /**
     * The reply goes to PwdEditSecurityInfoCallback, which holds a reference to this activity.
     */
    private void loadSecurityInfo() {
        new RegisterRequest().buildParams().requestResource(this, new PwdEditSecurityInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_login_editsubmit:
                validateAndSubmit();
                break;

            default:
                break;
        }
    }

    /**
     * The security-info request is sent last, after the layout and initViews have set up the
     * fields.
     */
    static final void onCreateBody(LoginPwdEditAct activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setTitleText("修改登录密码");
        activity.setContentLayout(R.layout.act_my_loginpwdedit);
        activity.initViews();
        activity.loadSecurityInfo();
    }

    /**
     * Declared before the static block, so its "= null" runs first and the assignment in
     * initJoinPoints is kept.
     */
    private static JoinPoint.StaticPart onCreatePointcut = null;

    static {
        initJoinPoints();
    }

    // The body runs through the analytics aspect's around advice.
    @Override
    protected void onCreate(Bundle bundle) {
        // Arguments are packed as {this, bundle, joinPoint}, the order onCreateBody takes them.
        JoinPoint joinPoint = Factory.makeJP(onCreatePointcut, this, this, bundle);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, bundle, joinPoint};
        analyticsManager.aroundOnCreate(new PwdEditOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateBody reach the superclass onCreate.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the single static part, which describes the execution of onCreate.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LoginPwdEditAct.java", LoginPwdEditAct.class);
        onCreatePointcut = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.LoginPwdEditAct", "android.os.Bundle", "savedInstanceState", "", "void"), 53);
    }

}
