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
import cn.solleza.tracking.LocationHelper;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.channel.ChannelUtil;
import cn.solleza.foundation.util.DensityUtils;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;
import com.beldevel.help.CellPhoneUtils;
import com.beldevel.help.H4SubStr;
import com.beldevel.help.PhoneNumTextWatcher;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import commutils.SpUtils;
import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//业务：密码登录功能
public class LoginAct extends BaseAct4BalaceTransfer {
	/**
	 * Static handle to the live instance, assigned in onCreate, so other pages can reach or close
	 * this page.
	 */
	public static LoginAct act = null;
	/** 用户手机号码输入框  */
	private EditText phoneView;
	public String pageFlag;
	View linePhoneView, linePwdView;
	/** 用户密码输入框 */
	EditText pwdView;
	/** 清空输入手机号文本输入框控件 */
	ImageView clearPhoneNumView;
	/** 显示输入密码明文或者密文的控件 */
	private ImageView isShowPwdView;
	/** 登录按钮 */
	private TextView loginBtView;
	/** 注册按钮 */
	private TextView resgiterBtView;
	/** 忘记密码按钮 */
	private TextView forgetPwdView;
	/** 存储用户登录的电话号码 */
	private String strPhoneNum = "";
	/** 用户输入的手机号 */
	String mobileNumber = "";
	/** 客户状态 */
	String STATUS_TAG = "NotLogin";
	/** 是否绑定借记卡 */
	boolean ISBIND_DEBITCARD = false;
	/** 跳转到登录页面时判断是否为过期会话标识*/
	public boolean IS_SESSION_OUT = false;
	/*************************************
	 * 回调接口对象
	 **************************************/
	//1.登录接口回调函数参数
	private CjjHttpCallback loginCallback = new LoginRegisterCallback(this);

	//6.状态获取接口回调函数参数
	private CjjHttpCallback<BeanResp4Status> statusCallback = new LoginStatusCallback(this);

	/** 输入框焦点变化监听 */
	private View.OnFocusChangeListener onFocusChange = new LoginPhoneFocusListener(this);

	/* ================================
	 * 以下是业务逻辑处理
	 * ===============================*/
	//0.跳转首页
	private void goToHome() {
		//关闭首页界面
		if (HomeAct.act != null) {
			// Close the existing home page first so only the newly started instance remains in the
			// stack.
			HomeAct.act.finish();
		}
		startActivity(new Intent(mContext, HomeAct.class));
		this.finish();
	}

	//0.跳转审核通过后的首页
	private void goToHomePass(){
		// Both possible home pages are closed before HomePassAct is started again.
		if (HomeAct.act != null) {
			HomeAct.act.finish();
		}
		if (HomePassAct.act != null) {
			HomePassAct.act.finish();
		}
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, HomePassAct.class);
		// STATUS_TAG and ISBIND_DEBITCARD are passed on as they stand. Unless changed elsewhere in
		// this class, they are "NotLogin" and false.
		mIntent.putExtra("accountType", STATUS_TAG);
		mIntent.putExtra("isBindDebitCard", ISBIND_DEBITCARD);
		startActivity(mIntent);
		LoginAct.this.finish();
	}

	//根据来源页面和客户状态决定跳转
	final void statusDeal(BeanResp4Status status) {
		// pageFlag is set only when another page opened this one. In that case the status is
		// ignored and the user returns to the calling page instead of a home page.
		if (pageFlag != null) {
			switch (pageFlag) {
				// Coming from MineAct closes that page as well. This relies on MineAct.act having
				// been set in MineAct.onCreate.
				case "MineAct":
					MineAct.act.finish();
					finish();
					break;
				case "MyLoginPwdEditAct":
					finish();
					break;
				// Any other pageFlag value leaves this page open.
				default:
					break;
			}
		} else if (org.apache.commons.lang3.StringUtils.equals(status.getStatus(), "ACCEPTED")) {
			goToHomePass();
		} else {
			goToHome();
		}
	}

	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ActLogin_isShowPWD:
				//密码不显示的监听
				isShowPwdViewAction((Integer) v.getTag());
				TCAgent.onEvent(mContext, "注册页面_眼睛_v1");
				break;
			case R.id.ActLogin_loginBt:
				loginAction(); //登录点击处理事件
				break;
			case R.id.ActLogin_forgetPwdBt:
				resetPwdAction();//重置密码点击处理事件
				break;
			case R.id.ActLogin_resignBt:
				registerAction(); //注册点击处理事件
				break;
			case R.id.base_topLeftBtVew:
				TCAgent.onEvent(mContext, "登录页_返回_v1");
				this.finish();
				break;
			default:
				break;
		}
	}


	/**
	 * 初始化视图控件
	 */
	private void initView() {

		//初始化 用户手机号输入框架
		phoneView = (EditText)findViewById(R.id.ActLogin_phone);
		//手机号横线
		linePhoneView = (View) findViewById(R.id.ActLogin_line_phone);
		//初始化 输入输入密码框架
		pwdView = (EditText) findViewById(R.id.ActLogin_pwd);
		//密码横线
		linePwdView = (View) findViewById(R.id.ActLogin_line_pwd);
		//初始化登录按钮对象
		loginBtView = (TextView) findViewById(R.id.ActLogin_loginBt);
		//初始化 注册按钮
		resgiterBtView = (TextView) findViewById(R.id.ActLogin_resignBt);
		//初始化 忘记密码按钮
		forgetPwdView = (TextView) findViewById(R.id.ActLogin_forgetPwdBt);
		//初始化 手机号码清空按钮
		clearPhoneNumView= (ImageView) findViewById(R.id.ActLogin_clearPhoneNum);
		//初始化密码是否可见或不可见
			isShowPwdView = (ImageView) findViewById(R.id.ActLogin_isShowPWD);

		//设置手机号输入框的内容
		strPhoneNum = (String) SpUtils.getPreference(mContext, "mobileNumber", "");
		// A saved number is shown in its formatted form, with the cursor placed after the last
		// character.
		if (!"".equals(strPhoneNum)) {
			phoneView.setText(H4SubStr.subPhoneNum(strPhoneNum));
			//将光标移动到文本的最后位置
			phoneView.setSelection(phoneView.getText().length());
		}
		//对输入的手机号进行格式化
		phoneView.addTextChangedListener(new PhoneNumTextWatcher(phoneView,clearPhoneNumView));
		//控件获取焦点处理事件
		phoneView.setOnFocusChangeListener(onFocusChange);

		//输入密码控件获取焦点处理事件
		pwdView.setOnFocusChangeListener(onFocusChange);

		//登录按钮单击事件注册
		loginBtView.setOnClickListener(this);

		//注册按钮单击事件注册
		resgiterBtView.setOnClickListener(this);
		//忘记密码按钮事件注册
		forgetPwdView.setOnClickListener(this);
		//初始化密码框是否可见的点击事件
		isShowPwdView.setTag(0);
		// Tag 0 means the password is currently masked.
		isShowPwdView.setOnClickListener(this);
	}

	/**
	 * 点击后显示密码明文或密文，和点击后隐藏密码明文或密文
	 */
	private void isShowPwdViewAction(int iType){
		// Tag 0 reveals the password and 1 masks it again. Each branch flips the tag so the next
		// click does the opposite. The cursor is put back at the end after the display mode
		// changes.
		if (iType == 0) {
			HideReturnsTransformationMethod hide = HideReturnsTransformationMethod.getInstance();//显示密码
			pwdView.setTransformationMethod(hide);
			pwdView.setSelection(pwdView.getEditableText().length());
			isShowPwdView.setTag(1);
		} else if (iType == 1) {
			PasswordTransformationMethod show = PasswordTransformationMethod.getInstance();//隐藏密码
			pwdView.setTransformationMethod(show);
			pwdView.setSelection(pwdView.getEditableText().length());
			isShowPwdView.setTag(0);
		}
	}

	/* ===================================================
	 * 以下是网络数据的请求
	 * =======================================================*/

	//6.状态获取接口
	final void loadData4Status(final String userId, final String sessionId) {
		//拼接接口
		String url = Config4App.getRootUrlLoan()+"/users/"+userId+"/status";
		//创建请求参数
		Map<String,String> params = new HashMap<>();
		// The sessionId parameter carries the session id; the common parameters go in the address.
		String payloadStr = sessionId;
		url = ApiUrlBuilder.buildUrl(mContext, url);
		params.put("sessionId", payloadStr);
		//发送请求
		HttpUtil.httpGet(url, params, statusCallback);
	}


	//1.登录接口
	final void login(String strMobileNumPwd, String token) {
		Map<String,Object> params = new HashMap<>();
		// The "c" field takes the string built by the caller as passed; it is not reformatted
		// here.
		params.put("c", strMobileNumPwd);
		//将设备的唯一id 作为登录信息传递到服务端
		params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(mContext));
		params.put("token", token);
		// tdId is always sent empty.
		params.put("tdId", "");
		//拼接接口
		String url = Config4App.getRootUrl()+"/clientfaceloan/user/login";
		//发送请求
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url), (new JSONObject(params)).toString(),loginCallback);
	}

	//上报设备环境信息
	final void sendBlackBox(BeanResp4Status status) {
		//拼接接口
		String url = Config4App.getRootUrlLoan() + "/blackBox";
		//创建请求参数
		Map<String,Object> params = new HashMap<>();
		params.put("blackBox", MobileApplication.blackBox);
		params.put("eventId", "login_credit_android");
		// Spaces inserted by the number formatter are stripped before the number is reported.
		params.put("mobile", phoneView.getText().toString().replace(" ", ""));
		params.put("ipAddress", MobileApplication.ipAddress);
		params.put("altitude", LocationHelper.getAltitude(mContext));
		params.put("appVersion", DensityUtils.getPackageInfo(mContext).versionName);
		params.put("brand", Build.BRAND);
		params.put("bssi", CellPhoneUtils.getBSSID(mContext));
		params.put("channel", ChannelUtil.getChannel(mContext));
		params.put("city", LocationHelper.getCity(mContext));
		params.put("cjjId", DeviceIdUtil.getUniqueDeviceId(mContext));
		params.put("clientIp", MobileApplication.ipAddress);
		params.put("clientMac", CellPhoneUtils.getClientMacAddress(mContext));
		params.put("country", LocationHelper.getCountry(mContext));
		params.put("cpuAbi", CellPhoneUtils.getCPUABI());
		params.put("cpuSerial", CellPhoneUtils.getCPUSerial());
		params.put("density", String.valueOf(DensityUtils.getDisplayMetrics(mContext).density));
		params.put("deviceId", DeviceIdUtil.md5Hex(CellPhoneUtils.getIMEI(mContext)));
		params.put("deviceToken", "");
		params.put("fingerprint", Build.FINGERPRINT);
		params.put("heightPixels", String.valueOf(DensityUtils.getDisplayMetrics(mContext).heightPixels));
		params.put("iccid", CellPhoneUtils.getICCID(mContext));
		params.put("imei", CellPhoneUtils.getIMEI(mContext));
		params.put("imsi", CellPhoneUtils.getIMSI(mContext));
		params.put("innerAppVersion", String.valueOf(DensityUtils.getPackageInfo(mContext).versionCode));
		params.put("isJailBreak", "");
		params.put("isRoot", String.valueOf(CellPhoneUtils.isRoot()));
		params.put("isVirtual", String.valueOf(CellPhoneUtils.isEmulator(mContext)));
		params.put("latitude", LocationHelper.getLatitude(mContext));
		params.put("longtitude", LocationHelper.getLongitude(mContext));
		params.put("manufacturer", Build.MANUFACTURER);
		params.put("model", Build.MODEL);
		params.put("networkType", CellPhoneUtils.getNetWorkType(mContext));
		params.put("osName", "a");
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("province", LocationHelper.getProvince(mContext));
		params.put("pushProvider", "aliyun");
		params.put("ssid", CellPhoneUtils.getSSID(mContext));
		params.put("tdid", "");
		params.put("userPhoneName", CellPhoneUtils.getMSISDN(mContext));
		params.put("uid", UserSession.getInstance().getRegisterId());
		params.put("widthPixels", String.valueOf(DensityUtils.getDisplayMetrics(mContext).widthPixels));
		//发送请求
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), (new JSONObject(params)).toString(), new LoginStatusDealCallback(this, status));
	}


	/**
	 * 跳转到登录界面
	 */
	private void loginAction() {
		//手机号
		mobileNumber = phoneView.getEditableText().toString().replace(" ", "");
		//密码
		String strPwd = pwdView.getEditableText().toString().replace(" ", "");
		// Spaces are removed from both inputs first. The phone number must then be at least 11
		// characters and start with 1. The password must be at least 6 characters. For example,
		// "138 0013 8000" becomes "13800138000" and passes. A password typed as "12 345" counts as
		// 5 characters and fails.
		if (!(org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber)||((mobileNumber.length()<11)) || (!mobileNumber.startsWith("1"))) &&//手机号是否为11位的字符,且以1开头
				!(org.apache.commons.lang3.StringUtils.isEmpty(strPwd)||(strPwd.length()<6))) {//密码是否不少于6位

			// A waiting dialog is shown before the security-service request. The password goes to
			// LoginSecurityCallback rather than into this request.
			MobileApplication.startWaitingDialog(this);
			Map<String,Object> params = new HashMap<>();
			//版本号，标识这次请求和服务器的接口
			params.put("version", Config4App.version);
			//拼接接口
			String url = Config4App.getRootUrl()+"/clientfaceloan/f/securityservice/start";
			//发送请求
			HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url), (new JSONObject(params)).toString(),
					new LoginSecurityCallback(this,strPwd));
		} else {
			//未输入输入账号或者密码
			//为输入框重新获取焦点
			phoneView.requestFocusFromTouch();
			// The phone check is repeated to choose the message. A bad number always wins. If the
			// number passes, the password must be the input that failed.
			if (!(org.apache.commons.lang3.StringUtils.isEmpty(mobileNumber)||(mobileNumber.length()<11)
					|| !mobileNumber.startsWith("1"))) {
				//密码低于6位
				if (org.apache.commons.lang3.StringUtils.isEmpty(strPwd)||(strPwd.length()<6)) {
					ToastUtils.showLong(mContext, "密码不能小于6位");
				}
			}else{
				//电话号码(长度低于11，并不是以1开头) 不符合用户登录规范；
				ToastUtils.showLong(mContext, "请输入正确的11位手机号码");
			}

		}
	}

	/**
	 * 跳转到注册界面
	 */
	private void registerAction() {
		startActivity(new Intent(mContext, RegisterAct.class));
	}


	/**
	 * 重置密码事件注册
	 */
	private void resetPwdAction() {
		//跳到重置密码界面
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ResetPasswordAct.class);
		// Passed under the key "moboleNum", spelled exactly as here, with surrounding whitespace
		// trimmed.
		mIntent.putExtra("moboleNum", phoneView.getEditableText().toString().trim());
		startActivity(mIntent);
	}


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Set before the layout loads so static callers see this instance as soon as it exists.
		act = this;
		mContext = this;
		setTopTitle("登录");
		loadViewContent(R.layout.act_login);
		//判断是否是session过期之后 跳转到登录页面的
		IS_SESSION_OUT = getIntent().getBooleanExtra("isSessionOut", false);
		// Null unless the launching page set "pageFlag". That null decides the branch taken in
		// statusDeal.
		pageFlag=getIntent().getStringExtra("pageFlag");
		initView();//初始化视图控件
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Page-start and page-end events are paired across onStart and onPause.
		TCAgent.onPageStart(mContext, "登录页面");
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(mContext, "登录页面");
	}

}
