package com.beldevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//业务：跟我相关的功能列表

public class MineAct extends BaseAct4BalaceTransfer {
	/**
	 * Static handle to the live instance. LoginAct.statusDeal uses it to close this page after a
	 * login started from here.
	 */
	public static MineAct act = null;


	/** 借款流水记录 */
	private RelativeLayout borrowAlsoRecordBtView;
	/** 绑卡管理 */
	private RelativeLayout cardManagerBtView;
	/** 密码管理 */
	private RelativeLayout PWDManagerBtView;
	/** 帮助与问题 */
	private RelativeLayout questionsBtView;
	/** 意见反馈 */
	private RelativeLayout adviceBtView;
	/** 关于我们 */
	private RelativeLayout aboutUsBtView;
	/** 退出登录 */
	private LinearLayout logoutBtView;
	/** 我现在就登陆按钮 */
	private LinearLayout loginBtView;
	/** 登录后才可见部分 */
	private LinearLayout loginCanSeeView;
	/** 账号状态 */
	private String accountType;
	/** 是否绑定借记卡 */
	private boolean isBindDebitCard;

	/* ================================
	 * 以下是业务逻辑处理
	 * =================================*/


	/**
	 * 借款流水记录 处理事件
	 */
	private void borrowAlsoRecordAction() {
		startActivity(new Intent(mContext, BorrowAlsoRecordAct.class));
	}

	/**
	 * 意见反馈 处理事件
	 */
	private void adviceAction() {
		//如果没有登录的情况下，跳到登录界面
		if (TextUtils.isEmpty(UserSession.getInstance().getRegisterId())) {
			 Intent mIntent = new Intent();
			 mIntent.setClass(mContext, LoginAct.class);
			 mIntent.putExtra("pageFlag", "MineAct");
			 startActivity(mIntent);
		} else {
			startActivity(new Intent(mContext, MyAdviceEditAct.class));
		}
	}


	/**
	 * 绑卡管理 处理事件
	 */
	private void cardManagerAction() {
		startActivity(new Intent(mContext, MyCardManagerAct.class));
	}

	/**
	 * 密码管理 处理事件
	 */
	private void pwdAction() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MyPasswordManagerAct.class);
		mIntent.putExtra("accountType", accountType);
		mIntent.putExtra("isBindDebitCard", isBindDebitCard);
		startActivity(mIntent);
	}


	/**
	 * 帮助与问题 处理事件
	 */
	private void questionsAction() {
		startActivity(new Intent(mContext, MyQuestionsAct.class));
	}

	/**
	 * 关于我们 处理事件
	 */
	private void aboutUsAction() {
		startActivity(new Intent(mContext, MyAboutHbAct.class));
	}


	/**
	 * 跳转到登录界面处理事件
	 */
	private void loginAction() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LoginAct.class);
		// The "MineAct" flag makes LoginAct close both itself and this page once login succeeds.
		mIntent.putExtra("pageFlag", "MineAct");
		startActivity(mIntent);
	}

	/**
	 * 退出登录
	 */
	private void loginOut() {
		//加载正在加载圆圈，开始请求后台的loginout 接口
		MobileApplication.startWaitingDialog(this);
		//接口
		String url = Config4App.getRootUrl() + "/clientfaceloan/f/userloan/logout";
		Map<String, Object> params = new HashMap<>();
		// The logout request carries only the current uid. A waiting dialog has already been
		// started above.
		String payloadStr = UserSession.getInstance().getRegisterId();
		params.put("uid", payloadStr);
		//以JSON格式进行请求
		JSONObject jsonObject = new JSONObject(params);

		HttpUtil.httpPost(url, jsonObject.toString(),
				new LogoutCallback(this));
	}


	/**
	 * 监听点击事件
	 */
	@Override
	public void onClick(View v) {
		// Base-class click handling runs first, then this page's own ids are dispatched.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ActMine_BorrowAlsoRecordBt://借款流水记录点击处理事件
				borrowAlsoRecordAction();
				break;
			case R.id.ActMine_CardManager://绑卡管理 点击处理事件
				cardManagerAction();
				break;
			case R.id.ActMine_PWDManagerBt://密码管理 点击事件
				pwdAction();
				break;
			case R.id.ActMine_questionsBt://帮助与问题 点击事件
				questionsAction();
				break;
			case R.id.ActMine_adviceBt://意见反馈 点击事件
				adviceAction();
				break;
			case R.id.ActMine_aboutUsBt://关于我们 点击事件
				aboutUsAction();
				break;
			case R.id.ActMine_logoutBt://退出登录 点击事件
				loginOut();
				break;
			case R.id.ActMine_loginBt://跳转到登录界面 点击事件
				loginAction();
				break;
			default:
				break;
		}
	}


	/*==================================
	 * 以下是视图控件初始化
	 * =================================*/

	/**
	 * 初始化视图控件
	 */
	private void initView() {

		borrowAlsoRecordBtView = (RelativeLayout) findViewById(R.id.ActMine_BorrowAlsoRecordBt);
		cardManagerBtView = (RelativeLayout) findViewById(R.id.ActMine_CardManager);
		PWDManagerBtView = (RelativeLayout) findViewById(R.id.ActMine_PWDManagerBt);
		questionsBtView = (RelativeLayout) findViewById(R.id.ActMine_questionsBt);
		adviceBtView = (RelativeLayout) findViewById(R.id.ActMine_adviceBt);
		aboutUsBtView = (RelativeLayout) findViewById(R.id.ActMine_aboutUsBt);
		logoutBtView = (LinearLayout) findViewById(R.id.ActMine_logoutBt);
		loginBtView = (LinearLayout) findViewById(R.id.ActMine_loginBt);
		loginCanSeeView = (LinearLayout) findViewById(R.id.ActMine_loginCanSee);
		// Both extras come from the launching intent. isBindDebitCard defaults to false when
		// absent.
		accountType = getIntent().getStringExtra("accountType");
		isBindDebitCard = getIntent().getBooleanExtra("isBindDebitCard", false);
		// An empty uid is treated as not logged in. In that case only the login entry is shown.
		if (TextUtils.isEmpty(UserSession.getInstance().getRegisterId())) {
			//未登录的时候
			loginCanSeeView.setVisibility(View.GONE);
			logoutBtView.setVisibility(View.GONE);
			loginBtView.setVisibility(View.VISIBLE);
		} else {
			//登录后的时候
			loginBtView.setVisibility(View.GONE);
			// Logged-in accounts in status CREATED, AUDITING or DENIED do not get the
			// borrowing-record or card-management entries.
			if (accountType.equals("CREATED") || accountType.equals("AUDITING") || accountType.equals("DENIED")) {
				borrowAlsoRecordBtView.setVisibility(View.GONE);
				cardManagerBtView.setVisibility(View.GONE);
			}
		}

		//借款流水点击监听处理事件
		borrowAlsoRecordBtView.setOnClickListener(this);
		//绑卡管理 点击监听处理事件
		cardManagerBtView.setOnClickListener(this);
		//密码管理 点击监听处理事件
		PWDManagerBtView.setOnClickListener(this);
		//帮助与问题 点击监听处理事件
		questionsBtView.setOnClickListener(this);
		//意见反馈 点击监听处理事件
		adviceBtView.setOnClickListener(this);
		//关于我们 点击监听处理事件
		aboutUsBtView.setOnClickListener(this);
		//退出登录 点击监听处理事件
		logoutBtView.setOnClickListener(this);
		//跳转到登录界面 点击监听处理事件
		loginBtView.setOnClickListener(this);
	}
	

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// Assigned on creation so other pages can finish this one.
		act = this;
		setTopTitle("我");
		loadViewContent(R.layout.act_mine);
		initView();
	}
}
