/*
 * Screen where the user types a loan amount, picks a 3-, 6- or 12-period plan and a repayment
 * card, then either opens RepaymentAct to preview the plan or goes on to PhoneKeyAct to submit.
 * Creation and each screen launch go through AnalyticsManager's around advice: the activity builds
 * a JoinPoint from a static descriptor and passes it, with itself and the argument, inside a
 * wrapper, while the static Body methods do the plain super.onCreate or startActivity work.
 * initViews binds the views and sends clicks to onClick, which records an EventTracker event
 * before acting. The card list is requested on create and again on each card or account change
 * posted on EventBus.
 */
package com.beldevel.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.veltefen.util.Logger;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.annotation.Secured;
import com.beldevel.data.model.BorrowPageData;
import com.beldevel.data.remote.card.Card;
import com.beldevel.data.remote.card.CardListRequest;
import com.beldevel.track.EventTracker;
import com.beldevel.ui.adapter.CardAdapter;

import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 申请借款的界面
 *
 */
@Secured(enabled = true)
public class BorrowMoneyAct extends BaseAct {

	TextView loadingText;// 加载中的文字
	// 期数、费率
	int currentPeriod = 6;
	/**
	 * Starts at 6 like currentPeriod, and selectPeriod always sets both to the same value.
	 */
	int selectedPeriod = 6;
	/**
	 * Holds the fee of the chosen period, parsed from feeThree, feeSix or feeTwelve, and is passed
	 * to the repayment plan page.
	 */
	float totalAmount;
	String feeThree;
	String feeSix;
	String feeTwelve;
	/**
	 * Set by bindCards to the default card's id and sent as "creditCardId" when the loan is
	 * submitted.
	 */
	String selectedCardId;

	/**
	 * goRepayPlan picks one of these three by currentPeriod.
	 */
	String periodPlanThree;// 借款期数为3期时，以及不同借款金额对应的不同还款计划URL
	String periodPlanSix;
	String periodPlanTwelve;

	/**
	 * submitBorrow rejects any amount above this value, so while it is still 0 every amount of
	 * 1000 or more fails that check.
	 */
	float maxBorrowable;// 可借额度

	float monthRateThree;
	float monthRateSix ;
	float monthRateTwelve;
	TextView monthTextThree;
	TextView monthTextSix;
	TextView monthTextTwelve;

	TextView numThree;
	TextView numSix;
	TextView numTwelve;

	View lineZero;
	View lineThree;
	View lineSix;
	View lineTwelve;

	//账单还款计划记录URL
	String planWeb;
	String planExtra;

	// 还款储蓄卡数，为0时需先添加储蓄卡才能借款
	int cardCount;
	LinearLayout periodThreeLayout;
	LinearLayout periodSixLayout;
	LinearLayout periodTwelveLayout;
	TextView periodThreeText;
	TextView periodSixText;
	TextView periodTwelveText;
	TextView maxLimitTip;// 可借款额度提示TextView
	// 借款金额
	EditText maxMoneyInput;

	private ArrayAdapter<Card> cardAdapter;
	Spinner cardSpinner;
	// 提交借款按钮
	Button commitButton;
	// 查看还款计划
	RelativeLayout repayPlanLayout;
	private static JoinPoint.StaticPart ajc$tjp_0;

	// 跳转还款计划页面时传递的数据
	BorrowPageData pageData = new BorrowPageData();
	/**
	 * Field initializers run before onCreate, so the listeners below already hold this activity
	 * while the views they touch are still null until initViews runs.
	 */
	List<Card> cardList = new ArrayList<>();
	TextWatcher amountWatcher = new AmountWatcher(this);
	/**
	 * 输入金额的文本框清空操作
	 */
	ImageView clearTextButton;
	RelativeLayout amountLayout;
	private View.OnFocusChangeListener focusListener = new FocusListener(this);
	/**
	 * 选择还款卡的布局栏
	 */
	RelativeLayout repayCardLayout;

	TextView debitCardText;
	TextView debitCardInfoText;
	// 还款借记卡图标
	ImageView repayCardIcon;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;
	private static JoinPoint.StaticPart ajc$tjp_3;
	// 可借款额度下方的借记卡提示
	TextView debitLimitTip;
	private AdapterView.OnItemSelectedListener cardSelectListener = new CardSelectListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The JoinPoint describes this onCreate execution, and the advice receives it bundled with
		// the activity and the saved state.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
		AnalyticsManager.aspectOf().aroundOnCreate(
				new BorrowMoneyOnCreateWrapper(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
	}
	/**
	 * onCreate的实际内容，由切面回调执行
	 */
	static final void onCreateBody(BorrowMoneyAct act, Bundle savedInstanceState, JoinPoint joinPoint) {
		// A static method cannot call super.onCreate directly, so it goes through the private
		// superOnCreate helper, and it must run before any layout work.
		act.superOnCreate(savedInstanceState);
		act.setTitle("借钱还信用卡");
		act.setContentLayout(R.layout.act_borrowmoney);
		// initViews must come before loadCards so that cardSpinner and the other views exist
		// before any card data is bound to them.
		act.initViews();
		act.pageId = act.getString(R.string.page_id_borrowForm);
		act.pageName = act.getString(R.string.page_name_borrowForm);

		act.debitCardText = (TextView) act.findViewById(R.id.ActBrrowMoney_debitCard);
		act.debitCardInfoText = (TextView) act.findViewById(R.id.ActBrrowMoney_debitCardInfo);

		act.loadCards();

		// Registration comes last so that events only trigger loadCards once the views exist, and
		// onDestroy unregisters to match.
		EventBus.getDefault().register(act);
	}
	/**
	 * EventBus 2 finds subscriber methods by the name onEvent and the event type, so both handlers
	 * simply reload the card list.
	 */
	public void onEvent(BankCardChangedEvent bankEvent){
		loadCards();
	}
	public void onEvent(AccountChangedEvent accountEvent){
		loadCards();
	}
	/**
	 * 查询本人信用卡列表
	 */
	private void loadCards() {
		CardListRequest request = new CardListRequest();
		// The request needs the context both to build its parameters and to run, and the reply is
		// handled by CardListCallback, which holds this activity.
		request.buildParams(context).requestResource(context, new CardListCallback(this));
	}
	/**
	 * 绑定信用卡列表
	 * 
	 * @param cards
	 */
	private void bindCards(List<Card> cards) {
		// Stays 0 when no card is marked default, so the first card is shown and selectedCardId
		// keeps its earlier value.
		int selectedPosition = 0;

		for (int i = 0; i < cards.size(); i++) {
			Card temp = cards.get(i);
			Logger.log("info:isdefault" + i + "===", temp.isDefault() + "");
			// If several cards are marked default, the last one in the list wins both the id and
			// the position.
			if (temp.isDefault()) {
				selectedCardId = temp.getCardId();
				Logger.log("info:", "creditCardId = =" + selectedCardId);
				selectedPosition = i;
			}
		}

		// A new adapter is built on every call, so a reload fully replaces the spinner's contents.
		cardAdapter = new CardAdapter(context, cards);
		cardSpinner.setAdapter(cardAdapter);
		cardSpinner.setSelection(selectedPosition, true);
		cardSpinner.setOnItemSelectedListener(cardSelectListener);
		cardSpinner.setTag(cards);
	}
	/**
	 * 初始化基本页面元素
	 */
	private void initViews() {
		periodThreeLayout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods3);
		periodSixLayout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods6);
		periodTwelveLayout = (LinearLayout) findViewById(R.id.ActBrrowMoney_Periods12);

		periodThreeText = (TextView) findViewById(R.id.ActBrrowMoney_3);
		periodSixText = (TextView) findViewById(R.id.ActBrrowMoney_6);
		periodTwelveText = (TextView) findViewById(R.id.ActBrrowMoney_12);

		cheapThanBankThree = (TextView) findViewById(R.id.id_cheapThanBank3);
		cheapThanBankSix = (TextView) findViewById(R.id.id_cheapThanBank6);
		cheapThanBankTwelve = (TextView) findViewById(R.id.id_cheapThanBank12);

		monthTextThree = (TextView) findViewById(R.id.ActBrrowMoney_monthText3);
		monthTextSix = (TextView) findViewById(R.id.ActBrrowMoney_monthText6);
		monthTextTwelve = (TextView) findViewById(R.id.ActBrrowMoney_monthText12);

		numThree = (TextView) findViewById(R.id.ActBrrowMoney_num3);
		numSix = (TextView) findViewById(R.id.ActBrrowMoney_num6);
		numTwelve = (TextView) findViewById(R.id.ActBrrowMoney_num12);

		lineThree = findViewById(R.id.ActBrrowMoney_line3);
		lineSix = findViewById(R.id.ActBrrowMoney_line6);
		lineTwelve = findViewById(R.id.ActBrrowMoney_line12);

		commitButton = (Button) findViewById(R.id.ActBrrowMoney_commitBt);
		maxMoneyInput = (EditText) findViewById(R.id.ActBrrowMoney_maxMoney);
		lineZero=findViewById(R.id.ActBrrowMoney_line01);
		debitCardText = (TextView) findViewById(R.id.ActBrrowMoney_debitCard);
		debitCardInfoText = (TextView) findViewById(R.id.ActBrrowMoney_debitCardInfo);
		amountLayout = (RelativeLayout) findViewById(R.id.ActBrrowMoney_amountLayout);
		loadingText = (TextView) findViewById(R.id.ActBrrowMoney_loadingTxt);
		clearTextButton = (ImageView) findViewById(R.id.clear_text_btn);
		maxLimitTip = (TextView) findViewById(R.id.max_limit_tip);

		repayCardLayout = (RelativeLayout) findViewById(R.id.repay_card_layout);
		// This activity is the click listener for every clickable area here, and onClick tells
		// them apart by view id.
		repayCardLayout.setOnClickListener(this);
		repayCardIcon = (ImageView) findViewById(R.id.id_icon_huankuanchuxuka);

		debitLimitTip = (TextView) findViewById(R.id.debit_limit_tip);

		loadingText.setVisibility(View.VISIBLE);

		periodThreeLayout.setOnClickListener(this);
		periodSixLayout.setOnClickListener(this);
		periodTwelveLayout.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		clearTextButton.setOnClickListener(this);
		repayPlanLayout = (RelativeLayout) findViewById(R.id.ActBrrowMoney_repayPlan);
		repayPlanLayout.setOnClickListener(this);
		cardSpinner = (Spinner) findViewById(R.id.ActBrrowMoney_cardNum);
		maxMoneyInput.setOnFocusChangeListener(focusListener);
		// Focus, text and editor-action listeners react to changes in the amount input.
		maxMoneyInput.addTextChangedListener(amountWatcher);
		maxMoneyInput.setOnEditorActionListener(new EditorActionListener(this));
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// onPause writes the typed amount into this static field, and clearing it here keeps a
		// finished screen's amount from leaking to the next one.
		UrlConfig.cachedBorrowAmount="";
	}
	/**
	 * 点选借款期数
	 */
	final void selectPeriod(int period) {
		// Only 3, 6 and 12 change anything; exactly one period is highlighted and the other two
		// are reset, and any other value leaves the state as it was.
		if (period == 3) {
			highlightPeriodThree();
			resetPeriodSix();
			resetPeriodTwelve();
			selectedPeriod = 3;
			currentPeriod = 3;
			// When the fee string is empty, totalAmount keeps whatever the previously chosen
			// period set, and a non-numeric string makes Float.parseFloat throw
			// NumberFormatException.
			if(!StringUtils.isEmpty(feeThree)){
				
				totalAmount = Float.parseFloat(feeThree);
			}
		} else if (period == 6) {
			resetPeriodThree();
			highlightPeriodSix();
			resetPeriodTwelve();
			selectedPeriod = 6;
			currentPeriod = 6;
			if(!StringUtils.isEmpty(feeSix)){
				totalAmount = Float.parseFloat(feeSix);
			}
		} else if (period == 12) {
			resetPeriodThree();
			resetPeriodSix();
			highlightPeriodTwelve();
			selectedPeriod = 12;
			currentPeriod = 12;
			if(!StringUtils.isEmpty(feeTwelve)){
				totalAmount = Float.parseFloat(feeTwelve);
			}
		}
	}
	final void checkMinAmount() {
		// Only shows a toast; it does not block any later step.
		if (maxBorrowable < 1000) {
			ToastUtil.show(context, "您的可借金额已小于1000，无法借款", 1);
		}
	}
	TextView cheapThanBankThree;
	TextView cheapThanBankSix;
	TextView cheapThanBankTwelve;
	/**
	 * 点击期数背景色变化效果
	 */
	private void highlightPeriodThree() {
		// Selected look: highlighted background, white number on a filled oval, and the accent
		// colours for the month and comparison texts.
		periodThreeLayout.setBackgroundResource(R.color.color_bg_clicked);
		periodThreeText.setTextColor(getResources().getColor(
				R.color.color_text_white));
		periodThreeText.setBackgroundResource(R.drawable.oval_blue);
		monthTextThree.setTextColor(getResources().getColor(
				R.color.color_txt_clicked));
		cheapThanBankThree.setTextColor(getResources().getColor(
				R.color.color_text_blue));
	}
	/**
	 * 重置期数背景
	 */
	final void resetPeriodThree() {
		// Unselected look, the counterpart of highlightPeriodThree; the Six and Twelve pairs below
		// do the same for their own views.
		periodThreeLayout.setBackgroundResource(R.color.color_bg_white);
		periodThreeText.setTextColor(getResources().getColor(
				R.color.color_text_blue));
		periodThreeText.setBackgroundResource(R.drawable.oval_border_blue);
		monthTextThree.setTextColor(getResources().getColor(
				R.color.color_text_gray));
		cheapThanBankThree.setTextColor(getResources().getColor(
				R.color.color_text_gray));
	}
	/**
	 * 点击期数背景色变化效果
	 */
	private void highlightPeriodSix() {
		periodSixLayout.setBackgroundResource(R.color.color_bg_clicked);
		periodSixText.setTextColor(getResources().getColor(
				R.color.color_text_white));
		periodSixText.setBackgroundResource(R.drawable.oval_blue);
		monthTextSix.setTextColor(getResources().getColor(
				R.color.color_txt_clicked));
		cheapThanBankSix.setTextColor(getResources().getColor(
				R.color.color_text_blue));
	}
	/**
	 * 重置期数背景
	 */
	final void resetPeriodSix() {
		periodSixLayout.setBackgroundResource(R.color.color_bg_white);
		periodSixText.setTextColor(getResources().getColor(
				R.color.color_text_blue));
		periodSixText.setBackgroundResource(R.drawable.oval_border_blue);
		monthTextSix.setTextColor(getResources().getColor(
				R.color.color_text_gray));
		cheapThanBankSix.setTextColor(getResources().getColor(
				R.color.color_text_gray));
	}
	/**
	 * 点击期数背景色变化效果
	 */
	private void highlightPeriodTwelve() {
		periodTwelveLayout.setBackgroundResource(R.color.color_bg_clicked);
		periodTwelveText.setTextColor(getResources().getColor(
				R.color.color_text_white));
		periodTwelveText.setBackgroundResource(R.drawable.oval_blue);
		monthTextTwelve.setTextColor(getResources().getColor(
				R.color.color_txt_clicked));
		cheapThanBankTwelve.setTextColor(getResources().getColor(
				R.color.color_text_blue));
	}
	/**
	 * 重置期数背景
	 */
	final void resetPeriodTwelve() {
		periodTwelveLayout.setBackgroundResource(R.color.color_bg_white);
		periodTwelveText.setTextColor(getResources().getColor(
				R.color.color_text_blue));
		periodTwelveText.setBackgroundResource(R.drawable.oval_border_blue);
		monthTextTwelve.setTextColor(getResources().getColor(
				R.color.color_text_gray));
		cheapThanBankTwelve.setTextColor(getResources().getColor(
				R.color.color_text_gray));
	}
	/**
	 * 点击跳转到还款计划
     */
	private void goRepayPlan() {
		if (TextUtils.isEmpty(maxMoneyInput.getText().toString())) {
			ToastUtil.show(context, "请填写借款金额", 1);
		} else {
			// pageData is one object reused across calls, so if currentPeriod is none of these
			// values the URL from the previous launch stays in it.
			if (currentPeriod == 3) {
				pageData.setRepayPlanUrl(periodPlanThree);
			} else if (currentPeriod == 6) {
				pageData.setRepayPlanUrl(periodPlanSix);
			} else if (currentPeriod == 12) {
				pageData.setRepayPlanUrl(periodPlanTwelve);
			}
			pageData.setPlanWeb(planWeb);
			pageData.setPlanExtra(planExtra);
			pageData.setStage(currentPeriod);
			// The principal is passed as the raw text typed by the user, not as a parsed number.
			pageData.setPrinciple(maxMoneyInput.getText().toString());
			pageData.setTotalAmount(totalAmount);
			Bundle b = new Bundle();
			b.putSerializable("pageData", pageData);
			Intent intent = new Intent();
			intent.setClass(this, RepaymentAct.class);
			intent.putExtras(b);
			JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, intent);
			AnalyticsManager.aspectOf().aroundStartActivity(
					new RepayPlanWrapper(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));
		}
	}

	/**
	 * 计算手续费总金额
	 * @param amount 借款金额
	 * @param stage 期数
	 * @param fee 费率
	 * @return 手续费
	 */
	private String calcFee(float amount, int stage, float fee) {
		// Float arithmetic widened to double, for example amount 10000, stage 6, fee 0.2 gives
		// 10000 * 15 * 7 * 0.8 * 0.0005 = 420, formatted as "420.00".
		double feeAmount = amount * 15 * (stage + 1) * (1 - fee) * 0.0005;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(feeAmount);
	}
	/**
	 * 计算总还款金额
     */
	private String calcTotalRepay(String principle, String fee, int stage) {
		BigDecimal total;
		// An empty fee counts as 0, which makes the result "0.00"; a non-numeric principle or fee
		// makes the BigDecimal constructor throw NumberFormatException.
		if(fee.equals("")){
			fee = "0";
		}

		// The total is principle times fee plus fee divided by stage, rounded up to three
		// decimals; for example "1000", "0.5" and 3 give 500 + 0.167 = 500.167, formatted as
		// "500.17".
		total = new BigDecimal(principle).multiply((new BigDecimal(fee)))
				.add((new BigDecimal(fee).divide(new BigDecimal(stage), 3,
						RoundingMode.CEILING)));

		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(total);
	}
	/**
	 * 点击提交借款
	 */
	private void submitBorrow() {
		String inputAmount = maxMoneyInput.getText().toString();
		// The empty check prevents a parse exception here. A non-numeric string such as "." is
		// rejected when parsing.
		if(TextUtils.isEmpty(inputAmount)){
			ToastUtil.show(context, "请填写借款金额", 1);
			return;
		}
		Float amount;
		try {
			amount = Float.parseFloat(inputAmount);
		} catch (NumberFormatException e) {
			ToastUtil.show(context, "请填写借款金额", 1);
			return;
		}
		// Checks run in order: at least 1000, then no more than maxBorrowable, then a repayment
		// debit card must exist; "999.5" stops at the first check.
		if (amount < 1000) {
			ToastUtil.show(context, "借款金额不得小于1000", 1);
		} else if (amount > maxBorrowable) {
			ToastUtil.show(context, "借款金额不得大于您的可借额度", 1);
		} else {
			// With no debit card on file the user is offered a dialog to add one instead of moving
			// on.
			if (cardCount == 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("请先设置一张还款储蓄卡")
						.setNegativeButton(R.string.txt_cancel,
								new CancelClickListener(this))
						.setPositiveButton("添加储蓄卡",
								new AddCardClickListener(this)).show();

			} else {
				Intent intent = new Intent();
				intent.setClass(context, PhoneKeyAct.class);
				intent.putExtra("creditCardId", selectedCardId);
				intent.putExtra("principle",
						maxMoneyInput.getText().toString());
				// The stage goes as a String, while totalAmount carries the parsed amount rather
				// than the fee.
				intent.putExtra("stage", currentPeriod + "");
				intent.putExtra("totalAmount", amount);
				JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, intent);
				AnalyticsManager.aspectOf().aroundStartActivity(
						new PhoneKeyWrapper(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));
			}
		}
	}
	@Override
	public void onClick(View v) {
		// BaseAct handles its own clicks first, and the switch below only acts on this screen's
		// ids.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ActBrrowMoney_repayPlan:
				EventTracker.getInstance().trackRepayPlanClick(context);
				goRepayPlan();
				break;
			case R.id.ActBrrowMoney_Periods3:
				EventTracker.getInstance().trackPeriodThreeClick(context);
				selectPeriod(3);
				break;
			case R.id.ActBrrowMoney_Periods6:
				EventTracker.getInstance().trackPeriodSixClick(context);
				selectPeriod(6);
				break;
			case R.id.ActBrrowMoney_Periods12:
				EventTracker.getInstance().trackPeriodTwelveClick(context);
				selectPeriod(12);
				break;
			case R.id.ActBrrowMoney_commitBt:
				EventTracker.getInstance().trackCommitClick(context);
				submitBorrow();
				break;
			// 选择还款借记卡
			case R.id.repay_card_layout:
				EventTracker.getInstance().trackRepayCardClick(context);
				openRepayCardSelect();
				break;
			// 取消文本框的文字
			case R.id.clear_text_btn:
				// Setting the text to empty also fires amountWatcher, and the focus requests bring
				// the cursor back to the input.
				maxMoneyInput.setText("");
				maxMoneyInput.requestFocus();
				maxMoneyInput.requestFocusFromTouch();

				break;

			default:
				break;
		}
	}
	/**
	 * 打开选择银行卡的页面
	 */
	private void openRepayCardSelect() {
		Intent i = new Intent();
		i.setClass(this, AddDebitCardAct.class);
		// Tells AddDebitCardAct which screen opened it, through the "pageTag" extra.
		i.putExtra("pageTag", "BorrowMoneyAct");
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, i);
		AnalyticsManager.aspectOf().aroundStartActivity(
				new RepayCardSelectWrapper(new Object[]{this, this, i, joinPoint}).linkClosureAndJoinPoint(4112));
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Saves whatever is in the input, even an empty string, into the static cache that
		// onDestroy clears.
		UrlConfig.cachedBorrowAmount=maxMoneyInput.getText().toString();
	}

    /**********aop代码**********/
    static {
        // Fills the four join-point descriptors before any instance exists, since onCreate and the
        // launch methods read them.
        ajc$preClinit();
        eventTracker = EventTracker.getInstance();
    }

    private static void ajc$preClinit() {
        Factory Factory = new Factory("BorrowMoneyAct.java", BorrowMoneyAct.class);
        // One descriptor for the onCreate execution, and one for each startActivity call: tjp_1 in
        // openRepayCardSelect, tjp_2 in goRepayPlan and tjp_3 in submitBorrow.
        ajc$tjp_0 = Factory.makeSJP("method-execution", Factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.BorrowMoneyAct", "android.os.Bundle", "savedInstanceState", "", "void"), 110);
        ajc$tjp_1 = Factory.makeSJP("method-call", Factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.BorrowMoneyAct", "android.content.Intent", "intent", "", "void"), 497);
        ajc$tjp_2 = Factory.makeSJP("method-call", Factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.BorrowMoneyAct", "android.content.Intent", "intent", "", "void"), 524);
        ajc$tjp_3 = Factory.makeSJP("method-call", Factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.BorrowMoneyAct", "android.content.Intent", "intent", "", "void"), 559);
    }

    static final void startRepayCardSelectBody(BorrowMoneyAct act, BorrowMoneyAct act1, Intent intent, JoinPoint joinPoint){
        // Starts the prepared intent from act1; each of these three bodies does the same for a
        // different launch.
        act1.startActivity(intent);
    }

    static final void startRepayPlanBody(BorrowMoneyAct act, BorrowMoneyAct act1, Intent intent, JoinPoint joinPoint){
        act1.startActivity(intent);
    }

    static final void startPhoneKeyBody(BorrowMoneyAct act, BorrowMoneyAct act1, Intent intent, JoinPoint joinPoint){
        act1.startActivity(intent);
    }

    private void superOnCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
    /**********aop代码end**********/
}
