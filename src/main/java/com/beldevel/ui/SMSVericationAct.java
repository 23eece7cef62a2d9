/*
 * Shows the SMS-code step of mobile verification, with progress displayed as 90. onCreate hands
 * its setup to AnalyticsManager's around-advice through a closure; that setup, in onCreateBody,
 * reads a VerifyUserMobile result and severPwd from the intent, then builds the views, showing the
 * result's error message as the title when there is one. The commit button shows a LoadingDialog
 * with a 5000 ms timeout and sends a RegisterRequest to VerifyCodeCallback. Other classes reach
 * the private dialogs through the static call* bridges. jumpToAuditing finishes every
 * MobileVerificationAct and this page, then starts AuditingAct through the analytics startActivity
 * advice.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ActivityStack;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.business.UserSession;
import com.beldevel.business.api.common.RegisterRequest;
import com.beldevel.business.api.user.VerifyUserMobile;
import com.beldevel.ui.views.TimeButton;
import com.beldevel.ui.views.dialog.LoadingDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 编写手机验证码
 *
 */
@Secured(true)
public class SMSVericationAct extends BaseActivity2 {
    /**
     * Static parts for the onCreate execution and the startActivity call in jumpToAuditing, filled
     * when the class loads.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart startActivityJoinPoint = null;
    private TimeButton vCodeButton;
    private TextView titleText;
    View vCodeLine;
    EditText vCodeInput;
    private TextView commitButton;


    /**
     * 步骤进度
     */
    private TextView progressText;


    RegisterRequest verifyCodeRequest;
    /**
     * Kept in a field so onDestroy can close it if the activity is destroyed while the dialog is
     * still showing.
     */
    LoadingDialog loadingDialog;
    VerifyUserMobile verifyUserMobile;
    /**
     * Read from the "severPwd" intent extra; null when the extra is absent.
     */
    String severPwd;
    /**
     * Http回调
     */
    CjjHttpCallback<VerifyUserMobile> verifyCallback = new VerifyCodeResponseCallback(this);

    /**
     * 验证码输入框焦点监听
     */
    private View.OnFocusChangeListener vCodeFocusListener = new VcodeFocusListener(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, savedInstanceState, joinPoint};
        analyticsManager.aroundActivityOnCreate(new SMSVericationOnCreateClosure(args).linkClosureAndJoinPoint(69648));
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 读取Intent传递过来的参数
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // The launching intent must carry extras; the VerifyUserMobile entry itself may be
        // missing, and initViews handles a null result.
        verifyUserMobile = (VerifyUserMobile) intent.getExtras().getSerializable("VerifyUserMobile");
        severPwd = intent.getStringExtra("severPwd");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The dialog text is the result's error message; what the positive button does is decided by
     * ErrorDialogClickListener.
     */
    private void showErrorDialog(VerifyUserMobile verifyUserMobile) {
        new AlertDialog.Builder(context)
                .setMessage(verifyUserMobile.getError_message())
                .setPositiveButton("确定", new ErrorDialogClickListener(this))
                .create().show();
    }

    /**
     * Static bridges let helper classes such as dialog listeners and HTTP callbacks reach the
     * private dialog methods.
     */
    static void callShowErrorDialog(SMSVericationAct entity, VerifyUserMobile verifyUserMobile) {
        entity.showErrorDialog(verifyUserMobile);
    }

    static void callShowMessageDialog(SMSVericationAct entity, String message) {
        entity.showMessageDialog(message);
    }

    private void showMessageDialog(String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", new MessageDialogClickListener(this))
                .create().show();
    }

    private void initViews() {
        vCodeButton = (TimeButton) findViewById(R.id.ActSMSVerication_vCodeBt);
        titleText = (TextView) findViewById(R.id.ActSMSVerication_title);
        vCodeLine = findViewById(R.id.ActSMSVerication_line_vCode);
        vCodeInput = (EditText) findViewById(R.id.ActSMSVerication_vCode);
        commitButton = (TextView) findViewById(R.id.ActSMSVerication_commitBt);

        vCodeInput.setOnFocusChangeListener(vCodeFocusListener);

        progressText = (TextView) findViewById(R.id.info_step_progress_text);
        // The same value 90 drives both setStepProgress and the info_step_progress format string,
        // which is rendered as HTML.
        setStepProgress(90);
        progressText.setText(Html.fromHtml(getString(R.string.info_step_progress, 90)));

        // The resend button is hidden; only the commit button gets a click listener on this page.
        vCodeButton.setVisibility(View.GONE);

        // A null result or an empty error message falls back to a title that names the session's
        // mobile number.
        if (verifyUserMobile != null && !TextUtils.isEmpty(verifyUserMobile.getError_message())) {
            titleText.setText(verifyUserMobile.getError_message());
        } else {
            titleText.setText("验证码已发送到手机号 " + UserSession.getInstance().getMobile());
        }
        commitButton.setOnClickListener(this);

    }

    /**
     * 显示加载框并发起校验请求
     */
    private void requestVerifyCode() {
        loadingDialog = new LoadingDialog(this);
        // Shown with a 5000 ms timeout before the request goes out.
        loadingDialog.showWithTimeout(5000L);
        new RegisterRequest().buildParams().requestResource(SMSVericationAct.this, new VerifyCodeCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ActSMSVerication_commitBt) {
            requestVerifyCode();
        }
    }

    /**
     * 跳往待审核页
     */
    final void jumpToAuditing() {
        //关闭手机验证页面
        for (Activity activity : ActivityStack.getInstance().getActivities()) {
            // Finishes every MobileVerificationAct found on the ActivityStack, not just the
            // topmost one.
            if (activity instanceof MobileVerificationAct) {
                activity.finish();
            }
        }
        // Finishing before starting the next page is allowed; the start below still runs, routed
        // through the analytics advice.
        finish();
        Intent intent = new Intent(context, AuditingAct.class);
        JoinPoint joinPoint = Factory.makeJP(startActivityJoinPoint, this, this, intent);
        AnalyticsManager analyticsManager = AnalyticsManager.aspectOf();
        Object[] args = {this, this, intent, joinPoint};
        // Passes this as both caller and target, with the intent, to aroundStartActivity.
        analyticsManager.aroundStartActivity(new SMSVericationStartActivityClosure(args).linkClosureAndJoinPoint(4112));
    }
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("SMSVericationAct.java", SMSVericationAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.SMSVericationAct", "android.os.Bundle", "savedInstanceState", "", "void"), 56);
        startActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.SMSVericationAct", "android.content.Intent", "intent", "", "void"), 229);
    }

    /**
     * The second activity argument is the target that receives startActivity; the first argument
     * and the join point are not read here.
     */
    static final void startActivityBody(SMSVericationAct entity, SMSVericationAct entity1, Intent intent, JoinPoint joinPoint) {
        entity1.startActivity(intent);
    }

    static final void onCreateBody(SMSVericationAct entity, Bundle savedInstanceState, JoinPoint joinPoint) {
        entity.superOnCreate(savedInstanceState);
        entity.setTitleText("短信验证");
        entity.setContentLayout(R.layout.act_smsverication);
        entity.setBackEnabled(true);
        // Extras must be read before initViews, because initViews reads verifyUserMobile to choose
        // the title text.
        entity.readIntentExtras();
        entity.initViews();
        // pageId and pageName are set after the views are built, from string resources.
        entity.pageId = entity.getString(R.string.page_id_mobileVerifyByVCode);
        entity.pageName = entity.getString(R.string.page_name_mobileVerifyByVCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog only if it exists and is still showing, since it may never have been
        // created or may already have timed out.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.close();
        }
    }

}
