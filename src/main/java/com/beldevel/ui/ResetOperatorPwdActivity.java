/*
 * Resets an operator service password for the logged-in mobile number. The `ResetPwdBean` arrives
 * as an int key into `ParamCacheManager`, from the intent on first creation or from saved state
 * later; without it the screen closes. Its process code picks one of two modes. In the SMS mode
 * the code and password fields are shown; otherwise only a tip is shown. The code button and the
 * commit button both go through `submit`: a non-validating call requests a code and sets
 * `codeSent`, and a validating call checks the input and sends code and password. A link restarts
 * this activity with the same bean.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.projectfoundation.ui.BaseActivity;
import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import com.beldevel.R;
import com.beldevel.data.ParamCacheManager;
import com.beldevel.data.net.request.RegisterRequest;
import com.beldevel.data.net.bean.ResetPwdBean;
import com.beldevel.util.AccountUtil;
import com.beldevel.data.UserSession;

import commutils.TimeButton;
import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ResetOperatorPwdActivity extends BaseActivity implements View.OnClickListener {

  private TextView phoneNumberText, otherWaysText, smsResetTipText;
  EditText vcodeInput, passwordInput;
  private TimeButton vcodeButton;
  private CheckBox passwordVisibleCheck;
  private Button commitButton;
  private View vcodeLayout, passwordLayout;
  ResetPwdBean resetPwdBean;
  boolean canResetBySms, codeSent;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.activity_reset_operator_pwd);
    setTitle(R.string.reset_operator_pwd_title);

    if (savedInstanceState == null) {
      // A missing key falls back to -1.
      resetPwdBean = (ResetPwdBean) ParamCacheManager.getInstance().get(getIntent().getIntExtra("resetPwdBean",
          -1));
    } else {
      resetPwdBean = (ResetPwdBean) ParamCacheManager.getInstance().get(savedInstanceState.getInt(
          "resetPwdBean", -1));
    }

    // Returning here keeps `bindViews` from running against a null bean.
    if (resetPwdBean == null) {
      finish();
      return;
    }

    // Calling `equals` on the literal means a null process code simply selects the non-SMS mode.
    canResetBySms = "CAN_RESET_BY_SMS_PWD".equals(resetPwdBean.getProcessCode());
    if (canResetBySms) {
      pageId = getString(R.string.page_id_resetMobileServicePwdByVCode);
      pageName = getString(R.string.page_name_resetMobileServicePwdByVCode);
    } else {
      pageId = getString(R.string.page_id_resetMobileServicePwd);
      pageName = getString(R.string.page_name_resetMobileServicePwd);
    }

    bindViews();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // `save` returns an int key, which is stored so a recreated instance can fetch the same bean.
    outState.putInt("resetPwdBean", ParamCacheManager.getInstance().save(this.resetPwdBean));
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // This runs after `onCreate` on recreation and refreshes only the bean and the mode flag; view
    // visibility was already set from the same saved key.
    resetPwdBean = (ResetPwdBean) ParamCacheManager.getInstance().get(savedInstanceState.getInt("resetPwdBean", -1));

    if (resetPwdBean != null) {
      canResetBySms = "CAN_RESET_BY_SMS_PWD".equals(resetPwdBean.getProcessCode());
    }
  }

  private void bindViews() {
    phoneNumberText = (TextView) findViewById(R.id.phone_number_view);
    vcodeInput = (EditText) findViewById(R.id.vcode_input);
    passwordInput = (EditText) findViewById(R.id.password_input);
    vcodeButton = (TimeButton) findViewById(R.id.vcode_button);
    passwordVisibleCheck = (CheckBox) findViewById(R.id.password_visible_check);
    commitButton = (Button) findViewById(R.id.commit_button);
    otherWaysText = (TextView) findViewById(R.id.check_other_ways_text);
    smsResetTipText = (TextView) findViewById(R.id.sms_reset_tip_text);
    vcodeLayout = findViewById(R.id.vcode_layout);
    passwordLayout = findViewById(R.id.password_layout);

    commitButton.setOnClickListener(this);
    vcodeButton.setOnClickListener(this);

    phoneNumberText.setText(AccountUtil.maskPhone(UserSession.getInstance().getMobile()));
    phoneNumberText.setFocusable(false);
    passwordVisibleCheck.setOnCheckedChangeListener(passwordVisibleListener);

    SpannableStringBuilder builder =
        new SpannableStringBuilder(getString(R.string.reset_failed_tip));
    SpannableString str = new SpannableString(getString(R.string.check_other_ways));
    // The click span covers the whole appended phrase, from 0 to its length.
    str.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(ResetOperatorPwdActivity.this, ResetOperatorPwdActivity.class);
        intent.putExtra(Constants.BundleExtra.RESET_OPERATOR_BANK_VERIFIED, false);
        // A fresh cache key is saved for the new instance. Calling `finish` afterwards removes
        // this one from the back stack.
        intent.putExtra("resetPwdBean", ParamCacheManager.getInstance().save(resetPwdBean));
        startActivity(intent);
        finish();
      }
    }, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    builder.append(str);
    otherWaysText.setMovementMethod(LinkMovementMethod.getInstance());
    otherWaysText.setText(builder);

    toggleVcodeSection(canResetBySms);

    passwordInput.addTextChangedListener(passwordWatcher);
  }

  private TextWatcher passwordWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  };

  private CompoundButton.OnCheckedChangeListener passwordVisibleListener = new CompoundButton.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if (isChecked) {
        // Changing the input type can move the cursor, so after either branch the selection is put
        // back at the end of the text.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordInput.setTransformationMethod(null);
      } else {
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      }

      passwordInput.setSelection(passwordInput.getText().length());
    }
  };

  private void toggleVcodeSection(boolean showVcodeSection) {
    if (showVcodeSection) {
      vcodeLayout.setVisibility(View.VISIBLE);
      passwordLayout.setVisibility(View.VISIBLE);
      smsResetTipText.setVisibility(View.GONE);
    } else {
      // `INVISIBLE` hides the fields but keeps their layout space, unlike `GONE` used for the tip.
      vcodeLayout.setVisibility(View.INVISIBLE);
      passwordLayout.setVisibility(View.INVISIBLE);
      smsResetTipText.setVisibility(View.VISIBLE);
    }
  }

  private void submit(final boolean doValidate) {
    // Validation runs only for a commit in SMS mode. The code button, and a commit in the other
    // mode, both arrive here with `doValidate` false and send the parameterless request.
    boolean validate = doValidate && canResetBySms;

    if (validate && !validateInput()) {
      return;
    }

    // The event name is one of two strings, chosen by mode.
    AnalyticsAgent.onEvent(this, canResetBySms ? "手机号验证_忘记服务密码2_提交" : "手机号验证_忘记服务密码1_提交");
    // a request sent with validation carries the typed code and password, and asks for the reset
    RegisterRequest request = doValidate ? new RegisterRequest().buildParams(vcodeInput.getText().toString(),
        passwordInput.getText().toString()) : new RegisterRequest().buildParams();
    request.requestResource(ResetOperatorPwdActivity.this, new FullScreenProgressableResponseHandler<ResetPwdV2>(this) {
      @Override
      public void onSuccess(ResetPwdV2 info) {
        // a request sent without validation asks for the verification code
        if (!doValidate) {
          // `codeSent` becomes true only after a parameterless request succeeds, which
          // `validateInput` later requires.
          codeSent = true;
        }

        // Any non-empty result message from the server is shown as a long toast.
        if (info != null && !StringUtils.isEmpty(info.getResultInfo())) {
          ToastUtils.showLong(context, info.getResultInfo());
        }

        // The device-info step needs the whole chain of response, loan user and fraud data to be
        // non-null; otherwise it stops after the toast.
        if (info == null || info.getLoanUserBean() == null ||
            info.getLoanUserBean().getFraudData() == null) {
          return;
        }

        info.getLoanUserBean().getFraudData().submitDeviceInfo(ResetOperatorPwdActivity.this);

      }
    });
  }

  /**
   * Checks run in order and stop at the first failure: code requested, code length at least 4,
   * password non-empty, password length at least 6. For example, code "123" fails with the code
   * error toast. Each failure shows a toast and sends the submit event.
   */
  private boolean validateInput() {
    Map<String, String> infoToMobClick = new HashMap<>();

    boolean result = true;
    if (!codeSent) {
      ToastUtils.showLong(context, getString(R.string.code_request_error));
      result = false;
      infoToMobClick.put("checkError", getString(R.string.code_request_error));
      AnalyticsAgent.onEvent(this, canResetBySms ? "手机号验证_忘记服务密码2_提交"
          : "手机号验证_忘记服务密码1_提交");
      return result;
    }

    String vcode = vcodeInput.getText().toString();

    if (StringUtils.isEmpty(vcode) || vcode.length() < 4) {
      ToastUtils.showLong(context, getString(R.string.code_input_error));
      result = false;
      infoToMobClick.put("checkError", getString(R.string.code_input_error));
      AnalyticsAgent.onEvent(this, canResetBySms ? "手机号验证_忘记服务密码2_提交"
          : "手机号验证_忘记服务密码1_提交");
      return result;
    }

    String pwd = passwordInput.getText().toString();
    if (StringUtils.isEmpty(pwd)) {
      ToastUtils.showLong(context, getString(R.string.input_operator_pwd_hint));
      result = false;
      infoToMobClick.put("checkError", getString(R.string.input_operator_pwd_hint));
      AnalyticsAgent.onEvent(this, canResetBySms ? "手机号验证_忘记服务密码2_提交"
          : "手机号验证_忘记服务密码1_提交");
    } else if (pwd.length() < 6) {
      ToastUtils.showLong(context, getString(R.string.operator_password_input_error));
      result = false;
      infoToMobClick.put("checkError", getString(R.string.operator_password_input_error));
      AnalyticsAgent.onEvent(this, canResetBySms ? "手机号验证_忘记服务密码2_提交"
          : "手机号验证_忘记服务密码1_提交");
    }

    // The result is true only when none of the checks failed.
    return result;
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.vcode_button:
        AnalyticsAgent.onEvent(this, "手机号验证_忘记服务密码_获取验证码");
        // The countdown starts before the request is sent, whether or not the request later
        // succeeds.
        vcodeButton.startCountdown();
        submit(false);
        break;

      case R.id.commit_button:
        submit(canResetBySms);
        break;
    }
  }
}
