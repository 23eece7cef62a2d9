/*
 * Acts as the home screen: a three-page image pager with a dot indicator, a main button whose tag
 * decides where a tap goes, a savings-calculator button and a "mine" button. onCreate builds the
 * views and requests the remote configs. Each onResume reads the user session. With no registered
 * id, the main button is set to the "logout" tag. Otherwise the user's status is requested, and
 * statusDeal turns the response into button text and a tag, or opens HomePassAct once the status
 * is ACCEPTED. loginActon later reads that tag to choose the next screen.
 */
package com.beldevel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Configs;
import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class HomeAct extends BaseActivity implements OnClickListener
{
	/**
	 * Points at the most recently created instance; onCreate sets it.
	 */
	public static HomeAct act;

	private TextView bt01View, bt02View;

	// 该手机号是否绑定借记卡,供内页跳转引用
	boolean ISBIND_DEBITCARD = false;

	// 是否是退出
	private boolean ISLOGINOUT = false;

	private LinearLayout mContainer;// 放置小圆点的容器,采用线性布局

	private int currentPosition;// 当前viewPager所定位的位置

	private boolean isChange;// 是否需要改变UI

	private ViewPager mPager;

	/**
	 * 顶部引导的图片组
	 */
	int res[] =
	{ R.drawable.icon_tu1, R.drawable.icon_tu2, R.drawable.icon_tu3 };

	/**
	 * 显示引导的小圆点组
	 */
	private ImageView[] mImages = new ImageView[res.length];

	/**
	 * 上文本组
	 */
	String[] upTexts;

	/**
	 * 下文本组
	 */
	String[] downTexts;

	/**
	 * 小圆点之间的间距（像素）
	 */
	private int pxint = 0;

	private String sessionId;
	private String uid;

	private ImageView mineBtView;

	private BeanResp4Configs resp4Configs;

	/**
	 * HTTP results arrive through these callback objects, each built with this activity.
	 */
	private CjjHttpCallback<BeanResp4Status> statusCallback = new HomeStatusCallback(this);
	private CjjHttpCallback<BeanResp4Configs> callback = new HomeConfigsCallback(this);

	Context mContext;

	/**
	 * 打开算算多省页面，并传入配置
	 */
	private void disCountAction()
	{
		TCAgent.onEvent(mContext, "未登录首页_算算多省_v1");

		Intent intent = new Intent();
		intent.setClass(mContext, DisCountAct.class);

		Bundle bundle = new Bundle();
		// MobileApplication.resp4Configs may still be null if the configs request has not
		// finished. DisCountAct then falls back to its built-in rates.
		bundle.putSerializable("configs", MobileApplication.resp4Configs);

		intent.putExtras(bundle);

		startActivity(intent);

	}

	public static int getPixels(float dipValue, Context mContext)
	{
		Resources r = mContext.getResources();
		// Converts dp to pixels using the screen density, and the int cast truncates. For example,
		// 7dp at density 1.5 is 10.5px, which becomes 10.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
				r.getDisplayMetrics());
		return (int) px;
	}

	/**
	 * 进入HomePass主页，并传递账户类型和借记卡绑定状态
	 */
	private void goToHomePass()
	{
		Intent intent = new Intent();
		intent.setClass(mContext, HomePassAct.class);

		intent.putExtra("accountType", MobileApplication.accountType);
		intent.putExtra("isBindDebitCard", ISBIND_DEBITCARD);

		startActivity(intent);

		// Finishing removes this screen from the back stack, so Back from HomePassAct does not
		// return here.
		finish();
	}

	/**
	 * 初始化数据
	 */
	private void initData()
	{
		// Fetches the "/configs" resource under the loan root URL, with no query parameters. The
		// result goes to callback.
		String url = Config4App.getRootUrlLoan() + "/configs";
		Map<String, String> params = new HashMap<String, String>();

		url = ApiUrlBuilder.buildUrl(mContext, url);
		HttpUtil.httpGet(url, params, callback);
	}

	private void initIndicator()
	{
		// Builds one dot per pager image. mImages has the same length as res, so the indices line
		// up.
		for (int i = 0; i < res.length; i++)
		{
			ImageView mImageView = new ImageView(this);
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			// 使用layoutParams来设置控件的间距
			if (i > 0)
			{
				// Only dots after the first get a left margin, so the space falls between dots and
				// not before the first one.
				mParams.leftMargin = pxint;
			}

			if (i == 0)
			{
				mImageView.setImageResource(R.drawable.point_white);// 初始化第一点
			}
			else
			{
				mImageView.setImageResource(R.drawable.point_gray);
			}

			mContainer.addView(mImageView, mParams);
			mImages[i] = mImageView;
		}
	}

	private void initView()
	{
		bt01View = (TextView) findViewById(R.id.ActHome_bt01);
		bt02View = (TextView) findViewById(R.id.ActHome_bt02);
		mineBtView = (ImageView) findViewById(R.id.ActHome_mineBt);

		bt01View.setOnClickListener(this);
		bt02View.setOnClickListener(this);
		mineBtView.setOnClickListener(this);

		upTexts = getResources().getStringArray(R.array.pagerUpText);
		downTexts = getResources().getStringArray(R.array.pagerDownText);

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setHorizontalScrollBarEnabled(true);

		mPager.setAdapter(new HomeWelcomePagerAdapter(this));

		mPager.setOnPageChangeListener(new HomePageChangeListener(this));

		mContainer = (LinearLayout) findViewById(R.id.welcome_indicator_container);

		// pxint has to be set before initIndicator runs, because the dot margins read it.
		pxint = getPixels(7.0f, this);

		initIndicator();
	}

	/**
	 * 加载状态数据
	 */
	private void loadData4Status()
	{
		MobileApplication.startWaitingDialog(this);

		// Requests "/users/{uid}/status" with the session token as the sessionId parameter, after
		// starting the waiting dialog.
		String url = Config4App.getRootUrlLoan() + "/users/" + uid + "/status";
		Map<String, String> params = new HashMap<String, String>();

		params.put("sessionId", sessionId);

		HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, statusCallback);
	}

	/**
	 * 根据按钮标签中的状态跳转到对应页面
	 * 
	 * @param status
	 */
	private void loginActon(String status)
	{
		// StringUtils.equals is null-safe, so a null or unknown tag matches no branch and the tap
		// does nothing. For the CREATED status, statusDeal stores the info step as the tag, so the
		// tag names the next form to open.
		if (org.apache.commons.lang3.StringUtils.equals(status, "logout"))
		{
			TCAgent.onEvent(mContext, "未登录首页_立即借款_v1");

			startActivity(new Intent(this, LoginAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "CREATED"))
		{
			TCAgent.onEvent(mContext, "已登录首页_完善资料");

			startActivity(new Intent(mContext, UserInformationAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "PHOTO"))
		{
			TCAgent.onEvent(mContext, "已登录首页_完善资料");

			startActivity(new Intent(mContext, IdCardAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "IDENTIFICATION_NO"))
		{
			TCAgent.onEvent(mContext, "已登录首页_完善资料");

			startActivity(new Intent(mContext, BindingCreditCardAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "CREDIT_CARD"))
		{
			TCAgent.onEvent(mContext, "已登录首页_完善资料");

			startActivity(new Intent(mContext, AddPersonalInfoAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "COMMON_INFO"))
		{
			TCAgent.onEvent(mContext, "已登录首页_完善资料");

			startActivity(new Intent(mContext, MobileVerificationAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "AUDITING"))
		{
			startActivity(new Intent(mContext, AuditingAct.class));
		}
		else if (org.apache.commons.lang3.StringUtils.equals(status, "DENIED"))
		{
			startActivity(new Intent(mContext, DeniedAct.class));
		}
	}

	/**
	 * 打开我的页面
	 */
	private void mineAction()
	{
		TCAgent.onEvent(mContext, "未登录首页_我的_v1");

		Intent intent = new Intent();
		intent.setClass(mContext, MineAct.class);

		intent.putExtra("accountType", MobileApplication.accountType);
		intent.putExtra("isBindDebitCard", ISBIND_DEBITCARD);

		startActivity(intent);
	}

	final void showIndicator(int position)
	{
		// position must lie between 0 and res.length − 1, or indexing mImages throws.
		for (int i = 0; i < res.length; i++)
		{
			mImages[i].setImageResource(R.drawable.point_gray);// 将所有小圆点置灰
		}

		mImages[position].setImageResource(R.drawable.point_white);
	}

	/**
	 * 根据用户状态更新按钮文字和标签，已通过时直接进入主页
	 * 
	 * @param resp
	 */
	final void statusDeal(BeanResp4Status resp)
	{
		// A null resp would throw here. A status other than the four listed leaves the button text
		// and tag unchanged.
		if (org.apache.commons.lang3.StringUtils.equals(resp.getStatus(), "CREATED"))
		{
			bt01View.setText("完善资料");
			// The tag here is the info step, not "CREATED"; loginActon matches it against PHOTO,
			// IDENTIFICATION_NO, CREDIT_CARD, COMMON_INFO or CREATED.
			String tag = resp.getInfoStep();
			bt01View.setTag(tag);
		}
		else if (org.apache.commons.lang3.StringUtils.equals(resp.getStatus(), "AUDITING"))
		{
			bt01View.setText("核额进度");
			bt01View.setTag("AUDITING");
		}
		else if (org.apache.commons.lang3.StringUtils.equals(resp.getStatus(), "ACCEPTED"))
		{
			// Accepted users skip the home screen: goToHomePass opens HomePassAct and finishes
			// this activity.
			goToHomePass();
		}
		else if (org.apache.commons.lang3.StringUtils.equals(resp.getStatus(), "DENIED"))
		{
			bt01View.setText("核额进度");
			bt01View.setTag("DENIED");
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

			case R.id.ActHome_mineBt:// 我的事件
				mineAction();

				break;
			case R.id.ActHome_bt01:// 立即借款按钮事件
				// The tag is a String set by onResume or statusDeal; it is null if neither has set
				// it yet.
				String status = (String) v.getTag();
				loginActon(status);
				break;
			case R.id.ActHome_bt02:// 算算多省按钮事件
				disCountAction();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home);

		mContext = this;
		act = this;
		new Thread(new HomeExitRunnable(this)).run();
		// Read before the check below, so an intent that is leaving the account skips the startup
		// and fingerprint calls.
		ISLOGINOUT = getIntent().getBooleanExtra("isLoginOut", false);

		// 没有用户信息且不是退出时，执行启动流程并上传指纹信息
		if (TextUtils.isEmpty(UserSession.getInstance().getRegisterId()) && !ISLOGINOUT)
		{
			MobileApplication.startUp(HomeAct.this);

			MobileApplication.uploadFinger(HomeAct.this);
		}

		initView();
		initData();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The session is re-read on every resume, so coming back from login refreshes the button
		// or the status request.
		uid = UserSession.getInstance().getRegisterId();

		sessionId = UserSession.getInstance().getToken();

		if (TextUtils.isEmpty(uid))
		{
			// With no registered id, the button is labelled and tagged for the login path, and no
			// network request is made.
			bt01View.setText("立即借款");
			bt01View.setTag("logout");
		}
		else
		{
			loadData4Status();
		}

	}
}
