/*
 * Drives a savings calculator screen with a 3, 6 or 12 period selector, an amount field and a seek
 * bar. Rates come from a BeanResp4Configs passed in the starting Intent under "configs", or from
 * built-in defaults when none is passed. initView finds the views, seeds the amount and the
 * per-period values through initData, then registers the click, text-watcher and seek-bar
 * listeners. Choosing a period restyles all three period blocks and recomputes the savings text
 * from the current amount. getRateValue and getCheapThanBank are package-private, so helper
 * classes in the package can call them.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.bean.BeanResp4Configs;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;

public class DisCountAct extends BaseActivity implements OnClickListener
{
	private TextView twelveView, sixView, threeView;
	private TextView text12View, text6View, text3View;
	private TextView month12View, month6View, month3View;
	/**
	 * Package-private, unlike the other views; each shows the getRateValue result for its period
	 * count.
	 */
	TextView num12View, num6View, num3View;
	private LinearLayout periods12View, periods6View, periods3View;
	private ImageView closeBtView;
	private View line3View, line6View, line12View;

	private SeekBar seekBar;
	TextView amountView;
	TextView cheapThanBankView;

	/**
	 * 当前选中的期数标签 初始值为6
	 */
	int curPredioTag = 6;

	/**
	 * Both listeners get this activity at field initialisation, but they only take effect once
	 * initView registers them.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChange = new DisCountSeekBarListener(this);
	private TextWatcher textWatcher = new DisCountAmountWatcher(this);
	private Context mContext;

	BeanResp4Configs beanResp;
	/**
	 * Points at the most recently created instance; onCreate sets it.
	 */
	public static DisCountAct act;

	/**
	 * Unselected style: the bg_rantle drawable, black text on all four labels, and a blue divider
	 * line.
	 */
	private void changeBgBlue4Periods12()
	{
		periods12View.setBackgroundResource(R.drawable.bg_rantle);
		twelveView.setTextColor(getResources().getColor(R.color.color_text_black));
		text12View.setTextColor(getResources().getColor(R.color.color_text_black));
		month12View.setTextColor(getResources().getColor(R.color.color_text_black));
		num12View.setTextColor(getResources().getColor(R.color.color_text_black));
		line12View.setBackgroundResource(R.color.color_text_blue);
	}

	private void changeBgBlue4Periods3()
	{
		periods3View.setBackgroundResource(R.drawable.bg_rantle);
		threeView.setTextColor(getResources().getColor(R.color.color_text_black));
		text3View.setTextColor(getResources().getColor(R.color.color_text_black));
		month3View.setTextColor(getResources().getColor(R.color.color_text_black));
		num3View.setTextColor(getResources().getColor(R.color.color_text_black));
		line3View.setBackgroundResource(R.color.color_text_blue);
	}

	private void changeBgBlue4Periods6()
	{
		periods6View.setBackgroundResource(R.drawable.bg_rantle);
		sixView.setTextColor(getResources().getColor(R.color.color_text_black));
		text6View.setTextColor(getResources().getColor(R.color.color_text_black));
		month6View.setTextColor(getResources().getColor(R.color.color_text_black));
		num6View.setTextColor(getResources().getColor(R.color.color_text_black));
		line6View.setBackgroundResource(R.color.color_text_blue);
	}

	/**
	 * Selected style: blue block background, white text and a white divider line. periodsAction
	 * applies this to exactly one period.
	 */
	private void changeBgWhite4Periods12()
	{
		periods12View.setBackgroundResource(R.color.color_text_blue);
		twelveView.setTextColor(getResources().getColor(R.color.color_text_white));
		text12View.setTextColor(getResources().getColor(R.color.color_text_white));
		month12View.setTextColor(getResources().getColor(R.color.color_text_white));
		num12View.setTextColor(getResources().getColor(R.color.color_text_white));
		line12View.setBackgroundResource(R.color.color_text_white);
	}

	private void changeBgWhite4Periods3()
	{
		periods3View.setBackgroundResource(R.color.color_text_blue);
		threeView.setTextColor(getResources().getColor(R.color.color_text_white));
		text3View.setTextColor(getResources().getColor(R.color.color_text_white));
		month3View.setTextColor(getResources().getColor(R.color.color_text_white));
		num3View.setTextColor(getResources().getColor(R.color.color_text_white));
		line3View.setBackgroundResource(R.color.color_text_white);
	}

	private void changeBgWhite4Periods6()
	{
		periods6View.setBackgroundResource(R.color.color_text_blue);
		sixView.setTextColor(getResources().getColor(R.color.color_text_white));
		text6View.setTextColor(getResources().getColor(R.color.color_text_white));
		month6View.setTextColor(getResources().getColor(R.color.color_text_white));
		num6View.setTextColor(getResources().getColor(R.color.color_text_white));
		line6View.setBackgroundResource(R.color.color_text_white);
	}

	private void closeAction()
	{
		finish();
	}

	/**
	 * 用于计算选中期数 自己或者 用户输入金额时，为用户计算节省的金额
	 * 
	 * @param amount
	 * 用户输入的金额
	 * @return
	 * 保留两位小数的节省金额
	 */
	final String getCheapThanBank(float amount, int periods, float discountRate)
	{
		// The "0.00" pattern always keeps two decimals, so 0 shows as "0.00".
		DecimalFormat format = new DecimalFormat("0.00");

		// Product of amount, periods + 1 and the share not covered by discountRate, scaled by
		// constant factors. Example: amount 10000, periods 6, rate 0.688 gives 15 × 10000 × 7 ×
		// 0.312 × 0.0005 = 163.8, shown as "163.80".
		return format.format(15.0F * amount * (periods + 1) * (1.0F - discountRate) * 0.0005);
	}

	/**
	 * Per-period value: the amount split evenly over periods, plus one period's fee. periods must
	 * be non-zero; the amount must be empty or parseable by Float.parseFloat, which throws
	 * NumberFormatException otherwise.
	 */
	final String getRateValue(float feeRate, String amount, int periods)
	{
		float amountValue = 0;

		// An empty amount counts as zero, so the result is "0.00" whatever the fee rate.
		if (amount.equals(""))
		{
			amountValue = 0;
		}
		else
		{
			amountValue = Float.parseFloat(amount);
		}

		// Example: amount "10000", 3 periods, fee 0.007 gives 3333.33 + 70 = 3403.33. With 12
		// periods at 0.00575 it gives 833.33 + 57.5 = 890.83.
		amountValue = amountValue / periods + feeRate * amountValue;

		DecimalFormat format = new DecimalFormat("0.00");

		return format.format(amountValue);
	}

	private void initData()
	{
		Intent intent = this.getIntent();

		Bundle bundle = intent.getExtras();

		// getExtras() must not be null here. Only a missing "configs" entry is handled below.
		beanResp = (BeanResp4Configs) bundle.getSerializable("configs");

		// 如果没有传入configs，则进行新初始化
		if (beanResp == null)
		{
			// Defaults used when the caller has no configuration. HomeAct passes
			// MobileApplication.resp4Configs, which may be null.
			beanResp = new BeanResp4Configs();
			beanResp.setDiscountRate(0.688f);
			beanResp.setFeeRate3(0.007f);
			beanResp.setFeeRate6(0.00616f);
			beanResp.setFeeRate12(0.00575f);
		}

		// The seeded amount and the three num values all use 10000, so they agree when the screen
		// opens.
		amountView.setText("10000");
		seekBar.setProgress(33);
		num3View.setText(getRateValue(beanResp.getFeeRate3(), "10000", 3));
		num6View.setText(getRateValue(beanResp.getFeeRate6(), "10000", 6));
		num12View.setText(getRateValue(beanResp.getFeeRate12(), "10000", 12));
	}

	/**
	 * View lookups need the layout that onCreate has already set.
	 */
	private void initView()
	{
		periods3View = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods3);
		periods6View = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods6);
		periods12View = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods12);

		threeView = (TextView) findViewById(R.id.ActBrrowMoney_3);
		sixView = (TextView) findViewById(R.id.ActBrrowMoney_6);
		twelveView = (TextView) findViewById(R.id.ActBrrowMoney_12);

		text3View = (TextView) findViewById(R.id.ActBrrowMoney_PeriodText3);
		text6View = (TextView) findViewById(R.id.ActBrrowMoney_PeriodText6);
		text12View = (TextView) findViewById(R.id.ActBrrowMoney_PeriodText12);

		month3View = (TextView) findViewById(R.id.ActBrrowMoney_monthText3);
		month6View = (TextView) findViewById(R.id.ActBrrowMoney_monthText6);
		month12View = (TextView) findViewById(R.id.ActBrrowMoney_monthText12);

		num3View = (TextView) findViewById(R.id.ActBrrowMoney_num3);
		num6View = (TextView) findViewById(R.id.ActBrrowMoney_num6);
		num12View = (TextView) findViewById(R.id.ActBrrowMoney_num12);

		line3View = (View) findViewById(R.id.ActBrrowMoney_line3);
		line6View = (View) findViewById(R.id.ActBrrowMoney_line6);
		line12View = (View) findViewById(R.id.ActBrrowMoney_line12);

		closeBtView = (ImageView) findViewById(R.id.ActDisCount_closeBt);

		amountView = (TextView) findViewById(R.id.ActDisCount_amount);
		seekBar = (SeekBar) findViewById(R.id.ActDisCount_seekBar);
		cheapThanBankView = (TextView) findViewById(R.id.ActDisCount_disCountValue);

		// Runs before the listeners are attached, so the seeded setText and setProgress do not
		// fire the text watcher or the seek-bar listener.
		initData();

		amountView.addTextChangedListener(textWatcher);

		closeBtView.setOnClickListener(this);

		periods3View.setOnClickListener(this);
		periods6View.setOnClickListener(this);
		periods12View.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(seekBarChange);
	}

	/**
	 * Updates the stored selection, then restyles the chosen block as selected and the other two
	 * as unselected. Only 3, 6 or 12 change anything.
	 */
	private void periodsAction(int curPredioTag)
	{
		this.curPredioTag = curPredioTag;

		if (curPredioTag == 3)
		{
			changeBgWhite4Periods3();
			changeBgBlue4Periods6();
			changeBgBlue4Periods12();

			// 计算选中3期时，为用户节省的金额，并且进行显示
			if ("".equals(amountView.getText().toString()))
			{
				// An empty amount field is treated as zero instead of being parsed.
				cheapThanBankView.setText(getCheapThanBank(0f, 3, beanResp.getDiscountRate()));
			}
			else
			{
				// A non-empty amount that is not a number makes Float.parseFloat throw here. The
				// same holds for the 6 and 12 period branches.
				cheapThanBankView.setText(getCheapThanBank(Float.parseFloat(amountView.getText().toString()), 3,
						beanResp.getDiscountRate()));
			}
		}
		else if (curPredioTag == 6)
		{
			changeBgBlue4Periods3();
			changeBgWhite4Periods6();
			changeBgBlue4Periods12();

			// 计算选中6期时，为用户节省的金额，并且进行显示
			if ("".equals(amountView.getText().toString()))
			{
				cheapThanBankView.setText(getCheapThanBank(0f, 6, beanResp.getDiscountRate()));
			}
			else
			{
				cheapThanBankView.setText(getCheapThanBank(Float.parseFloat(amountView.getText().toString()), 6,
						beanResp.getDiscountRate()));
			}
		}
		else if (curPredioTag == 12)
		{
			changeBgBlue4Periods3();
			changeBgBlue4Periods6();
			changeBgWhite4Periods12();

			// 计算选中12期时，为用户节省的金额，并且进行显示
			if ("".equals(amountView.getText().toString()))
			{
				cheapThanBankView.setText(getCheapThanBank(0f, 12, beanResp.getDiscountRate()));
			}
			else
			{
				cheapThanBankView.setText(getCheapThanBank(Float.parseFloat(amountView.getText().toString()), 12,
						beanResp.getDiscountRate()));
			}
		}
	}

	@Override
	public void onClick(View view)
	{
		// The three period blocks map to their period counts. The close button finishes the
		// activity.
		switch (view.getId())
		{
			case R.id.ActDisCount_closeBt:
				closeAction();

				break;

			case R.id.ActBrrowMoney_Periods3:// 三期的点击事件

				periodsAction(3);
				break;
			case R.id.ActBrrowMoney_Periods6:// 6期的点击事件

				periodsAction(6);
				break;
			case R.id.ActBrrowMoney_Periods12:// 12期的点击事件

				periodsAction(12);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The window feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 加上这句取消标题；
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discount);
		// Turns on TalkingData's reporting of uncaught exceptions for this screen.
		TCAgent.setReportUncaughtExceptions(true);

		act = this;
		mContext = this;

		// Must follow setContentView, since initView looks up views in R.layout.act_discount.
		initView();
	}
}
