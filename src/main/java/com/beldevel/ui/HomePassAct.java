/*
 * Drives a home screen that shows the user's loan figures and sends taps on its buttons and icons
 * to other screens. Each resume, new intent or RefreshEvent from EventBus calls loadData, which
 * sends a LoanInfoRequest; bindData fills the views for one of three loan statuses, EXCEED,
 * LENDING or PAY_OFF, and writes that status string as the tag of both buttons. The click handlers
 * read those tags back to pick a destination, so the tags are the state shared between binding and
 * tapping, and before any bind the two buttons do nothing. Each screen launch and the create setup
 * are wrapped as closures with AspectJ join points and passed to AnalyticsManager, while the
 * static *_startActivity and HomeViewCreateAdvice_onCreate methods hold the plain bodies of those
 * calls.
 */
package com.beldevel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.GlobalData;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.annotation.Secured;
import com.beldevel.constant.LoanStatus;
import com.beldevel.network.request.loan.LoanInfoRequest;
import com.beldevel.tracking.EventTracker;
import com.beldevel.ui.views.dialog.builder.InterestTipDialogBuilder;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Secured(enabled = true)
public class HomePassAct extends BaseActivity implements View.OnClickListener{

	Button repayButton;

	Button primaryButton;

	TextView titleView;

	TextView amountView;

	TextView totalTitleView;

	TextView totalAmountView;

	TextView interestView;

	TextView nearRepayTitleView;

	TextView nearRepayView;

	ImageView mineImage;

	ImageView questionMarkImage;

	TextView interestTitleView;

	/**
	 * Set to the activity itself during create setup and used as the Context for tracking,
	 * requests and explicit intents; it stays null until that setup runs.
	 */
	Context context;

	/**
	 * Static join-point descriptors, one per traced call site, built once in the static block;
	 * each trace pairs one with the live this, target and intent through Factory.makeJP.
	 */
	private static final JoinPoint.StaticPart joinPointLendingRecord;

	private static final JoinPoint.StaticPart joinPointPayOffDiscount;

	private static final JoinPoint.StaticPart joinPointOnCreate;

	private static final JoinPoint.StaticPart joinPointHelpCentre;

	private static final JoinPoint.StaticPart joinPointNearRepay;

	private static final JoinPoint.StaticPart joinPointMine;

	private static final JoinPoint.StaticPart joinPointLendingBorrow;

	private static final JoinPoint.StaticPart joinPointPayOffBorrow;

	private static final JoinPoint.StaticPart joinPointExceedRecord;

	static {
		// Creates every join-point descriptor before any instance exists, so the static finals are
		// ready when onCreate and the click handlers build join points.
		Factory factory = new Factory("HomePassAct.java", HomePassAct.class);
		joinPointOnCreate = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.HomePassAct", "android.os.Bundle", "savedInstanceState", "", "void"), 61);
		joinPointHelpCentre = factory.makeSJP("method-call", factory.makeMethodSig("401", "startActivity", "android.content.Context", "android.content.Intent", "arg0", "", "void"), 222);
		joinPointNearRepay = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 231);
		joinPointMine = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 240);
		joinPointLendingBorrow = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 250);
		joinPointPayOffBorrow = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 253);
		joinPointExceedRecord = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 263);
		joinPointLendingRecord = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 266);
		joinPointPayOffDiscount = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.HomePassAct", "android.content.Intent", "intent", "", "void"), 274);
		// Stores the shared EventTracker instance in tracker once per class load; the handlers
		// below call EventTracker.getInstance() directly instead.
		tracker = EventTracker.getInstance();
	}

	/**
	 * Read once from the launching intent with a default of false and forwarded unchanged to
	 * MineAct.
	 */
	private boolean isBindDebitCard;

	/**
	 * Looks up every view from act_homepass, so it must run after setContentView; if one of the
	 * six clickable views is absent, findViewById returns null and its setOnClickListener call
	 * throws NullPointerException.
	 */
	private void initViews() {
		primaryButton = (Button) findViewById(R.id.ActHomePass_bt01);
		repayButton = (Button) findViewById(R.id.ActHomePass_bt02);
		titleView = (TextView) findViewById(R.id.ActHomePass_title);
		amountView = (TextView) findViewById(R.id.ActHomePass_amount);
		totalTitleView = (TextView) findViewById(R.id.ActHomePass_totalTitle);
		totalAmountView = (TextView) findViewById(R.id.ActHomePass_totalAmount);
		interestView = (TextView) findViewById(R.id.ActHomePass_interest);
		nearRepayTitleView = (TextView) findViewById(R.id.ActHomePass_nearRepay_title);
		nearRepayView = (TextView) findViewById(R.id.ActHomePass_nearRepay);
		mineImage = (ImageView) findViewById(R.id.ActHomePass_mine);
		questionMarkImage = (ImageView) findViewById(R.id.ActHomePass_questionMark);
		interestTitleView = (TextView) findViewById(R.id.ActHomePass_interest_title);
		// Only this line assigns isBindDebitCard, so an intent delivered later through onNewIntent
		// does not change it.
		isBindDebitCard = getIntent().getBooleanExtra("isBindDebitCard", false);
		// Only these six views route taps to onClick; the title and amount text views stay
		// passive.
		primaryButton.setOnClickListener(this);
		repayButton.setOnClickListener(this);
		mineImage.setOnClickListener(this);
		questionMarkImage.setOnClickListener(this);
		interestTitleView.setOnClickListener(this);
		nearRepayView.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id; for the mine, interest, help and near-repay views the tap is tracked
	 * here before acting, while the two buttons are tracked inside their own handlers because the
	 * event logged depends on the status tag.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.ActHomePass_bt01:
				onPrimaryButtonClick(view);
				break;
			case R.id.ActHomePass_mine:
				EventTracker.getInstance().trackMineClick(context);
				openMineAct();
				break;
			case R.id.ActHomePass_bt02:
				onRepayButtonClick(view);
				break;
			case R.id.ActHomePass_interest_title:
				EventTracker.getInstance().trackInterestClick(context);
				// Shows a tip dialog under the tag InterestQueMark built from string resources; no
				// screen is opened for this view.
				new InterestTipDialogBuilder()
						.setMessage(getString(R.string.interest_tip))
						.setConfirmText(getString(R.string.i_know_it))
						.show(HomePassAct.this, "InterestQueMark");
				break;
			case R.id.ActHomePass_questionMark:
				EventTracker.getInstance().trackHelpClick(context);
				helpCentre();
				break;
			case R.id.ActHomePass_nearRepay:
				EventTracker.getInstance().trackNearRepayClick(context);
				nearRepay();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the repayment record screen, the same destination the repay button uses in the EXCEED
	 * and LENDING states, but this view is clickable whatever the status.
	 */
	private void nearRepay() {
		Intent intent = new Intent(HomePassAct.this, BorrowAlsoRecordAct.class);
		// Wraps the startActivity call in a NearRepayAdvice closure holding this, the target, the
		// intent and a join point, and hands it to AnalyticsManager; this method makes no direct
		// launch.
		AnalyticsManager.getInstance().traceJoinPoint(new NearRepayAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointNearRepay, this, this, intent)}).linkClosureAndJoinPoint(4112));
	}

	/**
	 * Null or unrecognised statuses match no branch and the tap is ignored, as is EXCEED; LENDING
	 * and PAY_OFF both log a lending click and open BorrowMoneyAct, differing only in which advice
	 * and join-point descriptor carry the call.
	 */
	private void primaryButtonLoanStatusProcess(String loanStatus) {
		if (StringUtils.equals(loanStatus, LoanStatus.EXCEED.toString())) {
			// overdue: the primary button does nothing
		} else if (StringUtils.equals(loanStatus, LoanStatus.LENDING.toString())) {
			EventTracker.getInstance().trackLendingClick(context);
			Intent intent = new Intent(HomePassAct.this, BorrowMoneyAct.class);
			AnalyticsManager.getInstance().traceJoinPoint(new LendingBorrowAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointLendingBorrow, this, this, intent)}).linkClosureAndJoinPoint(4112));
		} else if (StringUtils.equals(loanStatus, LoanStatus.PAY_OFF.toString())) {
			EventTracker.getInstance().trackLendingClick(context);
			Intent intent = new Intent(HomePassAct.this, BorrowMoneyAct.class);
			AnalyticsManager.getInstance().traceJoinPoint(new PayOffBorrowAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointPayOffBorrow, this, this, intent)}).linkClosureAndJoinPoint(4112));
		}
	}

	/**
	 * The cast works because Button extends TextView, and the tag is a String because bindData
	 * only ever stores status strings; before any bind the tag is null and nothing happens.
	 */
	private void onPrimaryButtonClick(View primaryButtonView) {
		TextView textView = (TextView) primaryButtonView;
		String loanStatus = (String) textView.getTag();
		primaryButtonLoanStatusProcess(loanStatus);
	}

	/**
	 * Builds an explicit intent to CommonWebViewAct carrying a help-centre title and URL under the
	 * keys TITLE and URL; the traced call runs on context, which is why its descriptor names
	 * Context.startActivity rather than this class.
	 */
	private void helpCentre() {
		Intent intent = new Intent();
		intent.setClass(context, CommonWebViewAct.class);
		intent.putExtra("TITLE", getResources().getString(R.string.help_centre));
		intent.putExtra("URL", UrlConfig.getHelpUrl());
		AnalyticsManager.getInstance().traceJoinPoint(new HelpCentreAdvice(new Object[]{this, context, intent, Factory.makeJP(joinPointHelpCentre, this, context, intent)}).linkClosureAndJoinPoint(4112));
	}

	/**
	 * Fills the views from one loan response and tags both buttons with the matched status string;
	 * if the status matches none of the three branches only the interest text changes and the
	 * buttons keep their earlier tags and looks.
	 */
	private void bindData(LoanInfoRequest response) {
		// Strips every 折 character from the discount text, so "9.5折" shows as "9.5"; a null
		// discount throws before anything else is bound.
		interestView.setText(response.getDiscount().replace("折", ""));
		String loanStatus = response.getLoanStatus();
		if (StringUtils.equals(loanStatus, LoanStatus.EXCEED.toString())) {
			// Overdue layout: the fields switch to overdue days and overdue amount, both
			// near-repay texts turn red and the primary button is greyed.
			titleView.setText("逾期天数");
			amountView.setText(response.getExceedDays());
			totalTitleView.setText("逾期金额");
			totalAmountView.setText(response.getExceedPrinciple());
			nearRepayTitleView.setText("今日应还");
			nearRepayView.setText(response.getPrinciple());
			nearRepayTitleView.setTextColor(getResources().getColor(R.color.color_text_red));
			nearRepayView.setTextColor(getResources().getColor(R.color.color_text_red));
			primaryButton.setBackgroundResource(R.drawable.bg_bt_gray);
			repayButton.setText("还款");
			// In the overdue state both buttons are tagged EXCEED, so the greyed primary button
			// does nothing when tapped.
			primaryButton.setTag(LoanStatus.EXCEED.toString());
			repayButton.setTag(LoanStatus.EXCEED.toString());
		} else if (StringUtils.equals(loanStatus, LoanStatus.LENDING.toString())) {
			titleView.setText("可借额度");
			// Rounds the available limit up to a whole number, e.g. "1234.01" becomes "1235" and
			// "1234.00" becomes "1234"; an empty or null value is passed through as is, and a
			// non-numeric one throws NumberFormatException.
			amountView.setText(StringUtils.isEmpty(response.getAvailableLimit()) ? response.getAvailableLimit() : new BigDecimal(response.getAvailableLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
			totalTitleView.setText("总额度");
			totalAmountView.setText(StringUtils.isEmpty(response.getLimit()) ? response.getLimit() : new BigDecimal(response.getLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
			// daysToRepay must parse as an int or this throws; 0 gives 今日应还, while 5 is formatted
			// into the title as 5天内应还.
			nearRepayTitleView.setText(Integer.parseInt(response.getDaysToRepay()) == 0 ? "今日应还" : String.format("%s天内应还", response.getDaysToRepay()));
			nearRepayView.setText(response.getPrinciple());
			// Up to 7 days, including 0 and negatives, both texts turn orange; 10 days gives a
			// black title and blue amount, so every parsed value gets a colour.
			if (Integer.parseInt(response.getDaysToRepay()) <= 7) {
				nearRepayTitleView.setTextColor(getResources().getColor(R.color.color_text_orangle));
				nearRepayView.setTextColor(getResources().getColor(R.color.color_text_orangle));
			} else if (Integer.parseInt(response.getDaysToRepay()) > 7) {
				nearRepayTitleView.setTextColor(getResources().getColor(R.color.color_text_black));
				nearRepayView.setTextColor(getResources().getColor(R.color.color_text_blue));
			}
			primaryButton.setBackgroundResource(R.drawable.bg_bt_coner_blue);
			primaryButton.setText("立即借款");
			repayButton.setText("还款");
			primaryButton.setTag(LoanStatus.LENDING.toString());
			repayButton.setTag(LoanStatus.LENDING.toString());
		} else if (StringUtils.equals(loanStatus, LoanStatus.PAY_OFF.toString())) {
			// Paid-off layout reuses the LENDING limit rounding, but the repay button becomes the
			// discount entry.
			titleView.setText("可借额度");
			amountView.setText(StringUtils.isEmpty(response.getAvailableLimit()) ? response.getAvailableLimit() : new BigDecimal(response.getAvailableLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
			totalTitleView.setText("总额度");
			totalAmountView.setText(StringUtils.isEmpty(response.getLimit()) ? response.getLimit() : new BigDecimal(response.getLimit()).setScale(0, BigDecimal.ROUND_UP).toString());
			nearRepayTitleView.setText("今日应还");
			nearRepayView.setText(response.getPrinciple());
			// Only the title colour is set here; the amount keeps whatever colour the layout or an
			// earlier bind gave it.
			nearRepayTitleView.setTextColor(getResources().getColor(R.color.color_text_black));
			primaryButton.setBackgroundResource(R.drawable.bg_bt_coner_blue);
			primaryButton.setText("立即借款");
			repayButton.setText("看看多省");
			primaryButton.setTag(LoanStatus.PAY_OFF.toString());
			repayButton.setTag(LoanStatus.PAY_OFF.toString());
		}
	}

	/**
	 * Static entry point that lets code outside this class run the private bindData on a given
	 * activity.
	 */
	static void access$3200(HomePassAct act, LoanInfoRequest response) {
		act.bindData(response);
	}

	/**
	 * Routes the second button by its status tag: EXCEED and LENDING log a record click and open
	 * BorrowAlsoRecordAct, PAY_OFF logs a pay-off click and opens the discount screen; a null or
	 * unknown tag does nothing.
	 */
	private void onRepayButtonClick(View repayButtonView) {
		TextView textView = (TextView) repayButtonView;
		String repayStatus = (String) textView.getTag();
		if (StringUtils.equals(repayStatus, LoanStatus.EXCEED.toString())) {
			EventTracker.getInstance().trackRecordClick(context);
			Intent intent = new Intent(HomePassAct.this, BorrowAlsoRecordAct.class);
			AnalyticsManager.getInstance().traceJoinPoint(new ExceedRecordAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointExceedRecord, this, this, intent)}).linkClosureAndJoinPoint(4112));
		} else if (StringUtils.equals(repayStatus, LoanStatus.LENDING.toString())) {
			EventTracker.getInstance().trackRecordClick(context);
			Intent intent = new Intent(HomePassAct.this, BorrowAlsoRecordAct.class);
			AnalyticsManager.getInstance().traceJoinPoint(new LendingRecordAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointLendingRecord, this, this, intent)}).linkClosureAndJoinPoint(4112));
		} else if (StringUtils.equals(repayStatus, LoanStatus.PAY_OFF.toString())) {
			EventTracker.getInstance().trackPayOffClick(context);
			Intent intent = new Intent();
			intent.setClass(context, DisCountAct.class);
			Bundle bundle = new Bundle();
			// Passes GlobalData.configs as a Serializable extra under the key configs, read at tap
			// time rather than at bind time.
			bundle.putSerializable("configs", GlobalData.configs);
			intent.putExtras(bundle);
			AnalyticsManager.getInstance().traceJoinPoint(new PayOffDiscountAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointPayOffDiscount, this, this, intent)}).linkClosureAndJoinPoint(4112));
		}
	}

	/**
	 * Forwards the global account type and the isBindDebitCard flag from this activity's launch
	 * intent to MineAct.
	 */
	private void openMineAct() {
		Intent intent = new Intent();
		intent.setClass(context, MineAct.class);
		intent.putExtra("accountType", GlobalData.accountType);
		intent.putExtra("isBindDebitCard", isBindDebitCard);
		AnalyticsManager.getInstance().traceJoinPoint(new MineAdvice(new Object[]{this, this, intent, Factory.makeJP(joinPointMine, this, this, intent)}).linkClosureAndJoinPoint(4112));
	}

	/**
	 * 立即借款 lending aspectJ
	 */
	static final void LendingBorrowAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		// Each *_startActivity helper ignores act and joinPoint and simply starts the intent on
		// its target, which for this one is the activity itself.
		target.startActivity(intent);
	}

	/**
	 * 立即借款 pay off aspectJ
	 */
	static final void PayOffBorrowAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		// Identical to the LENDING borrow helper; the two exist as separate methods for the two
		// status branches.
		target.startActivity(intent);
	}

	/**
	 * Each call starts a new LoanInfoRequest built from context, and the response goes to a
	 * LoanInfoCallback that is given this activity.
	 */
	private void loadData() {
		new LoanInfoRequest().buildParams(context).requestResource(context, new LoanInfoCallback(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads when the activity is brought back with a new intent; getIntent is not replaced
		// here, so extras of the new intent are not read.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume keeps the figures current after returning from the borrowing,
		// record or other screens, and also performs the first load after creation.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the register call made during create setup so the bus no longer delivers
		// RefreshEvent to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint joinPoint = Factory.makeJP(joinPointOnCreate, this, this, savedInstanceState);
		// The create work is packed into an OnCreateAdvice2 closure with the bundle and join point
		// and handed to traceCreate; nothing in this method calls super.onCreate or sets the
		// layout itself.
		AnalyticsManager.getInstance().traceCreate(new OnCreateAdvice2(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	/**
	 * 首页面 create aspectJ
	 */
	static final void HomeViewCreateAdvice_onCreate(HomePassAct act, Bundle savedInstanceState, JoinPoint joinPoint) {
		act.super$onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView adds content, or Android
		// throws AndroidRuntimeException.
		act.requestWindowFeature(Window.FEATURE_NO_TITLE);
		act.setContentView(R.layout.act_homepass);
		// context must be set here because the click handlers and loadData use it; initViews
		// itself does not.
		act.context = act;
		act.initViews();
		// Registration lets EventBus deliver RefreshEvent to onEvent; it is undone in onDestroy.
		EventBus.getDefault().register(act);
	}

	/**
	 * 首页帮助按钮 helpCenter aspectJ
	 */
	static final void HelpCentreAdvice_startActivity(HomePassAct act, Context context, Intent intent, JoinPoint joinPoint) {
		// Starts the help screen on the context argument rather than a HomePassAct target,
		// matching how helpCentre builds its join point.
		context.startActivity(intent);
	}

	/**
	 * 临近还款 nearRepay aspectJ
	 */
	static final void NearRepayAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		target.startActivity(intent);
	}

	/**
	 * 个人中心 mine aspectJ
	 */
	static final void MineAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		target.startActivity(intent);
	}

	/**
	 * 逾期还款记录 aspectJ
	 */
	static final void ExceedRecordAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		target.startActivity(intent);
	}

	/**
	 * 还款记录 aspectJ
	 */
	static final void LendingRecordAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		target.startActivity(intent);
	}

	/**
	 * 看看多省 discount aspectJ
	 */
	static final void PayOffDiscountAdvice_startActivity(HomePassAct act, HomePassAct target, Intent intent, JoinPoint joinPoint) {
		target.startActivity(intent);
	}

	/**
	 * EventBus calls this for each posted TradingPasswordAct.RefreshEvent while the activity is
	 * registered, refetching the loan data.
	 */
	public void onEvent(TradingPasswordAct.RefreshEvent event) {
		loadData();
	}

	// lets the static woven onCreate body reach the superclass implementation
	private void super$onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
