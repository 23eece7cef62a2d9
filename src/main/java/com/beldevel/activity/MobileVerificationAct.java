package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4verifyUserMobile;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.beldevel.other.Config4App;
import com.zhy.http.okhttp.OkHttpUtils;

import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 移动应用：手机校验页面
 */
public class MobileVerificationAct extends BaseAct4BalaceTransfer {
	/**
	 * Static handle to the live instance, assigned in onCreate.
	 */
	public static MobileVerificationAct act = null;
	/** 手机号文本输入框 */
	private EditText phoneNumView;
	/** 清空输入手机号文本输入框控件 */
	ImageView clearPhoneNumView;
	/** 用户手机号下划线*/
	View phoneNumLineView;
	/** 用户服务密码 输入框*/
	EditText passwordView;
	/** 用户服务密码 下划线*/
	View passwordLineView;
	/** 忘记密码 按钮*/
	private TextView forgetPasswordView;
	/** 提交 按钮*/
	private TextView commitBtView;
	/** 意见反馈 按钮*/
	private TextView adviceTxtView;


	String token = null;
	String mobile_website = null;
	String mobileCode = null;

	/*************************************
	 * 回调接口对象
	 **************************************/

	/** 接口回调函数参数 */
	private CjjHttpCallback<BeanResp4verifyUserMobile> verifyUserMobileCallback = new MobileVerificationCallback(this);


	/*================================
	 * 手机认证业务逻辑处理
	 * ===============================*/

	/** 输入框焦点变化监听 */
	private View.OnFocusChangeListener onFocusChange = new MobileVerificationFocusListener(this);

	/**
	 * 提交 事件处理
	 */
	private void commitAction() {
		final String  strMobPwd = passwordView.getEditableText().toString().trim();
		// The trimmed service password must be exactly 6 or 8 characters. Any other length,
		// including empty, only shows a message.
		if (strMobPwd.length() != 6 && strMobPwd.length() != 8) {
			ToastUtils.showLong(mContext, "服务密码为6或8位");
		} else {
			//加载 正在加载圆圈啊循环效果
			MobileApplication.startWaitingDialog(this);
			//接口
			String url = Config4App.getRootUrlLoan()+"/verifyUserMobile";
			//创建请求参数
			Map<String,Object> params = new HashMap<>();

			//用户输入的密码
			params.put("severPwd", passwordView.getEditableText().toString().trim());
			String sessionIdStr = UserSession.getInstance().getToken();
			params.put("sessionId", sessionIdStr);
			String uidStr = UserSession.getInstance().getRegisterId();
			params.put("uid", uidStr);
			// token, mobile_website and mobileCode are added only when set. A null field is left
			// out of the JSON.
			if (token != null) {
				params.put("token", token);
			}
			if (mobile_website != null) {
				params.put("mobile_website", mobile_website);
			}
			if (mobileCode != null) {
				params.put("mobileCode", mobileCode);
			}
			//设置接口请求时间
			OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(120, TimeUnit.SECONDS);
			OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(120, TimeUnit.SECONDS);
			//以JSON格式进行请求
			JSONObject jsonObject = new JSONObject(params);
			//发送http请求
			HttpUtil.httpPost(url, jsonObject.toString(),
					verifyUserMobileCallback);
		}
	}

	/**
	 * 忘记密码 事件处理
	 */
	private void forgetPwdAction() {
		// Without a forget-password URL the click does nothing.
		if(MobileApplication.forgetMobilePwdUrl!=""){
			Intent mIntent = new Intent();
			mIntent.setClass(mContext, CommonWebViewAct.class);
			mIntent.putExtra("TITLE", "忘记服务密码");
			mIntent.putExtra("URL", MobileApplication.forgetMobilePwdUrl);
			mContext.startActivity(mIntent);
		}
	}

	/**
	 * 意见反馈 处理事件
	 */
	private void adviceAction() {
		Intent mIntent = new Intent();
		// Feedback is prefilled with the page title wrapped in '#', for example "#手机号验证#".
		mIntent.putExtra("hintText","#" + getTopTitle() + "#");
		mIntent.setClass(mContext, MyAdviceEditAct.class);
		startActivity(mIntent);
	}

	/**
	 * 跳转到审核中界面
	 */
	final void gotoAuditingAct(){
		// finish() only schedules closing, so the following startActivity still launches the
		// auditing page.
		this.finish();
		startActivity(new Intent(mContext, AuditingAct.class));
	}


	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ActMobileVerification_forgetPwdBt://忘记密码 点击
				forgetPwdAction();
				break;
			case R.id.ActMobileVerification_commitBt://提交 点击
				commitAction();
				break;
			case R.id.ActMobileVerification_adviceTxt://意见反馈 点击
				adviceAction();
				break;
			default:
				break;
		}
	}

	/*=====================================
	 * 手机认证视图层
	 * ======================================*/

	/**
	 * 创建视图控件
	 */
	private void initView() {
		phoneNumView = (EditText) findViewById(R.id.ActMobileVerification_phone);
		clearPhoneNumView= (ImageView) findViewById(R.id.ActMobileVerification_clearPhoneNum);
		phoneNumLineView = (View) findViewById(R.id.ActMobileVerification_line_phone);
		passwordView = (EditText) findViewById(R.id.ActMobileVerification_pwd);
		passwordLineView = (View) findViewById(R.id.ActMobileVerification_line_pwd);
		forgetPasswordView = (TextView) findViewById(R.id.ActMobileVerification_forgetPwdBt);
		commitBtView = (TextView) findViewById(R.id.ActMobileVerification_commitBt);
		adviceTxtView = (TextView) findViewById(R.id.ActMobileVerification_adviceTxt);
		//设置手机号内容
		phoneNumView.setText(H4SubStr.subPhoneNum(UserSession.getInstance().getMobile()));
		//不可改变
		phoneNumView.setFocusable(false);
		//注册输入框焦点变化事件
		phoneNumView.setOnFocusChangeListener(onFocusChange);
		//注册密码输入框焦点变化事件
		passwordView.setOnFocusChangeListener(onFocusChange);
		//注册提交 点击
		commitBtView.setOnClickListener(this);
		//注册意见反馈 点击
		adviceTxtView.setOnClickListener(this);
		//注册忘记密码 点击
		forgetPasswordView.setOnClickListener(this);
	}



	/**
	 * 设置错误提示
	 */
	final void setEroorAlert(String str) {
		// The dialog's only button is handled by MobileVerificationDismissListener.
		new AlertDialog.Builder(mContext).setMessage(str)
				.setPositiveButton("确定", new MobileVerificationDismissListener(this)).create().show();
	}

	/*============================
	 * MobileVerificationAct Activity生命周期
	 * ===========================*/

	/**
	 * 创建页面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		act = this;
		setTopTitle("手机号验证");
		loadViewContent(R.layout.act_mobileverication);
		initView();
	}

	/**
	 * 将页面移除后的处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the 60-second timeouts raised in commitAction, whether or not a request was
		// made.
		OkHttpUtils.getInstance().getOkHttpClient().setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance().getOkHttpClient().setReadTimeout(60, TimeUnit.SECONDS);
	}
}
