/*
 * Phone-number verification step: shows the user's verification mobile as read-only text, takes
 * the carrier service password and submits it with a RegisterRequest whose results go to separate
 * callback classes built with this activity. onCreate passes a closure and join point to
 * AnalyticsManager's around advice. The real setup is in the static onCreateBody, which reaches
 * super.onCreate through superOnCreate. Every startActivity here is likewise wrapped in an
 * AnalyticsManager closure with its own static join point. A submission raises the network
 * timeouts to 120 seconds, and onDestroy sets them back to 60.
 */
package com.beldevel.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.net.register.RegisterRequest;
import com.beldevel.data.net.bean.VerifyUserMobile;
import com.beldevel.data.UserManager;
import com.beldevel.util.AccountUtil;
import com.beldevel.util.EventTracker;
import com.beldevel.ui.views.dialog.LoadingDialog;
import com.beldevel.ui.views.dialog.builder.InterestTipDialogBuilder;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.util.ToastUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 手机号验证
 **/
@Secured(required = true)
public class MobileVerificationAct extends BaseAct {

    String phoneNumber = null;
    private EditText phoneField;
    ImageView clearPhoneButton;
    View phoneLine;
    EditText passwordField;
    View passwordLine;
    private TextView forgetPwdButton;
    private TextView adviceText;
    private ImageView questionMarkIcon;
    private TextView backToPersonalInfoText;
    private TextView modifyPhoneText;
    private TextView progressText;

    String sessionId = null;
    String serverPassword = null;

    RegisterRequest requestBuilder;
    Button commitButton;

    // 等待提示框
    LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Packs the activity, the bundle and a join point made from onCreateJoinPoint into a
        // closure for AnalyticsManager. Nothing is set up directly in this method, so setup code
        // belongs in onCreateBody.
        AnalyticsManager.aspectOf().aroundOnCreate(new MobileVerificationOnCreateClosure(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Set by initJoinPoints from the static block at the end of the class. Factory.makeJP reads it
     * on every onCreate.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * Static, so it gets the activity as a parameter and reaches super.onCreate through the
     * private superOnCreate. The layout must be set before initViews, because initViews looks up
     * views inside it.
     */
    static final void onCreateBody(MobileVerificationAct act, Bundle savedInstanceState, JoinPoint joinPoint) {
        act.superOnCreate(savedInstanceState);
        //设置标题和对应的布局
        act.setTitleText("手机号验证");
        act.setContentLayout(R.layout.act_mobileverication);
        act.setBackVisible(true);

        act.initViews();

        //统计部分
        act.pageId = act.getString(R.string.page_id_mobileVerify);
        act.pageName = act.getString(R.string.page_name_mobileVerify);
    }

    /**
     * Binds the views of act_mobileverication, shares one focus listener between both fields, and
     * registers this activity as the click listener for all six clickable views.
     */
    private void initViews() {
        //手机号
        phoneField = (EditText) this.findViewById(R.id.ActMobileVerification_phone);
        clearPhoneButton = (ImageView) this.findViewById(R.id.ActMobileVerification_clearPhoneNum);
        phoneLine = this.findViewById(R.id.ActMobileVerification_line_phone);

        //密码
        passwordField = (EditText) this.findViewById(R.id.ActMobileVerification_pwd);
        passwordLine = this.findViewById(R.id.ActMobileVerification_line_pwd);
        forgetPwdButton = (TextView) this.findViewById(R.id.ActMobileVerification_forgetPwdBt);

        //提交
        commitButton = (Button) this.findViewById(R.id.ActMobileVerification_commitBt);
        //意见反馈
        adviceText = (TextView) this.findViewById(R.id.ActMobileVerification_adviceTxt);
        //问号图标
        questionMarkIcon = (ImageView) this.findViewById(R.id.ActMobileVerification_questionMark);
        backToPersonalInfoText = (TextView) findViewById(R.id.backToPersonalInfoText);
        modifyPhoneText = (TextView) findViewById(R.id.modify_to_real_name_phoneNum);
        progressText = (TextView) findViewById(R.id.info_step_progress_text);
        // The same 90 goes to setStepProgress and into the info_step_progress format argument, so
        // the bar and the HTML text stay in step only if both are changed together.
        setStepProgress(90);
        progressText.setText(Html.fromHtml(getString(R.string.info_step_progress, 90)));

        //手机号
        phoneField.setFocusable(false);
        // The phone field was made non-focusable just above, so it only shows the number that
        // onResume fills in. The shared listener is still attached.
        phoneField.setOnFocusChangeListener(focusListener);
        //服务密码
        passwordField.setOnFocusChangeListener(focusListener);
        passwordField.addTextChangedListener(passwordWatcher);

        //点击事件
        commitButton.setOnClickListener(this);
        adviceText.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        questionMarkIcon.setOnClickListener(this);
        backToPersonalInfoText.setOnClickListener(this);
        modifyPhoneText.setOnClickListener(this);
    }

    /**
     * Built with this activity when the instance is constructed, so it already exists when
     * initViews registers it.
     */
    private TextWatcher passwordWatcher = new MobileVerificationPasswordWatcher(this);

    // 供监听类调用
    static void callSuperOnBackPressed(MobileVerificationAct act) {
        // onBackPressed below is overridden to show a dialog, so the default back behaviour is
        // reachable only through the private superOnBackPressed. These static bridges let the
        // listener classes reach private members.
        act.superOnBackPressed();
    }

    static void callShowMessage(MobileVerificationAct act, String message) {
        act.showMessage(message);
    }

    static void callShowMessageWithForget(MobileVerificationAct act, String message, boolean showForget) {
        act.showMessageWithForget(message, showForget);
    }

    private void showMessage(String message) {
        showMessageWithForget(message, false);
    }

    private void showMessageWithForget(String message, boolean showForget) {
        // Every dialog gets an OK button. The forget-service-password button is added only when
        // showForget is true. Both listeners receive the dialog itself.
        ConfirmDialog messageDialog = new ConfirmDialog(context);
        messageDialog.setMessage(message);
        if (showForget) {
            messageDialog.setNegativeButton(R.string.txt_forgetServerPassword, new MobileVerificationForgetPwdClickListener(this, messageDialog));
        }
        messageDialog.setPositiveButton(R.string.txt_ok, new MobileVerificationOkClickListener(this, messageDialog));
        messageDialog.show();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a mobile changed on another screen is shown when the user
        // returns. The value is getVerifyMobile formatted by AccountUtil.
        super.onResume();
        //设置手机号
        phoneField.setText(AccountUtil.formatPhoneNumber(UserManager.getInstance().getVerifyMobile()));
    }

    private View.OnFocusChangeListener focusListener = new MobileVerificationFocusListener(this);

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches on view id after the superclass's own handling. The commit, feedback,
        // forget-password and question-mark branches notify EventTracker first. The feedback,
        // forget-password, personal-info and wrong-phone branches also log an EventAgent event.
        int id = v.getId();
        if (id == R.id.ActMobileVerification_commitBt) {
            //统计-手机号验证-点击提交按钮
            EventTracker.getInstance().onCommitClick(context);
            submitVerification();
        } else if (id == R.id.ActMobileVerification_adviceTxt) {
            EventTracker.getInstance().onAdviceClick(context);
            com.veltefen.cjjanalytics.agent.EventAgent.onEvent(this, "手机号验证_意见反馈");
            openFeedback();
        } else if (id == R.id.ActMobileVerification_forgetPwdBt) {
            EventTracker.getInstance().onForgetPwdClick(context);
            com.veltefen.cjjanalytics.agent.EventAgent.onEvent(this, "手机号验证_忘记服务密码");
            requestForgetPassword();
        } else if (id == R.id.ActMobileVerification_questionMark) {
            EventTracker.getInstance().onQuestionMarkClick(context);
            // Only explains the service password in a tip dialog tagged MobilePinQueMark. No
            // request is made.
            new InterestTipDialogBuilder()
                    .setContent("服务密码是您预留在运营商（移动、联通、电信）中的一种密码，密码一般为6位数字。\n忘记服务密码可以联系运营商客服进行处理。")
                    .setButtonText(getString(R.string.i_know_it))
                    .show(this, "MobilePinQueMark");
        } else if (id == R.id.backToPersonalInfoText) {
            openPersonalInfo();
            com.veltefen.cjjanalytics.agent.EventAgent.onEvent(context, "手机号验证_修改个人信息");
        } else if (id == R.id.modify_to_real_name_phoneNum) {
            openRealNamePhone();
            com.veltefen.cjjanalytics.agent.EventAgent.onEvent(context, "手机号验证_手机号有误");
        }
    }

    private void openRealNamePhone() {
        Intent intent = new Intent(this, RealNamePhoneKeyActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing RealNamePhoneKeyActivity in the task and
        // closes the activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AnalyticsManager.aspectOf().aroundStartActivity(new MobileVerificationRealNameClosure(new Object[]{this, this, intent, Factory.makeJP(startRealNameJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
    }

    final void requestForgetPassword() {
        // Sends a fresh RegisterRequest. The outcome goes to MobileVerificationForgetPwdCallback.
        new RegisterRequest().buildParams().requestResource(this, new MobileVerificationForgetPwdCallback(this));
    }

    private void openFeedback() {
        Intent intent = new Intent();
        // The title is wrapped in # marks, so 手机号验证 becomes #手机号验证#.
        intent.putExtra("hintText", "#" + getTitleText() + "#");
        intent.setClass(context, FeedBackAct.class);
        AnalyticsManager.aspectOf().aroundStartActivity(new MobileVerificationFeedbackClosure(new Object[]{this, this, intent, Factory.makeJP(startFeedbackJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
    }

    private static JoinPoint.StaticPart startFeedbackJoinPoint = null;

    /**
     * Starts the intent on that. The act and joinPoint parameters are not used in the body, and
     * the same holds for the other launch helpers.
     */
    static final void launchFeedbackFromAct(MobileVerificationAct act, MobileVerificationAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private static JoinPoint.StaticPart startRealNameJoinPoint = null;

    static final void launchRealNameFromAct(MobileVerificationAct act, MobileVerificationAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private void openPersonalInfo() {
        Intent intent = new Intent(this, AddPersonalInfoAct.class);
        intent.putExtra("load_from_server", true);
        // CLEAR_TOP lets an existing AddPersonalInfoAct be reused, and load_from_server true is
        // passed with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        AnalyticsManager.aspectOf().aroundStartActivity(new MobileVerificationPersonalInfoClosure(new Object[]{this, this, intent, Factory.makeJP(startPersonalInfoJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
    }

    private static JoinPoint.StaticPart startPersonalInfoJoinPoint = null;

    static final void launchPersonalInfoFromAct(MobileVerificationAct act, MobileVerificationAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private void submitVerification() {
        // Disabled first so that repeated taps don't send a second request. In this method, only
        // the failed length check turns it back on.
        commitButton.setEnabled(false);

        //校验服务密码
        String editpwd = passwordField.getEditableText().toString().trim();
        Map<String, String> params = new HashMap<String, String>();

        // Only trimmed lengths 6 or 8 pass. For example, 123456 goes on. 1234567 shows a toast,
        // logs the submit event with checkError, re-enables the button and returns.
        if (editpwd.length() != 6 && editpwd.length() != 8) {
            ToastUtil.show(context, "服务密码为6位或8位", Toast.LENGTH_LONG);
            params.put("checkError", "服务密码为6位或8位");
            com.veltefen.cjjanalytics.agent.EventAgent.onEvent(this, "手机号验证_提交", params);
            commitButton.setEnabled(true);
            return;
        }
        com.veltefen.cjjanalytics.agent.EventAgent.onEvent(this, "手机号验证_提交");
        //显示等待提示框
        progressDialog = new LoadingDialog(this);
        // The loading dialog gives up after 20 * 1000 = 20000 ms, well before the 120-second
        // network limits set next.
        progressDialog.showWithTimeout(20 * 1000L);

        //超时时间延长到120S
        com.b.a.a.a_2.a().c().setConnectTimeout(120L, TimeUnit.SECONDS);
        com.b.a.a.a_2.a().c().setReadTimeout(120L, TimeUnit.SECONDS);

        // 提交用户信息
        new RegisterRequest().buildParams().requestResource(this, new MobileVerificationSubmitCallback(this));
    }

    private static JoinPoint.StaticPart startAuditingJoinPoint = null;

    final void openAuditing() {
        // finish only marks this activity to close and execution goes on, so AuditingAct is still
        // launched below and this screen leaves the back stack.
        MobileVerificationAct.this.finish();

        Intent intent = new Intent(context, AuditingAct.class);
        AnalyticsManager.aspectOf().aroundStartActivity(new MobileVerificationAuditingClosure(new Object[]{this, this, intent, Factory.makeJP(startAuditingJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
    }

    static final void launchAuditingFromAct(MobileVerificationAct act, MobileVerificationAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the loading dialog if it is still showing when the activity goes away, for
        // example while a submission is pending.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.close();
        }

        //将超时时间调回60s
        com.b.a.a.a_2.a().c().setConnectTimeout(60L, TimeUnit.SECONDS);
        com.b.a.a.a_2.a().c().setReadTimeout(60L, TimeUnit.SECONDS);
    }

    CjjHttpCallback<VerifyUserMobile> userInfoCallback = new MobileVerificationUserInfoCallback(this);

    /**
     * Creates the static parts once per class: one for the onCreate execution and four for
     * startActivity call sites. Each signature names the declaring class, the Intent or Bundle
     * parameter and the void return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MobileVerificationAct.java", MobileVerificationAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.MobileVerificationAct", "android.os.Bundle", "savedInstanceState", "", "void"), 75);
        startPersonalInfoJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MobileVerificationAct", "android.content.Intent", "intent", "", "void"), 196);
        startRealNameJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MobileVerificationAct", "android.content.Intent", "intent", "", "void"), 203);
        startFeedbackJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MobileVerificationAct", "android.content.Intent", "intent", "", "void"), 286);
        startAuditingJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.MobileVerificationAct", "android.content.Intent", "intent", "", "void"), 463);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key on its own never leaves this screen. Leaving or
        // staying is decided by the two listeners on the dialog's buttons.
        com.veltefen.cjjanalytics.agent.EventAgent.onEvent(this, "手机号验证_返回");
        new AlertDialog.Builder(this)
                .setMessage("只剩下最后一步啦，立即激活您的专属额度吧！")
                .setNegativeButton("放弃", new MobileVerificationGiveUpListener(this))
                .setPositiveButton("激活额度", new MobileVerificationActivateListener(this)).create().show();
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        // Static initializers run in textual order. This block comes after every StaticPart
        // field's = null initializer, so the values set by initJoinPoints are not overwritten.
        // Moving it above those fields would leave them null.
        initJoinPoints();
        eventTracker = EventTracker.getInstance();
    }
}
