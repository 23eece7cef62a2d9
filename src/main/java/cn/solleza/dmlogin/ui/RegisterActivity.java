/*
 * Drives a phone-number form in one of three modes taken from the launching URI's host: register,
 * resetPassword or bindMobile. The mode picks the titles, which inputs show, the verification
 * endpoint suffix and the submit-button rule in inputWatcher. Getting a code goes
 * sendCodeClickListener → requestSmsCode → userInfoCallback, which starts a one-second Timer whose
 * ticks are posted to countdownHandler on the main thread. Submitting caches the inputs and,
 * whatever the mode, chains checkVersion → VersionCallback → requestRegisterCredit →
 * CreditCallback → register → registerCallback, each step starting the next only on success.
 * Success saves the account and posts AccountChangedEvent, which onEvent answers by closing this
 * screen.
 */
package cn.solleza.dmlogin.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.UserInfoResponse;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.prefs.SharedPrefs;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.entity.SimpleResponse;
import cn.solleza.projectfoundation.model.data.DeviceInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.beldevel.ProgressHelper;
import com.beldevel.data.api.credit.LoginRequest;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

  TextView securityCodeAction;
  EditText securityCodeEdit;
  /**
   * Non-null only while a resend countdown runs; mobileWatcher tests it, the clear button cancels
   * and nulls it, and countdownHandler nulls it when the count reaches zero.
   */
  Timer countdownTimer;
  TextView errorText;
  CheckBox userProtocolCheckBox;
  EditText mobileEdit;
  EditText passwordEdit;
  ImageView clearPhoneButton;
  LoadingDialog progressDialog;

  /**
   * Filled from the form on submit, with spaces removed from the mobile, so the chained network
   * callbacks use the values as they were at that moment even if the user edits the fields later.
   */
  String cachedMobile;
  String cachedCode;
  String cachedSecurityCode;
  String cachedPassword;

  /**
   * Host of the launching URI; initViews, the watchers and the callbacks call equals on it, so the
   * screen expects to be opened with a URI whose host names the mode.
   */
  String mode;
  private boolean goBack;
  String redirectUrl;
  private TextView userProtocolLabel;
  private ForegroundColorSpan blueSpan;

  @Override
  public void onEvent(AccountChangedEvent accountChangedEvent) {
    // Any account change, including the one posted by registerCallback after a successful
    // registration, closes this screen.
    finish();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Matches the register call in onCreate so the bus stops delivering events to this destroyed
    // activity.
    EventBus.getDefault().unregister(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentViewWithTitle(R.layout.activity_register, R.layout.title_common_with_text_action, "");

    if (getIntent().getData() != null) {
      mode = getIntent().getData().getHost();
      // A missing isGoBack reads as false; redirect and mobile stay null when absent.
      goBack = getIntent().getData().getBooleanQueryParameter("isGoBack", false);
      redirectUrl = getIntent().getData().getQueryParameter("redirect");
      presetMobile = getIntent().getData().getQueryParameter("mobile");
    }
    EventBus.getDefault().register(this);

    initViews();
  }

  private TextWatcher inputWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Starts enabled and each failed rule switches it off, so the button is enabled only if
      // every rule for the current mode holds; for example in resetPassword with mobile "138
      // 0000", password "abc123" and an empty code, only the last check fails and the button is
      // disabled.
      boolean enabled = true;
      String mobileNumber = mobileEdit.getText().toString();

      if (mode.equals("register") && !userProtocolCheckBox.isChecked()) {
        enabled = false;
      }

      // Spaces are removed first, so a mobile made only of spaces counts as empty.
      if (StringUtils.isEmpty(mobileNumber.replace(" ", ""))) {
        enabled = false;
      }

      if (mode.equals("register") || mode.equals("resetPassword")) {
        // bindMobile skips this rule; the other two modes need the whole password to match, so
        // "abc12" (five characters) or "abc-123" (a hyphen) disables the button.
        if (!passwordPattern.matcher(passwordEdit.getText().toString()).matches()) {
          enabled = false;
        }
      }

      if (StringUtils.isEmpty(securityCodeEdit.getText().toString())) {
        enabled = false;
      }

      findViewById(R.id.register_button).setEnabled(enabled);
    }
  };

  /**
   * Used with matches(), so the entire password must be 6 to 20 ASCII letters or digits.
   */
  Pattern passwordPattern = Pattern.compile("[\\da-zA-Z]{6,20}");
  private String presetMobile;

  private void initViews() {

    TextView title = (TextView) findViewById(R.id.title_text);
    TextView titleAction = (TextView) findViewById(R.id.title_action);
    TextView registerButton = (TextView) findViewById(R.id.register_button);

    View titleBack = findViewById(R.id.title_back);
    titleBack.setOnClickListener(backClickListener);

    mobileEdit = (EditText) findViewById(R.id.mobile_number_edit);
    userProtocolCheckBox = (CheckBox) findViewById(R.id.check_user_protocol);
    userProtocolLabel = (TextView) findViewById(R.id.user_protocol_label);
    securityCodeAction = (TextView) findViewById(R.id.security_code_action);
    errorText = (TextView) findViewById(R.id.error_text);

    securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
    passwordEdit = (EditText) findViewById(R.id.password_edit);
    blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.comment_blue));

    clearPhoneButton = (ImageView) findViewById(R.id.clearPhoneNum);
    clearPhoneButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // setText fires the mobile watchers while the timer is still set, so mobileWatcher leaves
        // the code button alone; the explicit setEnabled(false) after cancelling the timer is what
        // disables it.
        mobileEdit.setText("");
        securityCodeAction.setText(R.string.security_code_get_security_code);
        if (countdownTimer != null) {
          countdownTimer.cancel();
          countdownTimer = null;
        }
        securityCodeAction.setEnabled(false);
      }
    });

    mobileEdit.setOnFocusChangeListener(mobileFocusListener);

    // 注册
    if (mode.equals("register")) {
      pageId = getString(R.string.page_id_register);
      pageName = getString(R.string.page_name_register);

      title.setText(R.string.title_bind_mobile);
      titleAction.setText(R.string.login_in);
      titleAction.setTextColor(getResources().getColorStateList(R.color.text_grey_click));
      titleAction.setTextSize(16f);
      titleAction.setOnClickListener(loginClickListener);
      registerButton.setText(R.string.register);

      String text = userProtocolLabel.getText().toString();
      protocolText = new SpannableStringBuilder(text);
      // Highlights four characters starting where the user_protocol string first appears in the
      // label text.
      int protocolIndex = text.indexOf(getString(R.string.user_protocol));
      protocolText.setSpan(blueSpan, protocolIndex, protocolIndex + 4,
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      userProtocolLabel.setOnClickListener(protocolClickListener);
      userProtocolLabel.setText(protocolText);
      userProtocolCheckBox.setOnCheckedChangeListener(
          new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
              // Toggling the box edits no field, so inputWatcher is called by hand to recheck the
              // submit button; the argument is ignored because the watcher reads the views
              // directly.
              inputWatcher.afterTextChanged(mobileEdit.getText());
            }
          });

      // mobileWatcher is added before inputWatcher, so on each edit the code button is updated
      // before the submit button.
      mobileEdit.addTextChangedListener(mobileWatcher);
      mobileEdit.addTextChangedListener(inputWatcher);

      // Stays disabled until mobileWatcher sees a non-empty number.
      securityCodeAction.setEnabled(false);
    }
    // 忘记密码
    else if (mode.equals("resetPassword")) {
      pageId = getString(R.string.page_id_resetPwd);
      pageName = getString(R.string.page_name_resetPwd);

      title.setText(R.string.title_reset_password);
      titleAction.setVisibility(View.GONE);
      registerButton.setText(R.string.submit);
      mobileEdit.addTextChangedListener(mobileWatcher);
      mobileEdit.addTextChangedListener(inputWatcher);

      // The literal text "null" is treated as no preset; setText runs the two watchers added just
      // above, so the code and submit buttons are computed for the preset number.
      if (StringUtils.isNotEmpty(presetMobile) && !"null".equals(presetMobile)) {
        mobileEdit.setText(presetMobile);
      }

      // 修改登录密码不需要协议
      userProtocolCheckBox.setVisibility(View.GONE);
      userProtocolLabel.setVisibility(View.GONE);

    }// 绑定手机
    else if (mode.equals("bindMobile")) {
      pageId = getString(R.string.page_id_bindMobile);
      pageName = getString(R.string.page_name_bindMobile);

      title.setText(R.string.title_bind_mobile);
      titleAction.setVisibility(View.GONE);
      registerButton.setText(R.string.bind);

      userProtocolCheckBox.setVisibility(View.GONE);
      userProtocolLabel.setVisibility(View.GONE);
      mobileEdit.addTextChangedListener(mobileWatcher);
      mobileEdit.addTextChangedListener(inputWatcher);

      securityCodeAction.setEnabled(false);
    }
    registerButton.setOnClickListener(submitClickListener);
    securityCodeAction.setOnClickListener(sendCodeClickListener);
    // These fields get their listeners in every mode, after the mode-specific setup.
    securityCodeEdit.addTextChangedListener(inputWatcher);
    securityCodeEdit.addTextChangedListener(securityCodeWatcher);
    passwordEdit.addTextChangedListener(inputWatcher);
    passwordEdit.addTextChangedListener(passwordWatcher);
  }

  private View.OnClickListener loginClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Passes the redirect received on entry on to the login screen.
      String url = ("dmlife://login?redirect=" + redirectUrl);
      Navigator.getInstance().open(RegisterActivity.this, url);
    }
  };

  private View.OnClickListener protocolClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Only the navigation title is URI-encoded; the protocol URL constant is appended as it is.
      Navigator.getInstance().open(RegisterActivity.this, "dmlife://webView?url="
          + ApiUrls.USER_PROTOCOL_URL
          + "&navTitle=" + Uri.encode(getString(R.string.user_protocol)));
    }
  };

  private View.OnClickListener submitClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      errorText.setText("");
      // In register mode an unchecked box stops the submit with an error message and no request is
      // sent.
      if (mode.equals("register") && !userProtocolCheckBox.isChecked()) {
        errorText.setText(R.string.register_has_not_agree_protocol);
        return;
      }
      // Snapshots the inputs before the asynchronous chain starts; the password is not checked
      // again here and relies on the submit-button rule.
      cachedMobile = mobileEdit.getText().toString().replace(" ", "");
      cachedSecurityCode = securityCodeEdit.getText().toString();
      cachedPassword = passwordEdit.getText().toString();
      // First of four chained requests; register is reached only if the version, credit and token
      // steps all succeed.
      checkVersion();
    }
  };

  private TextWatcher securityCodeWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Any edit to the code clears the previous error message.
      errorText.setText("");
    }
  };

  private TextWatcher passwordWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // Any edit to the password clears the previous error message.
      errorText.setText("");
    }
  };

  /**
   * Receives the result of the verification-code request sent by requestSmsCode.
   */
  private CjjHttpCallback<SimpleResponse> userInfoCallback =
      new CjjHttpCallback<SimpleResponse>() {
        @Override
        public void onResponse(SimpleResponse responseEntity) {
          hiddenProgressBar();
          ToastUtils.show(getApplicationContext(),
              getString(R.string.security_code_has_been_send_please_check), Toast.LENGTH_SHORT);
          securityCodeAction.setEnabled(false);
          // Cancelling any earlier timer before replacing it keeps a single task ticking
          // countdownHandler.
          if (countdownTimer != null) {
            countdownTimer.cancel();
          }
          countdownTimer = new Timer();
          // The first tick runs at once, so the label shows 59 immediately and the count reaches 0
          // on the 60th tick, about 59 seconds later.
          countdownTimer.scheduleAtFixedRate(new CountdownTask(), 0, 1000);
        }

        @Override
        public void onError(Request request, Exception e, ErrorResponse error) {
          hiddenProgressBar();
          // A true result from handleNetFailed ends the handling here, so no dialog is shown.
          if (handleNetFailed(e)) {
            return;
          }
          if (e instanceof ErrorResponse) {
            String code =
                ((ErrorResponse) e).code;
            // In register mode only an already-registered number shows a dialog, which keeps the
            // screen open; in the other modes an unknown number shows a dialog whose confirm
            // closes the screen, and an existing number one that does not.
            if (mode.equalsIgnoreCase("register")) {
              if (TextUtils.equals("MOBILE_ALREADY_EXISTS", code)
                  || TextUtils.equals("REGISTERED", code)) {
                showTipDialog(e.getMessage(), false);
              }
            } else if ("MOBILE_NOT_EXISTS".equals(code) || "UNREGISTER".equals(code)) {
              showTipDialog(e.getMessage(), true);
            } else if (TextUtils.equals("MOBILE_ALREADY_EXISTS", code)) {
              showTipDialog(e.getMessage(), false);
            }
          }
        }

      };

  /**
   * Shows the progress bar before its request and hides it in onAfter, storing a successful body
   * in cachedCode.
   */
  CjjHttpCallback<String> smsCallback = new CjjHttpCallback<String>() {
    @Override
    public void onResponse(String se) {
      cachedCode = se;
    }

    @Override
    public void onBefore(Request request, int id) {
      showProgressBar();
    }


    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
      handleNetFailed(e);
    }

    public void onJsonError(Exception e) {
      // When the body cannot be parsed, clears the typed code and sets the resend label text.
      securityCodeEdit.setText("");
      securityCodeAction
          .setText(getString(R.string.security_code_resend_register_security_code_60));
    }

    @Override
    public void onAfter(int id) {
      hiddenProgressBar();
    }
  };

  class CountdownTask extends TimerTask {

    @Override
    public void run() {
      // Timer runs on its own thread, so each tick only posts a message; the views are changed in
      // countdownHandler, created here on the main thread.
      countdownHandler.obtainMessage().sendToTarget();
    }
  }

  /**
   * Decremented once per tick and put back to 60 when it reaches zero, ready for the next
   * countdown.
   */
  int countdownSeconds = 60;

  @SuppressLint("HandlerLeak")
  Handler countdownHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      countdownSeconds--;
      if (countdownSeconds <= 0) {
        securityCodeAction.setEnabled(true);
        securityCodeAction.setText(R.string.security_code_get_security_code);
        countdownSeconds = 60;
        // Nulling the timer lets mobileWatcher control the code button again.
        countdownTimer.cancel();
        countdownTimer = null;
      } else {
        // For example at 42 the label shows 42 followed by the seconds text.
        securityCodeAction.setText(countdownSeconds
            + getString(R.string.security_code_resend_security_code_seconds));
      }
    }
  };
  private TextWatcher mobileWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      // The clear button shows only while the field has text.
      if (s.length() <= 0) {
        clearPhoneButton.setVisibility(View.GONE);
      } else {
        clearPhoneButton.setVisibility(View.VISIBLE);
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      // while the countdown runs the button stays disabled
      if (countdownTimer == null) {
        // Enabled when the number, with spaces removed, is not empty.
        securityCodeAction.setEnabled(StringUtils.isNotEmpty(s.toString().replace(" ", "")));
      }
    }
  };

  private View.OnFocusChangeListener mobileFocusListener = new View.OnFocusChangeListener() {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
      // Losing focus always hides the clear button; gaining it shows the button only if the field
      // has text.
      if (!hasFocus) {
        clearPhoneButton.setVisibility(View.GONE);
        return;
      } else {
        if (mobileEdit.length() > 0) {
          clearPhoneButton.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  private SpannableStringBuilder protocolText;

  private View.OnClickListener sendCodeClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Spaces are removed, so "138 0000 0000" is sent as "13800000000".
      requestSmsCode(mobileEdit.getText().toString().replace(" ", ""));
    }
  };

  private void requestSmsCode(String mobileNumber) {
    Map<String, String> params = new HashMap<>();
    params.put("mobile", mobileNumber);
    // ApiUrlBuilder adds its common parameters to the same map before the GET.
    ApiUrlBuilder.addCommonParams(this, params);
    // The path suffix is register for register mode, changeloginpwd for resetPassword and
    // bindmobile for any other mode.
    String url = ApiUrls.VERIFICATION_URL + "/";
    if (mode.equals("register")) {
      url += "register";
    } else if (mode.equals("resetPassword")) {
      url += "changeloginpwd";
    } else {
      url += "bindmobile";
    }
    HttpUtil.httpGet(url, params, userInfoCallback);
  }

  /**
   * Builds the JSON body from the submitted code and cached password, device identifiers and the
   * credit token, then posts it to the register URL.
   */
  private void register(String code, String token) {
    JSONObject params = new JSONObject();
    try {
      params.put("c", code);
      params.put("password", cachedPassword);
      params.put("cjjId", DeviceIdProvider.getCjjId(this));
      params.put("token", token);
      params.put("tdId", TCAgent.getDeviceId(this));
      DeviceInfo deviceInfo = ApiUrlBuilder.getDeviceInfo(this);
      // DeviceInfo is turned into JSON by Gson and nested as an object, not as a string.
      params.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
    } catch (Exception e) {
      // the request is sent with whatever was filled in so far
    }
    String url = ApiUrlBuilder.buildUrl(this, ApiUrls.REGISTER_URL);
    HttpUtil.httpPost(url, params.toString(), registerCallback);
  }

  private void showTipDialog(String message, final boolean finishOnConfirm) {
    // Not cancelable, so only the positive button closes it.
    final ConfirmDialog dialog = new ConfirmDialog(this, 1);
    dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
    dialog.setCancelable(false);
    dialog.setTitleText(getString(R.string.hb_tip_title)).setMessage(message)
        .setPositiveButton(R.string.i_know, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            if (finishOnConfirm) {
              finish();
            }
          }
        });
    dialog.show();
  }

  private CjjHttpCallback<UserInfoResponse> registerCallback =
      new CjjHttpCallback<UserInfoResponse>() {

        @Override
        public void onResponse(UserInfoResponse responseEntity) {
          // The account is saved and the gesture prompt opened before AccountChangedEvent is
          // posted, since that event makes onEvent finish this screen.
          UserSession.getInstance().saveAccount(responseEntity.data);
          UserSession.getInstance().setLoggedIn(true);
          showGestureTipIfNeeded();
          EventBus.getDefault().post(new AccountChangedEvent());
        }

        @Override
        public void onError(Request request, Exception e, ErrorResponse error) {
          handleNetFailed(e);
        }

        @Override
        public void onAfter(int id) {
          // Dismisses the progress shown in requestRegisterCredit once the register request has
          // finished.
          ProgressHelper.dismiss();
        }
      };

  class CreditCallback extends CjjHttpCallback<String> {

    @Override
    public void onResponse(String token) {
      // The credit response body is the token, passed to register together with the cached code.
      register(cachedSecurityCode, token);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
      // A failed credit step dismisses the progress here, since the register request whose
      // callback would dismiss it is never sent.
      ProgressHelper.dismiss();
      handleNetFailed(e);
    }
  }

  /**
   * 获取版本号
   */
  final void checkVersion() {

    Map<String, String> params = new HashMap<>();
    // Sends the stored version string, or an empty one if none was saved.
    params.put("version", SharedPrefs.getPref(this, "version", ""));
    String url = ApiUrlBuilder.buildUrl(this, ApiUrls.VERSION_URL);
    HttpUtil.httpPost(url, new JSONObject(params).toString(), new VersionCallback());
  }

  class VersionCallback extends CjjHttpCallback<String> {

    @Override
    public void onResponse(String responseEntity) {
      // The response body is not inspected; any success moves on to the credit step.
      requestRegisterCredit();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
      // A version failure ends the chain; no progress has been shown yet at this step.
      handleNetFailed(e);
    }
  }

  final void requestRegisterCredit() {
    // Shown here and dismissed by CreditCallback on error or by registerCallback after the
    // register request.
    ProgressHelper.show((Context) this);
    new LoginRequest().buildParams(this, cachedMobile, "register_credit_android")
        .requestResource(this, new CreditCallback());
  }

  final void showGestureTipIfNeeded() {
    // The prompt appears only when it has not been shown before and no gesture password is set,
    // and is marked shown after the gesture screen opens, so it appears at most once.
    if (!UserSession.getInstance().isGestureTipShown()
        && StringUtils.isEmpty(UserSession.getInstance().getGesturePassword())) {
      ToastUtils.show(this, R.string.gesture_setting_tip, Toast.LENGTH_SHORT, Gravity.CENTER);
      Navigator.getInstance().open(this, "dmlife://gesturePassword?isRemind=true");
      UserSession.getInstance().setGestureTipShown(true);
    }
  }
}
