/*
 * Shows a loan-rate calculator dialog: for a chosen amount it displays the per-period repayment
 * and a saving figure for 3, 6 and 12 periods. The rates come from a LoanConfig passed as the
 * configs extra, with fixed fallback rates when it is absent. The seek bar and the amount text
 * stay in step: dragging sets the amount text, and text changes move the seek bar, each then
 * recomputing all six figures with calcTotalRepay and calcMonthlyFee. Tapping a period row only
 * records the period, and the close button finishes the activity.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltefen.cjjanalytics.page.PageTrackable;
import com.beldevel.R;
import com.beldevel.data.api.loan.LoanConfig;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;

public class DisCountAct extends Activity implements View.OnClickListener, PageTrackable {

	private Context context;
	private LinearLayout periods3Layout;
	private LinearLayout periods6Layout;
	private LinearLayout periods12Layout;
	private int periods = 6;

	TextView saving3View, saving6View, saving12View;
	TextView fee3View, fee6View, fee12View;

	LoanConfig loanConfig;
	private ImageView closeButton;
	TextView amountView;
	private SeekBar seekBar;

	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Ignoring programmatic changes stops a loop: afterTextChanged calls setProgress,
			// which would otherwise rewrite the amount text and fire the watcher again.
			if (!fromUser) {
				return;
			}
			// Seek bar steps are 300 each, starting at 300: progress 0 gives 300, and progress 33
			// gives 10200.
			int amount = (progress + 1) * 300;
			amountView.setText(String.valueOf(amount));

			// 3,6,12分期的费用
			fee3View.setText(calcTotalRepay(loanConfig.getFeeRate3(), String.valueOf(amount), 3));
			fee6View.setText(calcTotalRepay(loanConfig.getFeeRate6(), String.valueOf(amount), 6));
			fee12View.setText(calcTotalRepay(loanConfig.getFeeRate12(), String.valueOf(amount), 12));

			saving3View.setText("省" + calcMonthlyFee(amount, 3, loanConfig.getDiscountRate()));
			saving6View.setText("省" + calcMonthlyFee(amount, 6, loanConfig.getDiscountRate()));
			saving12View.setText("省" + calcMonthlyFee(amount, 12, loanConfig.getDiscountRate()));

		}
	};
	private TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			int amount = 0;
			if (TextUtils.isEmpty(s)) {
				amount = 0;
			} else {
				// Text that is not an integer makes Integer.valueOf throw NumberFormatException.
				amount = Integer.valueOf(s.toString()).intValue();
			}
			// This is the inverse of the seek bar mapping with integer division, clamped to 0:
			// 10000 gives 33 - 1 = 32, and anything under 600 gives 0.
			int progress = (amount / 300) - 1;
			if (progress < 0) {
				progress = 0;

			}
			seekBar.setProgress(progress);

			// 3,6,12分期的费用
			fee3View.setText(calcTotalRepay(loanConfig.getFeeRate3(), String.valueOf(amount), 3));
			fee6View.setText(calcTotalRepay(loanConfig.getFeeRate6(), String.valueOf(amount), 6));
			fee12View.setText(calcTotalRepay(loanConfig.getFeeRate12(), String.valueOf(amount), 12));

			saving3View.setText("省" + calcMonthlyFee(amount, 3, loanConfig.getDiscountRate()));
			saving6View.setText("省" + calcMonthlyFee(amount, 6, loanConfig.getDiscountRate()));
			saving12View.setText("省" + calcMonthlyFee(amount, 12, loanConfig.getDiscountRate()));
		}
	};

	private String calcMonthlyFee(float amount, int periods, float discountRate) {
		// 15 * 0.0005 * 总额 * (期数 + 1) * (1 - 折扣率)
		double monthlyFee = 15f * amount * (periods + 1) * (1-discountRate) * 0.0005;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		return decimalFormat.format(monthlyFee);// format 返回的是字符串
	}

	private String calcTotalRepay(float feeRate, String configAmount, int periods) {

		BigDecimal amount = null;
		// An empty amount string counts as zero; the callers here pass String.valueOf of an int or
		// a fixed string, which are never empty.
		if (configAmount.equals("")) {
			amount = new BigDecimal(0);
		} else {
			amount = new BigDecimal(configAmount);
		}

		BigDecimal fee = new BigDecimal(feeRate).multiply(amount);
		// 本金/期数 + 手续费
		BigDecimal totalRepay = amount.divide(new BigDecimal(periods), 3, RoundingMode.CEILING).add(fee);

		DecimalFormat decimalFormat = new DecimalFormat("0.00");// 构造方法的字符格式这里如果小数不足2位,会以0补足.
		String p = decimalFormat.format(totalRepay);// format 返回的是字符串
		return p;
	}

	private void bindViews() {
		periods3Layout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods3);
		periods6Layout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods6);
		periods12Layout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods12);

		saving3View = (TextView) findViewById(R.id.id_cheapThanBank3);
		saving6View = (TextView) findViewById(R.id.id_cheapThanBank6);
		saving12View = (TextView) findViewById(R.id.id_cheapThanBank12);

		fee3View = (TextView) findViewById(R.id.ActBrrowMoney_num3);
		fee6View = (TextView) findViewById(R.id.ActBrrowMoney_num6);
		fee12View = (TextView) findViewById(R.id.ActBrrowMoney_num12);

		closeButton = (ImageView) findViewById(R.id.ActDisCount_closeBt);

		amountView = (TextView) findViewById(R.id.ActDisCount_amount);
		seekBar = (SeekBar) findViewById(R.id.ActDisCount_seekBar);

		// Defaults are filled before the watcher is attached, so setting the initial text does not
		// trigger a recalculation or move the seek bar.
		fillDefaults();

		amountView.addTextChangedListener(amountWatcher);
		closeButton.setOnClickListener(this);
		periods3Layout.setOnClickListener(this);
		periods6Layout.setOnClickListener(this);
		periods12Layout.setOnClickListener(this);
		seekBar.setOnSeekBarChangeListener(seekBarListener);
	}

	private void setPeriods(int periods) {
		this.periods = periods;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_discount);

		TCAgent.setReportUncaughtExceptions(true);
		context = this;
		bindViews();

	}

	private void fillDefaults() {
		// getExtras() has to return a bundle here, so the activity expects to be started with
		// extras; a missing configs entry falls back to the fixed rates below.
		loanConfig = (LoanConfig) getIntent().getExtras().getSerializable("configs");

		if (loanConfig == null) {
			loanConfig = new LoanConfig();
			loanConfig.setDiscountRate(0.688f);
			loanConfig.setFeeRate3(0.00700f);
			loanConfig.setFeeRate6(0.00616f);
			loanConfig.setFeeRate12(0.00575f);

		}
		String amount = "10000";
		amountView.setText(amount);
		seekBar.setProgress(33);
		fee3View.setText(calcTotalRepay(loanConfig.getFeeRate3(), amount, 3));
		fee6View.setText(calcTotalRepay(loanConfig.getFeeRate6(), amount, 6));
		fee12View.setText(calcTotalRepay(loanConfig.getFeeRate12(), amount, 12));

		saving3View.setText("省" + calcMonthlyFee(10000f, 3, loanConfig.getDiscountRate()));
		saving6View.setText("省" + calcMonthlyFee(10000f, 6, loanConfig.getDiscountRate()));
		saving12View.setText("省" + calcMonthlyFee(10000f, 12, loanConfig.getDiscountRate()));

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Period rows only update the periods field; the figures shown for all three periods stay
		// as they are.
		if (id == R.id.ActDisCount_closeBt) {
			closeAct();
		} else if (id == R.id.ActBrrowMoney_Periods3) {

			// 3分期
			setPeriods(3);
		} else if (id == R.id.ActBrrowMoney_Periods6) {

			// 6分期
			setPeriods(6);
		} else if (id == R.id.ActBrrowMoney_Periods12) {

			// 12分期
			setPeriods(12);
		}
	}

	private void closeAct() {
		finish();
	}

	@Override
	public String getPageId() {
		return getString(R.string.page_id_viewRates);
	}

	@Override
	public String getPageName() {
		return getString(R.string.page_name_viewRates);
	}

	@Override
	public HashMap<String, String> getPageParams() {
		return new HashMap<>();
	}
}
