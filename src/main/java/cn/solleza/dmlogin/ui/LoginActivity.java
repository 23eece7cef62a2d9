/*
 * Sets up the login screen from the query parameters of the launching intent's data URI. These can
 * turn on verification mode, lock and prefill the mobile number, and pass a redirect and a gesture
 * flag. It then wires the input fields and the buttons for password, register, forgot-password and
 * social login to listener objects built around this activity. Social login and token login both
 * post JSON to the same login callback, while requestMobileCheck and handleGestureSetup are left
 * for those listeners and callbacks to call. The activity stays registered on EventBus from
 * onCreate to onDestroy and finishes when it gets any EventMessage.
 */
package cn.solleza.dmlogin.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.UserInfoResponse;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.event.EventMessage;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.data.DeviceInfo;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;
import com.beldevel.ProgressHelper;
import com.beldevel.data.api.credit.LoginRequest;
import com.tendcloud.tenddata.TCAgent;

import de.greenrobot.event.EventBus;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Set from the "loginVerify" query parameter. Together with lockMobile it switches the title
     * to the verify text and hides the social-login area and the register button.
     */
    boolean loginVerify = false;
    EditText mobileEditText;
    EditText passwordEditText;
    TextView errorText;

    boolean isGoBack;

    LoadingDialog loadingDialog;
    ImageView clearPhoneButton;
    /**
     * Raw "redirect" query value. It stays null when the intent has no data URI or the parameter
     * is absent.
     */
    String redirectUrl;
    /**
     * Read only by handleGestureSetup, and only in loginVerify mode. When true, the stored gesture
     * password is cleared instead of the gesture screen being opened.
     */
    private boolean closeGesture = false;
    private boolean lockMobile = false;
    private String mobile;

    /**
     * Each listener and callback is built once with this activity. Both login submit methods share
     * loginResultCallback, so third-party and token login responses go through one handler.
     */
    private View.OnClickListener forgetPasswordListener = new ForgetPasswordClickListener(this);
    private View.OnClickListener loginClickListener = new LoginButtonClickListener(this);
    private CjjHttpCallback<UserInfoResponse> loginResultCallback = new LoginResultCallback(this);
    private View.OnClickListener registerClickListener = new RegisterClickListener(this);
    private View.OnFocusChangeListener mobileFocusListener = new MobileFocusChangeListener(this);
    private TextWatcher mobileTextWatcher = new MobileTextWatcher(this);
    private TextWatcher passwordTextWatcher = new PasswordTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two flags are read before setContentViewWithTitle because they choose the title. For
        // example, "?lockmobile=true" gives R.string.login_verify. The remaining parameters are
        // read afterwards.
        if (getIntent().getData() != null) {
            loginVerify = getIntent().getData().getBooleanQueryParameter("loginVerify", false);
            lockMobile = getIntent().getData().getBooleanQueryParameter("lockmobile", false);
        }
        setContentViewWithTitle(R.layout.activity_login, R.layout.title_common, loginVerify || lockMobile ? R.string.login_verify : R.string.login_in);

        if (getIntent().getData() != null) {
            isGoBack = getIntent().getData().getBooleanQueryParameter("isGoBack", false);
            mobile = getIntent().getData().getQueryParameter("mobile");
            redirectUrl = getIntent().getData().getQueryParameter("redirect");
            closeGesture = getIntent().getData().getBooleanQueryParameter("closeGesture", false);
        }
        // Runs after mobile and lockMobile are read, because initViews uses them to prefill and
        // disable the number field.
        initViews();
        // Paired with the unregister in onDestroy, so onEvent only reaches a live activity.
        EventBus.getDefault().register(this);

        pageId = getString(R.string.page_id_login);
        pageName = getString(R.string.page_name_login);
    }

    private void initViews() {
        errorText = (TextView) findViewById(R.id.error_text);

        mobileEditText = (EditText) findViewById(R.id.mobile_number_edit);
        mobileEditText.addTextChangedListener(mobileTextWatcher);
        clearPhoneButton = (ImageView) findViewById(R.id.clearPhoneNum);
        clearPhoneButton.setOnClickListener(new ClearPhoneClickListener(this));
        mobileEditText.setOnFocusChangeListener(mobileFocusListener);
        // A null or empty "mobile" parameter leaves the field as the layout defines it.
        if (StringUtils.isNotEmpty(mobile)) {
            mobileEditText.setText(mobile);
        }
        if (lockMobile) {
            // Disabling the field stops the user from changing the prefilled number during
            // verification.
            mobileEditText.setEnabled(false);
        }

        passwordEditText = (EditText) findViewById(R.id.password_edit);
        passwordEditText.addTextChangedListener(passwordTextWatcher);

        findViewById(R.id.login_button).setOnClickListener(loginClickListener);
        findViewById(R.id.register_button).setOnClickListener(registerClickListener);

        // 社交登录
        findViewById(R.id.qq_login).setOnClickListener(new ThirdPartyLoginListener("QQ", "2"));
        findViewById(R.id.wechat_login).setOnClickListener(new ThirdPartyLoginListener("Weixin", "1"));
        findViewById(R.id.weibo_login).setOnClickListener(new ThirdPartyLoginListener("Sina", "3"));
        // Hidden when the account type is HUANBEI or either verification flag is set, and shown
        // otherwise.
        findViewById(R.id.other_login_layout).setVisibility(
                AccountManager.getInstance().getAccountType(this) == AccountManager.AccountType.HUANBEI ||
                        loginVerify || lockMobile ? View.GONE : View.VISIBLE);
        if (loginVerify || lockMobile) {
            findViewById(R.id.register_button).setVisibility(View.GONE);
        }

        findViewById(R.id.forget_passwrod).setOnClickListener(forgetPasswordListener);
    }

    /**
     * Each social button gets its own instance. The name goes to ShareManager.authorize, and the
     * code is kept package-visible alongside it.
     */
    class ThirdPartyLoginListener implements View.OnClickListener {
        private String thirdPartyName;
        String thirdPartyCode;

        public ThirdPartyLoginListener(String sharePlatformName, String thirdPartyCode) {
            this.thirdPartyName = sharePlatformName;
            this.thirdPartyCode = thirdPartyCode;
        }

        @Override
        public void onClick(View v) {
            String authInProgressText = getString(R.string.getting_authorization);
            String completeText;
            // The match ignores case, and any name other than QQ or Weixin falls to the weibo
            // label, so "Sina" shows the weibo text. The "$" in R.string.getting_authorization is
            // replaced by the platform label.
            if (thirdPartyName.equalsIgnoreCase("QQ"))
                completeText = authInProgressText.replace("$", getString(R.string.profile_qq));
            else if (thirdPartyName.equalsIgnoreCase("Weixin"))
                completeText = authInProgressText.replace("$", getString(R.string.profile_wechat));
            else
                completeText = authInProgressText.replace("$", getString(R.string.profile_weibo));
            ToastUtils.show(LoginActivity.this, completeText, Toast.LENGTH_SHORT);
            ShareManager.getInstance(LoginActivity.this).authorize(thirdPartyName, new ThirdPartyShareCallback(LoginActivity.this, this));
        }
    }

    /**
     * Spaces are stripped from the typed number before it is sent, so "138 0013 8000" becomes
     * "13800138000". The progress indicator is shown before the request starts.
     */
    final void requestMobileCheck() {

        ProgressHelper.show((Context) this);
        new LoginRequest().buildParams(this,
                mobileEditText.getText().toString().replace(" ", ""), "login_credit_android")
                .requestResource(this, new MobileCheckCallback(this));
    }

    /**
     * If the gesture tip was shown before or a gesture password exists, something happens only in
     * loginVerify mode. Then closeGesture clears the password by setting "", and otherwise the
     * gesture screen opens with mode=0. In the first-time case the setup screen opens and the tip
     * flag is set, so that branch runs at most once.
     */
    final void handleGestureSetup() {
        if (UserSession.getInstance().isGestureTipShown() || StringUtils.isNotEmpty(UserSession.getInstance().getGesturePassword())) {
            if (loginVerify) {
                if (closeGesture) {
                    UserSession.getInstance().setGesturePassword("");
                }
                else
                    Navigator.getInstance().open(this, "dmlife://gesturePassword?mode=0");
            }
        }
        else {
            ToastUtils.show(this, R.string.gesture_setting_tip, Toast.LENGTH_SHORT, Gravity.CENTER);
            Navigator.getInstance().open(this, "dmlife://gesturePassword");
            UserSession.getInstance().setGestureTipShown(true);
        }
    }

    // 三方登录
    void submitThirdPartyLogin(String platform, String openId, String langeText) {
        // Replaces any dialog reference already held in loadingDialog with a new one for this
        // attempt.
        loadingDialog = new LoadingDialog(this, R.string.login_ing, false);
        loadingDialog.show();

        JSONObject requestObj = new JSONObject();
        // If any put or the device-info step throws, the exception is ignored. The request is
        // still posted with whatever fields were added before the failure.
        try {
            requestObj.put("from", platform);
            requestObj.put("openId", openId);
            requestObj.put("userInfo", langeText);
            requestObj.put("cjjId", DeviceIdProvider.getCjjId(this));
            DeviceInfo deviceInfo = ApiUrlBuilder.getDeviceInfo(this);
            // The DeviceInfo is serialized by Gson and then parsed back, so it nests as a JSON
            // object rather than as a quoted string.
            requestObj.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
        } catch (Exception e) {
            // don't care
        }

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.THIRD_PARTY_LOGIN), requestObj.toString(), loginResultCallback);
    }

    /**
     * Unlike submitThirdPartyLogin, no loading dialog is shown here. The body carries the party
     * code as "c" and the TalkingData device id as "tdId".
     */
    void submitLoginToken(String partyCode, String token) {
        JSONObject requestObj = new JSONObject();
        try {
            requestObj.put("c", partyCode);
            requestObj.put("cjjId", DeviceIdProvider.getCjjId(this));
            requestObj.put("token", token);
            requestObj.put("tdId", TCAgent.getDeviceId(this));
            DeviceInfo deviceInfo = ApiUrlBuilder.getDeviceInfo(this);
            requestObj.put("deviceInfo", new JSONObject(new Gson().toJson(deviceInfo)));
        } catch (Exception e) {
            // don't care
        }
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.TOKEN_LOGIN), requestObj.toString(), loginResultCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Finishes on every EventMessage, whatever its content.
     */
    public void onEvent(EventMessage eventMessage) {
        finish();
    }

    void showErrorDialog(String message) {
        // The dialog cannot be cancelled, so the user can dismiss it only through the positive
        // button's listener.
        ConfirmDialog dialog = new ConfirmDialog(this, 1);
        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setCancelable(false);
        dialog.setTitleText(getString(R.string.hb_tip_title))
                .setMessage(message)
                .setPositiveButton(R.string.i_know, new AlertConfirmListener(this, dialog));
        dialog.show();
    }
}
