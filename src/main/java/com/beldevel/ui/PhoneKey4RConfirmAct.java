/*
 * Repayment confirmation screen: shows the user's mobile, requests an SMS code for a REPAYMENT
 * action, and forwards the entered code with the order details to TradingPasswordAct. initViews
 * reads the order id, stage order id list and debit card id from the intent. submitCode passes
 * them on unchanged, together with totalAmount. submitCode launches the next screen only when
 * seqNo is non-empty and the code has at least four characters. As in the sibling screens,
 * onCreate and the launch go through AnalyticsManager closures with static join points.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.google.i18n.phonenumbers.NumberParseException;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.net.bean.PhoneKeyRequest;
import com.beldevel.data.UserManager;
import com.beldevel.util.AccountUtil;
import com.beldevel.ui.views.TimeButton;
import cn.solleza.foundation.util.ToastUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 还款手机号验证界面
 */
@Secured(required = true)
public class PhoneKey4RConfirmAct extends BaseAct {

    TextView phoneNumText;
    EditText codeEdit;
    View codeLine;
    Button okButton;
    TimeButton getCodeButton;
    TextView termsText;
    /**
     * Must be non-empty for submitCode to launch TradingPasswordAct. When it is empty, a code of
     * four or more characters gets the 请先获取验证码 toast instead.
     */
    String seqNo;

    private String orderId;
    private ArrayList<String> stageOrderIdList;
    private String debitCardId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes a closure and join point to AnalyticsManager. The setup is done in onCreateBody.
        AnalyticsManager.aspectOf().aroundOnCreate(new PhoneKeyConfirmOnCreateClosure(new Object[]{this, savedInstanceState, Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState)}).linkClosureAndJoinPoint(69648));
    }

    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    static final void onCreateBody(PhoneKey4RConfirmAct act, Bundle savedInstanceState, JoinPoint joinPoint) {
        act.superOnCreate(savedInstanceState);
        //设置标题和对应的布局
        act.setTitleText("还款确认");
        act.setContentLayout(R.layout.act_phonekey);

        act.initViews();

        //统计部分
        act.pageId = act.getString(R.string.page_id_verifyVCodeForRepay);
        act.pageName = act.getString(R.string.page_name_verifyVCodeForRepay);
    }

    /**
     * Starts the intent on that. The act and joinPoint parameters are not used in the body.
     */
    static final void launchTradingPasswordFromAct(PhoneKey4RConfirmAct act, PhoneKey4RConfirmAct that, Intent intent, JoinPoint joinPoint) {
        that.startActivity(intent);
    }

    private void initViews() {
        phoneNumText = (TextView) this.findViewById(R.id.ActPhoneKey_phoneNum);
        codeEdit = (EditText) this.findViewById(R.id.ActPhoneKey_codeNum);
        getCodeButton = (TimeButton) this.findViewById(R.id.ActPhoneKey_getCodeBt);
        // The parent container of the terms text is hidden right after lookup, so the terms row
        // never shows on this screen.
        termsText = (TextView) this.findViewById(R.id.ActPhoneKey_terms);
        ((View) termsText.getParent()).setVisibility(View.GONE);

        // This formatted text is what requestCode checks, after stripping its spaces.
        phoneNumText.setText(AccountUtil.formatPhoneNumber(UserManager.getInstance().getMobile()));

        codeLine = this.findViewById(R.id.ActPhoneKey_codeLine);
        codeEdit.setOnFocusChangeListener(codeFocusListener);

        okButton = (Button) this.findViewById(R.id.ActPhoneKey_okBt);
        okButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);

        // These extras are only stored here and passed on in submitCode. Missing extras stay null.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        stageOrderIdList = intent.getStringArrayListExtra("stageOrderIdList");
        debitCardId = intent.getStringExtra("debitCardId");
    }

    View.OnFocusChangeListener codeFocusListener = new PhoneKeyConfirmFocusListener(this);

    private void requestCode() {
        // The only check is emptiness after spaces are removed. The throw is caught at once: it
        // logs under RegisterAct's simple name, shows phonenumber_input_error, focuses the text
        // and returns without sending a request.
        String phoneNum = phoneNumText.getText().toString().replace(" ", "");
        try {
            if (TextUtils.isEmpty(phoneNum)) {
                throw new NumberParseException(NumberParseException.ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
            }
        } catch (NumberParseException e) {
            Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
            ToastUtil.show(context, R.string.phonenumber_input_error, Toast.LENGTH_LONG);
            phoneNumText.requestFocusFromTouch();
            return;
        }

        ProgressHelper.showProgress(this);
        // The countdown starts together with the progress indicator, before the request goes out.
        // The request uses the stored mobile, not the displayed text, with the action REPAYMENT.
        getCodeButton.startCountdown();

        new PhoneKeyRequest().buildParams(UserManager.getInstance().getMobile(), "REPAYMENT", true)
                .requestResource(context, new PhoneKeyConfirmCodeCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ActPhoneKey_okBt) {
            submitCode();
        } else if (id == R.id.ActPhoneKey_getCodeBt) {
            requestCode();
        }
    }

    private void submitCode() {
        codeEdit.clearFocus();
        String code = codeEdit.getText().toString();
        // For example, 1234 with seqNo set opens TradingPasswordAct. 1234 without seqNo asks for a
        // code first. 12, or an empty code, shows 请输入正确的验证码. The length is not trimmed, so spaces
        // count.
        if (!StringUtils.isEmpty(code) && code.length() >= 4 && !StringUtils.isEmpty(seqNo)) {
            Intent intent = new Intent();
            intent.setClass(context, TradingPasswordAct.class);
            intent.putExtra("pageTag", "PhoneKey4RConfirmAct");
            intent.putExtra("orderId", orderId);
            intent.putExtra("stageOrderIdList", stageOrderIdList);
            intent.putExtra("debitCardId", debitCardId);
            intent.putExtra("seqNo", seqNo);
            intent.putExtra("vCode", codeEdit.getText().toString());
            // Relayed from this screen's own intent, defaulting to 0 when that extra is missing.
            intent.putExtra("totalAmount", getIntent().getFloatExtra("totalAmount", 0.f));
            AnalyticsManager.aspectOf().aroundStartActivity(new PhoneKeyConfirmTradingPasswordClosure(new Object[]{this, this, intent, Factory.makeJP(startTradingPasswordJoinPoint, this, this, intent)}).linkClosureAndJoinPoint(4112));
        } else if (!StringUtils.isEmpty(code) && code.length() >= 4) {
            if (StringUtils.isEmpty(seqNo)) ToastUtil.show(context, "请先获取验证码", Toast.LENGTH_LONG);
        } else {
            ToastUtil.show(context, "请输入正确的验证码", Toast.LENGTH_LONG);
        }
    }

    private static JoinPoint.StaticPart startTradingPasswordJoinPoint = null;

    /**
     * Builds the static parts for the onCreate execution and the single startActivity call site.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("PhoneKey4RConfirmAct.java", PhoneKey4RConfirmAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.PhoneKey4RConfirmAct", "android.os.Bundle", "savedInstanceState", "", "void"), 54);
        startTradingPasswordJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.PhoneKey4RConfirmAct", "android.content.Intent", "intent", "", "void"), 133);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static  {
        // Sits after the StaticPart fields, so their = null initializers have already run and
        // don't undo these assignments.
        initJoinPoints();
    }
}
