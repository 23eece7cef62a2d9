/*
 * Gesture-password login page. onCreate reads an optional redirect parameter, loads the saved
 * pattern from the user session into gesturePattern, and fills the header with either avatar and
 * nickname or a masked mobile number. It then wires the lock view to adapter and listener objects
 * that receive this activity. login() shows a loading dialog and posts the mobile number, trust
 * token and device info to the gesture login endpoint, and a callback object built from this
 * activity receives the reply. The page registers with the event bus in onCreate, unregisters in
 * onDestroy, and closes itself when an account change event arrives.
 */
package cn.solleza.dmlogin.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.model.data.DeviceInfo;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.manager.AccountManager;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.service.BankCardService;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手势密码登陆页
 */
public class GestureLoginActivity extends BaseActivity {


    /**
     * Saved pattern as cell indices; stays an empty array when the session holds no pattern or it
     * cannot be parsed.
     */
    int[] gesturePattern = new int[]{};
    LoadingDialog loadingDialog;
    TextView errorTipView;
    GestureLock  gestureLock;
    private CjjImageView avatarView;
    private TextView     userNameView;


    /**
     * Each helper object below is built with this activity during construction, so it exists
     * before onCreate runs.
     */
    private GestureLock.Adapter gestureAdapter      = new GestureLoginAdapter(this);

    private GestureLock.OnGestureEventListener gestureEventListener = new GestureLoginEventListener(this);
    private View.OnClickListener    forgetClickListener = new GestureLoginForgetClickListener(this);
    private View.OnClickListener    switchClickListener = new GestureLoginSwitchClickListener(this);
    View.OnClickListener            positiveClickListener = new GestureLoginPositiveClickListener(this);
    View.OnClickListener            negativeClickListener = new GestureLoginNegativeClickListener(this);
    BankCardService  loginState;
    String           redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        checkBindMobile = false;
        // redirectUrl stays null when the page is opened without URI data.
        if (getIntent().getData() != null) {
            redirectUrl = getIntent().getData().getQueryParameter("redirect");
        }

        setContentView(R.layout.activity_gesture_login);

        loadGesturePattern();
        initViews();
        // Registration here is balanced by the unregister call in onDestroy; while registered,
        // onEvent receives account change events.
        EventBus.getDefault().register(this);

        pageId = getString(R.string.page_id_gestureLogin);
        pageName = getString(R.string.page_name_gestureLogin);
    }

    /**
     * 读取已保存的手势密码
     */
    private void loadGesturePattern() {
        String profileGesturePassword = UserSession.getInstance().getGesturePassword();

        // The session stores the pattern as JSON array text, for example "[0,4,8]" becomes
        // {0,4,8}; an empty array leaves the initial empty pattern in place.
        if (StringUtils.isNotEmpty(profileGesturePassword)) {
            try {
                JSONArray profileGesturePasswordArray = new JSONArray(profileGesturePassword);
                if (profileGesturePasswordArray.length() > 0) {
                    gesturePattern = new int[profileGesturePasswordArray.length()];
                    for (int i = 0; i < profileGesturePasswordArray.length(); i++) {
                        gesturePattern[i] = profileGesturePasswordArray.getInt(i);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        this.findViewById(R.id.title_back).setOnClickListener(backClickListener);
        avatarView = (CjjImageView) findViewById(R.id.avatarView);
        userNameView = (TextView) findViewById(R.id.userName);

        // Accounts of type LATTE show avatar and nickname; other types show only the mobile
        // number, and no avatar is set.
        if (AccountManager.getInstance().getAccountType(GestureLoginActivity.this) == AccountManager.AccountType.LATTE) {
            if (StringUtils.isNotEmpty(UserSession.getInstance().getAvatar())) {
                avatarView.setImageUrl(UserSession.getInstance().getAvatar());
            }
            if (StringUtils.isNotEmpty(UserSession.getInstance().getNickName())) {
                userNameView.setText(UserSession.getInstance().getNickName());
            }
        } else {
            if (StringUtils.isNotEmpty(UserSession.getInstance().getMobile())) {
                StringBuffer mobileSbBuffer = new StringBuffer(UserSession.getInstance().getMobile());
                // Characters at indices 3 to 6 are replaced by the mobile_star string, so an
                // 11-digit number keeps its first three and last four digits.
                userNameView.setText(mobileSbBuffer.replace(3, 7, GestureLoginActivity.this.getString(R.string.mobile_star)));
            }
        }

        gestureLock = (GestureLock) findViewById(R.id.gestureLock);
        errorTipView = (TextView) findViewById(R.id.errorTip);
        // 手势密码已锁定
        if (UserSession.getInstance().isGestureLocked()) {
            gestureLock.setMode(2);
            errorTipView.setVisibility(View.VISIBLE);
            errorTipView.setText(R.string.gesture_password_locked);
            gestureLock.setTouchable(false);
        }
        gestureLock.setAdapter(gestureAdapter);
        gestureLock.setOnGestureEventListener(gestureEventListener);

        ((TextView) findViewById(R.id.forgetPassword)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById(R.id.forgetPassword).setOnClickListener(forgetClickListener);
        findViewById(R.id.switchLogin).setOnClickListener(switchClickListener);
    }

    /**
     * 登陆
     */
    final void login() {
        // A dialog still showing from an earlier attempt is dismissed first, so only one loading
        // dialog is on screen.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(this, R.string.login_ing, false);
        loadingDialog.show();

        try {
            JSONObject params = new JSONObject();

            try {
                params.put("mobile", UserSession.getInstance().getMobile());
                params.put("trustToken", UserSession.getInstance().getTrustToken());
                // Device info goes through Gson to JSON text and back into a JSONObject, so it is
                // nested as an object rather than as an escaped string.
                DeviceInfo deviceInfo = ApiUrlBuilder.getDeviceInfo(this);
                Gson gson = new Gson();
                String deviceInfoJson = gson.toJson(deviceInfo);
                JSONObject deviceInfoObj = new JSONObject(deviceInfoJson);
                params.put("deviceInfo", deviceInfoObj);
            } catch (Exception e) {
            }
            // If building a parameter throws, the inner catch lets the request go out with the
            // fields put so far; the reply is handled by the callback object, not here.
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.GESTURE_LOGIN), params.toString(), new GestureLoginCallback(this));
        } catch (Exception e) {
            // Only an exception from building the URL or starting the post reaches here; the
            // dialog is closed and the stack trace is logged.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            Logger.error("login", Arrays.toString(e.getStackTrace()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        // Any account change closes the page.
        finish();
    }
}
