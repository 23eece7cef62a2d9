/*
 * Runs the sign-up screen: the user enters a phone number, requests an SMS code, enters a password
 * and code, then taps register. getVcodeAction checks the number, starts the button countdown and
 * posts to /vcode/send with RegisterSeqNoCallback, and registerAction refuses to continue while
 * seqNo is still empty. A valid registerAction shows a waiting dialog and posts to the security
 * service start endpoint with RegisterSecurityCallback. Password3Des4RegisterAct, register and
 * sendBlackBox have package access for code outside this class, and they read the fields that the
 * two actions fill.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.device.DeviceIdUtil;
import cn.solleza.foundation.channel.ChannelUtil;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.tracking.LocationHelper;
import cn.solleza.foundation.util.DensityUtils;
import commutils.ToastUtils;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.help.CellPhoneUtils;
import com.beldevel.help.PhoneNumTextWatcher;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import commutils.TimeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RegisterAct extends BaseAct4BalaceTransfer {

	String mobileNumber;
	ImageView clearPhoneNumView;

	View linePhoneView;
	EditText vCodeView;
	private TimeButton vCodeBtView;
	View lineVcodeView;

	private ImageView isShowPwdView;
	EditText pwdView;
	View linePwdView;

	private TextView register_rule;
	private ImageView ruleImgView;
	private TextView errorMsgView;
	private TextView registerBtView;
	private TextView loginBtView;

	private String password;

	private String vcode;
	private EditText phoneView;

	/**
	 * Assigned in onCreate, so it holds the most recently created instance for other classes to
	 * reach.
	 */
	public static RegisterAct act;

	/**
	 * Stays empty until something assigns it, and registerAction stops while it is still empty, so
	 * the code request must come before registration.
	 */
	String seqNo = "";

	List<RequestParam> confidentialParamList = new ArrayList<>();

	/**
	 * Both helpers take this activity, and the one focus listener is shared by the phone, code and
	 * password fields.
	 */
	private CjjHttpCallback registCallback = new RegisterResponseCallback(this);
	private View.OnFocusChangeListener onFocusChange = new RegisterFocusListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		act = this;

		setTopTitle("");
		loadViewContent(R.layout.act_register);

		initView();
	}

	private void initView() {
		phoneView = (EditText) findViewById(R.id.ActRegister_phone);
		vCodeView = (EditText) findViewById(R.id.ActRegister_vCode);
		vCodeBtView = (TimeButton) findViewById(R.id.ActRegister_vCodeBt);
		pwdView = (EditText) findViewById(R.id.ActRegister_pwd);
		ruleImgView = (ImageView) findViewById(R.id.ActRegister_ruleImg);
		errorMsgView = (TextView) findViewById(R.id.ActRegister_errorMessage);
		registerBtView = (TextView) findViewById(R.id.ActRegister_registerBt);
		loginBtView = (TextView) findViewById(R.id.ActRegister_loginBt);

		linePhoneView = (View) findViewById(R.id.ActRegister_line_phone);
		linePwdView = (View) findViewById(R.id.ActRegister_line_pwd);
		lineVcodeView = (View) findViewById(R.id.ActRegister_line_vCode);

		clearPhoneNumView = (ImageView) findViewById(R.id.ActRegister_clearPhoneNum);
		isShowPwdView = (ImageView) findViewById(R.id.ActRegister_isShowPWD);
		register_rule = (TextView) findViewById(R.id.ActRegister_rule);
		register_rule.setOnClickListener(this);

		// The watcher gets both the field and the clear icon. Every read of this field strips
		// spaces, so input such as "138 0013 8000" is checked as "13800138000".
		phoneView.addTextChangedListener(new PhoneNumTextWatcher(phoneView, clearPhoneNumView));
		phoneView.setOnFocusChangeListener(onFocusChange);
		pwdView.setOnFocusChangeListener(onFocusChange);
		vCodeView.setOnFocusChangeListener(onFocusChange);
		vCodeBtView.setOnClickListener(this);
		registerBtView.setOnClickListener(this);
		loginBtView.setOnClickListener(this);
		// Tag 0 means the password is currently masked, so the first tap on the eye icon reveals
		// it.
		isShowPwdView.setTag(0);
		isShowPwdView.setOnClickListener(this);
	}

	/**
	 * Toggles masking from the tag: 0 shows plain text and stores 1, and 1 masks again and stores
	 * 0. Any other value changes nothing. Swapping the transformation method can move the cursor,
	 * so each branch puts it back at the end of the text.
	 */
	private void isShowPwdViewAction(int isVisibility) {
		if (isVisibility == 0) {
			pwdView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			pwdView.setSelection(pwdView.getEditableText().length());
			isShowPwdView.setTag(1);
		} else if (isVisibility == 1) {
			pwdView.setTransformationMethod(PasswordTransformationMethod.getInstance());
			pwdView.setSelection(pwdView.getEditableText().length());
			isShowPwdView.setTag(0);
		}
	}

	/**
	 * CLEAR_TOP reuses an existing LoginAct below in the stack, and finish() takes this screen off
	 * the back stack.
	 */
	private void loginAction() {
		Intent intent = new Intent(this, LoginAct.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		this.finish();
	}

	/**
	 * Appends four entries in the order code, phone, password and sequence number. It uses the
	 * values registerAction and the code request stored, and only the password entry is built with
	 * true as its third argument. The list is a field, so entries from any earlier call remain.
	 */
	final void Password3Des4RegisterAct() {
		RequestParam param1 = new RequestParam("", vcode, false);
		RequestParam param2 = new RequestParam("", mobileNumber, false);
		RequestParam param3 = new RequestParam("", password, true);
		RequestParam param4 = new RequestParam("", seqNo, false);

		confidentialParamList.add(param1);
		confidentialParamList.add(param2);
		confidentialParamList.add(param3);
		confidentialParamList.add(param4);
	}

	/**
	 * Posts a JSON body to the setLoginPwd path, with sessionId sent under "token". The URL is
	 * passed through ApiUrlBuilder, and the response goes to the shared registCallback.
	 */
	final void register(String des3Password ,String sessionId ) {
		Map<String, String> paramAll = new HashMap<>();
		paramAll.put("", des3Password);
		paramAll.put("", DeviceIdUtil.getUniqueDeviceId(mContext));
		paramAll.put("token", sessionId);
		paramAll.put("", "");
		
		String url = Config4App.getRootUrl() + "/clientfaceloan/f/userloan/setLoginPwd";
		final String param = new JSONObject(paramAll).toString();
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), param, registCallback);
	}

	private void getVcodeAction() {
		mobileNumber = phoneView.getEditableText().toString().replace(" ", "");
		// The empty and length checks run first, so substring(0, 1) never sees a string shorter
		// than 11. "13800138000" passes, while "2380013800" fails on both length and first digit.
		if (org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber) || mobileNumber.length() < 11 || !mobileNumber.substring(0, 1).equals("1")) {
			ToastUtils.showLong(mContext, "请输入正确的11位手机号码");
			return;
		}
		// The countdown starts before the request is sent, so the button is held even if the
		// request fails.
		vCodeBtView.startCountdown();
		
		String url = Config4App.getRootUrlLoan() + "/vcode/send";
		Map<String, String> paramAll = new HashMap<>();
		paramAll.put("phoneNum", mobileNumber);
		paramAll.put("vcodeTemplate", "REGISTER");
		final String param = new JSONObject(paramAll).toString();
		
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), param, new RegisterSeqNoCallback(this));
	}

	private void registerAction() {
		mobileNumber = phoneView.getEditableText().toString().replace(" ", "");
		password = pwdView.getEditableText().toString().replace(" ", "");
		vcode = vCodeView.getEditableText().toString().replace(" ", "");
		// Every failing check below moves focus to the phone field, even when the password or code
		// is at fault.
		if (org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber) || mobileNumber.length() < 11 || !(mobileNumber.startsWith("1"))) {
			phoneView.requestFocusFromTouch();
			ToastUtils.showLong(mContext, "请输入正确的11位手机号码");
			return;
		}
		// The length is measured after spaces are removed, so "12 345" counts as 5 characters and
		// is rejected.
		if (org.apache.commons.lang3.StringUtils.isEmpty(password) || password.length() < 6) {
			phoneView.requestFocusFromTouch();
			ToastUtils.showLong(mContext, "密码不能小于6位");
			return;
		}
		if (vcode.length() < 4) {
			phoneView.requestFocusFromTouch();
			ToastUtils.showLong(mContext, "");
			return;
		}
		if ("".equals(seqNo)) {
			phoneView.requestFocusFromTouch();
			ToastUtils.showLong(mContext, "");
			return;
		}

		// The waiting dialog opens here, and this method does not close it.
		MobileApplication.startWaitingDialog(this);
		Map<String, String> paramAll = new HashMap<>();
		paramAll.put("version", Config4App.version);
		
		String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
		final String param = new JSONObject(paramAll).toString();
		
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), param, new RegisterSecurityCallback(this));
	}

	
	/**
	 * Builds one flat JSON object for the /blackBox endpoint under the event id
	 * register_credit_android. It holds the mobile number and user id plus device identifiers,
	 * build fields, network, location, display metrics and app version. Every value goes in as a
	 * string, and numbers and booleans are converted with String.valueOf first.
	 */
	final void sendBlackBox() {
		String url = Config4App.getRootUrlLoan() + "/blackBox";
		Map<String, String> paramAll = new HashMap<>();
		paramAll.put("blackBox", MobileApplication.blackBox);
		paramAll.put("eventId", "register_credit_android");
		paramAll.put("mobile", phoneView.getText().toString().replace(" ", ""));
		paramAll.put("ipAddress", MobileApplication.ipAddress);
		paramAll.put("altitude", LocationHelper.getAltitude(mContext));
		paramAll.put("appVersion", DensityUtils.getPackageInfo(mContext).versionName);
		paramAll.put("brand", Build.BRAND);
		paramAll.put("bssi", CellPhoneUtils.getBSSID(mContext));
		paramAll.put("channel", ChannelUtil.getChannel(mContext));
		paramAll.put("city", LocationHelper.getCity(mContext));
		paramAll.put("", DeviceIdUtil.getUniqueDeviceId(mContext));
		paramAll.put("clientIp", MobileApplication.ipAddress);
		paramAll.put("clientMac", CellPhoneUtils.getClientMacAddress(mContext));
		paramAll.put("country", LocationHelper.getCountry(mContext));
		paramAll.put("", CellPhoneUtils.getCPUABI());
		paramAll.put("cpuSerial", CellPhoneUtils.getCPUSerial());
		paramAll.put("density", String.valueOf(DensityUtils.getDisplayMetrics(mContext).density)); // "屏幕密度",
		// Holds the MD5 hex of the IMEI, while the "imei" key below carries the raw value.
		paramAll.put("deviceId", DeviceIdUtil.md5Hex(CellPhoneUtils.getIMEI(mContext))); // "硬件id",
		paramAll.put("deviceToken", "");
		paramAll.put("fingerprint", Build.FINGERPRINT);
		paramAll.put("heightPixels", String.valueOf(DensityUtils.getDisplayMetrics(mContext).heightPixels)); // "屏幕高度",
		paramAll.put("iccid", CellPhoneUtils.getICCID(mContext));
		paramAll.put("imei", CellPhoneUtils.getIMEI(mContext));
		paramAll.put("imsi", CellPhoneUtils.getIMSI(mContext));
		paramAll.put("innerAppVersion", String.valueOf(DensityUtils.getPackageInfo(mContext).versionCode));
		paramAll.put("isJailBreak", ""); // 是否ios越狱
		paramAll.put("isRoot", String.valueOf(CellPhoneUtils.isRoot())); // "是否root"
		paramAll.put("isVirtual", String.valueOf(CellPhoneUtils.isEmulator(mContext)));// 是否是虚拟机
		paramAll.put("latitude", LocationHelper.getLatitude(mContext)); // "纬度",
		paramAll.put("longtitude", LocationHelper.getLongitude(mContext));// 经度
		paramAll.put("manufacturer", Build.MANUFACTURER);// "原装制造商"
		paramAll.put("model", Build.MODEL);
		paramAll.put("networkType", CellPhoneUtils.getNetWorkType(mContext)); // "网络类型"
		paramAll.put("osName", ""); // "操作系统名称"
		paramAll.put("osVersion", Build.VERSION.RELEASE); // "系统版本号"
		paramAll.put("province", LocationHelper.getProvince(mContext));// "省"
		paramAll.put("pushProvider", "aliyun");
		paramAll.put("ssid", CellPhoneUtils.getSSID(mContext));
		paramAll.put("tdid", "");
		paramAll.put("userPhoneName", CellPhoneUtils.getMSISDN(mContext));
		// Takes the id from the UserSession singleton at the moment this method runs.
		paramAll.put("uid", UserSession.getInstance().getRegisterId());
		paramAll.put("widthPixels", String.valueOf(DensityUtils.getDisplayMetrics(mContext).widthPixels));// "屏幕宽度"
		final String param = new JSONObject(paramAll).toString();
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), param, new RegisterStatusCallback(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ActRegister_rule:
			// Records the analytics event before the check, so taps count even when no contract
			// URL is set.
			TCAgent.onEvent(mContext, "注册页面_服务协议_v1");
			if (!"".equals(MobileApplication.registerContractUrl)) {
				Intent webIntent = new Intent();
				webIntent.setClass(mContext, CommonWebViewAct.class);
				webIntent.putExtra("TITLE", "");
				webIntent.putExtra("URL", MobileApplication.registerContractUrl);
				mContext.startActivity(webIntent);
			}

			break;
		case R.id.ActRegister_vCodeBt:
			getVcodeAction();
			break;

		case R.id.ActRegister_isShowPWD:
			// The tag is always an Integer set by initView or isShowPwdViewAction, so the unboxing
			// cast does not meet null.
			isShowPwdViewAction((int) v.getTag());
			break;

		case R.id.ActRegister_registerBt:
			registerAction();
			break;

		case R.id.ActRegister_loginBt:
			loginAction();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends analytics page tracking here, and onStart below begins it.
		TCAgent.onPageEnd(mContext, "");
	}

	@Override
	protected void onStart() {
		super.onStart();
		TCAgent.onPageStart(mContext, "");
	}

}
