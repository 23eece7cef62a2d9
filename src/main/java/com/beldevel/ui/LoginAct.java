/*
 * Runs the phone-and-password login screen. initViews fills the phone field from the stored
 * "mobileNumber" preference and wires the listeners. A tap on the login button runs login, which
 * checks the number and password and then sends a security-info request; the password goes to that
 * request's callback object. The later steps are reached from separate callback classes through
 * static entry points: LoginRequest, password login, the credit-status lookup and success
 * handling. onLoginSucceeded picks the next screen from the redirect extra, the pageFlag extra or
 * the credit status. onCreate and screen launches go through the analytics aspect, using join
 * points built once in the static initializer.
 */
package com.beldevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.http.CjjHttpCallback;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.LoginNotifier;
import cn.solleza.projectfoundation.Navigator;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.veltefen.util.SpUtil;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.beldevel.ActivityStack;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.data.api.account.CreditStatusResponse;
import com.beldevel.data.api.account.LoginRequest;
import com.beldevel.data.api.account.PasswordLoginRequest;
import com.beldevel.data.api.security.RegisterRequest;
import com.beldevel.util.AccountUtil;
import com.beldevel.util.EventTracker;
import com.beldevel.util.PhoneFormatWatcher;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class LoginAct extends BaseActivity2 {
    /**
     * Static join-point parts built by initJoinPoints. They are declared before the static block
     * because static initializers run in textual order, so a later "= null" would wipe out the
     * built parts.
     */
    private static JoinPoint.StaticPart onCreatePointcut = null;
    private static JoinPoint.StaticPart resetPasswordPointcut = null;
    private static JoinPoint.StaticPart registerPointcut = null;

    /**
     * Read from the "pageFlag" intent extra in onCreateBody. onLoginSucceeded finishes this screen
     * for "MineAct" or "LoginPwdEditAct", does nothing for any other non-null value, and enters
     * the app only when it is null.
     */
    public String pageFlag;

    private EditText phoneInput;
    View phoneLine;

    EditText pwdInput;
    View pwdLine;

    private Button loginButton;
    private Button registerButton;
    private TextView forgetPwdButton;
    ImageView clearPhoneButton;
    private CheckBox showPwdCheck;
    /**
     * Phone number last read from the "mobileNumber" preference. An empty string means none is
     * stored, and the field is left as it is.
     */
    private String savedPhone = "";
    /**
     * Phone text with spaces removed, captured by login before validation.
     */
    String phoneNumber = "";
    String loginStatus = "NotLogin";
    boolean needsRelogin = false;
    /**
     * Taken from the "isSessionOut" intent extra when the screen is created; it is false when the
     * extra is absent.
     */
    private boolean sessionOut = false;

    static {
        // Runs once when the class loads, before any instance exists, so onCreate and the launch
        // helpers always find their static parts built.
        initJoinPoints();
        tracker = EventTracker.getLoginTracker();
    }

    /**
     * Must run after setContentLayout, because every lookup needs the login layout in place. It
     * restores the saved phone, then attaches the formatting watcher, the shared focus listener,
     * click handling by this activity and the show-password toggle.
     */
    private void initViews() {
        phoneInput = (EditText) findViewById(R.id.ActLogin_phone);
        phoneLine = findViewById(R.id.ActLogin_line_phone);

        pwdInput = (EditText) findViewById(R.id.ActLogin_pwd);
        pwdLine = findViewById(R.id.ActLogin_line_pwd);

        loginButton = (Button) findViewById(R.id.ActLogin_loginBt);
        registerButton = (Button) findViewById(R.id.ActLogin_resignBt);
        forgetPwdButton = (TextView) findViewById(R.id.ActLogin_forgetPwdBt);

        clearPhoneButton = (ImageView) findViewById(R.id.ActLogin_clearPhoneNum);
        showPwdCheck = (CheckBox) findViewById(R.id.ActLogin_isShowPWD);

        //之前登录过,则显示已经登录的手机号
        savedPhone = (String) SpUtil.get(context, "mobileNumber", "");
        if (!"".equals(savedPhone)) {
            // Formats the stored number for display and puts the cursor at its end, so further
            // typing appends to it.
            phoneInput.setText(AccountUtil.formatPhone(savedPhone));
            phoneInput.setSelection(phoneInput.getText().length());
        }

        // The watcher gets the field and the clear-phone icon. It is added after the prefill
        // above, so setting that text does not trigger it.
        PhoneFormatWatcher watcher = new PhoneFormatWatcher(phoneInput, clearPhoneButton);
        phoneInput.addTextChangedListener(watcher);

        phoneInput.setOnFocusChangeListener(focusListener);
        pwdInput.setOnFocusChangeListener(focusListener);

        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);

        showPwdCheck.setOnCheckedChangeListener(showPwdListener);
    }

    private CompoundButton.OnCheckedChangeListener showPwdListener = new LoginShowPwdListener(this);

    /**
     * Shows progress, then sends LoginRequest with the phone stripped of spaces ("138 0013 8000"
     * becomes "13800138000") and a fixed channel tag. LoginRequestCallback receives the
     * credit-status object passed in, so it can handle the reply with it.
     */
    private void requestLogin(CreditStatusResponse creditStatusBean) {
        ProgressHelper.show((Context) this);
        new LoginRequest().buildParams(context, phoneInput.getText().toString().replace(" ", ""), "login_credit_android")
                .requestResource(context, new LoginRequestCallback(this, creditStatusBean));
    }

    /**
     * Does the real creation steps in order: the superclass onCreate via superOnCreate, then title
     * and layout, then the two intent extras, then initViews, which needs the layout.
     */
    static final void onCreateBody(LoginAct activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setTitleText(R.string.title_login);
        activity.setContentLayout(R.layout.act_login);
        activity.sessionOut = activity.getIntent().getBooleanExtra("isSessionOut", false);
        activity.pageFlag = activity.getIntent().getStringExtra("pageFlag");
        activity.initViews();
    }

    // Entry points for the separate callback classes, which cannot reach the private login steps directly.
    static void callRequestLogin(LoginAct activity, CreditStatusResponse creditStatusBean) {
        activity.requestLogin(creditStatusBean);
    }

    static void callPasswordLogin(LoginAct activity, String phone, String pwd) {
        activity.requestPasswordLogin(phone, pwd);
    }

    static void callLoginSucceeded(LoginAct activity, CreditStatusResponse creditStatusBean) {
        activity.onLoginSucceeded(creditStatusBean);
    }

    /**
     * Parameters follow the order of the args array built in openResetPassword; only the activity
     * and the intent are used.
     */
    static final void startResetPasswordActivity(LoginAct loginAct, LoginAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    static final void startRegisterActivity(LoginAct loginAct, LoginAct activity, Intent intent, JoinPoint joinPoint) {
        activity.startActivity(intent);
    }

    /**
     * Sends the phone and password login. The reply goes to the shared loginListener, a
     * LoginPasswordCallback.
     */
    private void requestPasswordLogin(String phone, String pwd) {
        new PasswordLoginRequest().buildParams(context, phone, pwd).requestResource(context, loginListener);
    }

    /**
     * A "redirect" extra wins and is opened by the navigator without finishing this screen.
     * Otherwise pageFlag is checked, and only when it is null does the credit status choose the
     * entry path and LoginNotifier hear of the login. A caller that passes redirect or pageFlag
     * therefore gets no login notification from here.
     */
    private void onLoginSucceeded(CreditStatusResponse creditStatusBean) {
        if (getIntent().hasExtra("redirect")) {
            Navigator.getInstance().open(this, getIntent().getStringExtra("redirect"));
        } else if (pageFlag != null) {
            switch (pageFlag) {
                case "MineAct":
                case "LoginPwdEditAct":
                    finish();
                    break;
                default:
                    break;
            }
        } else {
            // StringUtils.equals accepts a null status, which falls through to enterAppDefault.
            if (StringUtils.equals(creditStatusBean.getStatus(), "ACCEPTED")) {
                enterAppAccepted();
            } else {
                enterAppDefault();
            }
            LoginNotifier.notifyLogin(this);
        }
    }

    /**
     * Puts the phone text, trimmed but with any inner spaces kept, under the "moboleNum" extra.
     * The startActivity call is then wrapped by the analytics aspect with a join point from
     * resetPasswordPointcut.
     */
    private void openResetPassword() {
        Intent intent = new Intent();
        intent.setClass(context, ResetPasswordAct.class);
        intent.putExtra("moboleNum", phoneInput.getEditableText().toString().trim());
        JoinPoint joinPoint = Factory.makeJP(resetPasswordPointcut, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        analyticsManager.aroundStartActivity(new LoginResetPasswordClosure(args).linkClosureAndJoinPoint(4112));
    }

    /**
     * Same launch pattern as openResetPassword, with no extras and registerPointcut.
     */
    private void openRegister() {
        Intent intent = new Intent(context, RegisterAct.class);
        JoinPoint joinPoint = Factory.makeJP(registerPointcut, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        analyticsManager.aroundStartActivity(new LoginRegisterClosure(args).linkClosureAndJoinPoint(4112));
    }

    /**
     * Checks the phone first, then the password, and stops at the first failure with a toast. Only
     * when both pass is progress shown and the security-info request sent. The password is handed
     * to that request's callback and is not stored in a field.
     */
    private void login() {
        phoneNumber = phoneInput.getEditableText().toString().replace(" ", "");

        String pwd = pwdInput.getEditableText().toString().replace(" ", "");

        try {
            // Parses with China as the default region. A number that parses but fails
            // isValidNumber is thrown as NumberParseException, so both failures share one path
            // that focuses the phone field.
            Phonenumber.PhoneNumber phoneNumber_ = PhoneNumberUtil.getInstance().parse(phoneNumber, "CN");
            if (!PhoneNumberUtil.getInstance().isValidNumber(phoneNumber_)) {
                throw new NumberParseException(NumberParseException.ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
            }
        } catch (NumberParseException e) {
            Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
            ToastUtil.show(context, R.string.phonenumber_input_error, 1);
            phoneInput.requestFocusFromTouch();
            return;
        }

        // Length is counted after spaces are removed, so "12 345" has 5 characters and is
        // rejected. An empty password focuses the field; a short one clears the focus instead.
        if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
            ToastUtil.show(context, R.string.password_input_error, 1);
            if (StringUtils.isEmpty(pwd)) {
                pwdInput.requestFocusFromTouch();
            } else {
                pwdInput.clearFocus();
            }
            return;
        }


        ProgressHelper.show(this);
        new RegisterRequest().buildParams().requestResource(this, new LoginSecurityInfoCallback(this, pwd));
    }

    /**
     * Per-instance callback holding this activity; requestPasswordLogin sends its replies here.
     */
    private CjjHttpCallback loginListener = new LoginPasswordCallback(this);

    /**
     * Package-private. The reply to the credit-status request is delivered to
     * creditStatusListener.
     */
    final void loadCreditStatus() {
        new CreditStatusResponse().buildParams(context).requestResource(context, creditStatusListener);
    }

    private CjjHttpCallback<CreditStatusResponse> creditStatusListener = new LoginCreditStatusCallback(this);

    /**
     * Opens the app shell route with FLAG_ACTIVITY_CLEAR_TOP, then asks ActivityStack to finish
     * all the activities it tracks.
     */
    private void enterAppAccepted() {
        Navigator.getInstance().open(this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Performs the same steps as enterAppAccepted, for any status other than ACCEPTED.
     */
    private void enterAppDefault() {
        Navigator.getInstance().open(this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Builds one static part for the execution of onCreate and one for each of the two
     * startActivity calls. The signature strings give the declaring type, parameter type and name,
     * and return type that the aspect reports.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("LoginAct.java", LoginAct.class);
        onCreatePointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.LoginAct", "android.os.Bundle", "savedInstanceState", "",
                "void"), 79);
        resetPasswordPointcut = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.LoginAct", "android.content.Intent", "intent", "", "void"),
                169);
        registerPointcut = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.LoginAct", "android.content.Intent", "intent", "", "void"),
                174);
    }

    /**
     * One focus listener shared by the phone and password fields.
     */
    private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);

    @Override
    public void onClick(View v) {
        // The base class handles every click first. Then the view id picks login, register or
        // reset password; only the first two send tracker events.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ActLogin_loginBt:
                EventTracker.getLoginTracker().trackLoginClick(this);
                login();
                break;
            case R.id.ActLogin_resignBt:
                EventTracker.getLoginTracker().trackRegisterClick(this);
                openRegister();
                break;
            case R.id.ActLogin_forgetPwdBt:
                openResetPassword();
                break;
            default:
                break;
        }
    }

    // The body runs through the analytics aspect's around advice.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are packed as {this, bundle, joinPoint}, the same order in which onCreateBody
        // takes them.
        JoinPoint joinPoint = Factory.makeJP(onCreatePointcut, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundOnCreate(new LoginOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * When the running instance is reused, refreshes the phone field from the stored number. If
     * nothing is stored, the current text stays.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        savedPhone = (String) SpUtil.get(context, "mobileNumber", "");
        if (!"".equals(savedPhone)) {
            phoneInput.setText(AccountUtil.formatPhone(savedPhone));
            phoneInput.setSelection(phoneInput.getText().length());
        }
    }

    /**
     * Gives the static onCreateBody a way to reach the superclass onCreate, which it cannot call
     * with super.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
