/*
 * Lets the user borrow money to repay a credit card. The user types an amount, picks a 3-, 6- or
 * 12-period plan and a card, then either previews the repayment plan or goes on to phone
 * verification. On each resume, loadData4BorrowMoney sends the session's uid and token to the loan
 * server, and BorrowMoneyCallback handles the reply. Period taps go through periodsAction, which
 * sets totalPeriod, feeRate and the saving text; repayPlanAction and commitAction later read that
 * shared state. The typed amount is mirrored into Config4App on pause and cleared on destroy, and
 * the static act field lets BorrowSuccessAct finish this screen.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.R;
import com.beldevel.adapter.SpinnerAdapter;
import com.beldevel.bean.Bean4BankCard;
import com.beldevel.bean.Bean4pageRepayment;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.LogUtils;
import commutils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowMoneyAct extends BaseAct4BalaceTransfer{

	
	/**
	 * Latest created instance, set in onCreate; BorrowSuccessAct calls finish on it to close the
	 * borrow flow.
	 */
	public static BorrowMoneyAct act ;
	
	EditText maxMoneyView;
	TextView commitBtView;
	
	TextView debitCardView;
	TextView debitCardInfoView;
	//一共几期
	int  totalPeriod = 6;  
	
	/**
	 * Rate strings for each period count. periodsAction ignores a tap while the matching one is
	 * null, and otherwise parses it with Float.parseFloat.
	 */
	String feeRate12;
	String feeRate6;
	String feeRate3;
	//当前期数默认为6
	int curPredioTag = 6;
	/**
	 * Copied with createTime into the repayment bean each time the plan is opened.
	 */
	String firstRepayDate;   
	String createTime; 
    
	//利率
	float feeRate ;
	/**
	 * Discount rates that periodsAction passes to getCheapThanBank for 3, 6 and 12 periods.
	 */
	float discountRate3;
	float discountRate6;
	float discountRate12;
	//可借金额 
	float availableLimit;
	
	//3期还款字符串信息
	String amountMonthly3;
	/**
	 * Monthly strings for 6 and 12 periods; repayPlanAction picks one of the three by totalPeriod.
	 */
	String amountMonthly6;
	String amountMonthly12;
	//申请借款uid
	String uid;
	/**
	 * Both uid and this token are read again from UserSession on every load request.
	 */
	String sessionId;
	//借款信用卡 id
	String creditCardId;
	//还款信息 bean
	Bean4pageRepayment bean4PageRepayment = new Bean4pageRepayment();
	List<Bean4BankCard> bankCardList = new ArrayList<Bean4BankCard> ();
	
	/**
	 * Clicking this row opens RepaymentAct through repayPlanAction.
	 */
	LinearLayout repayPlanView;
	
	//比银行省的信息
	TextView cheapThanBankView;
	
	
	
	View line_maxMoneyView;

	//3 6 12期信息相关view  start

	/** 三期信息的TextView */
	TextView threeView;  
	/** 六期信息的TextView */
	TextView sixView;  
	
	TextView twelveView;  
	
	TextView text3View;     //分期文字
	TextView text6View;     //分期文字
	TextView text12View;     //分期文字
	TextView month3View;  //月
	TextView month6View;  //月
	TextView month12View;  //月
	TextView num3View;  //准账户钱数
	TextView num6View;  //准账户钱数
	TextView num12View;  //准账户钱数

	
	LinearLayout periods3View;    //三期信息的背景
	LinearLayout periods6View;    //六期信息的背景
	LinearLayout periods12View;
	
	View line3View;  //分期下划线
	View line6View;  //分期下划线
	View line12View;  //分期下划线

	/**
	 * Made visible in initView.
	 */
	TextView loadingTxtView;
	
	RelativeLayout amountLayoutView;
	//3 6 12期相关view信息  end 
	
	Spinner cardNumView; 
	//需要填充的数据
	private ArrayAdapter<String> arr_adapter;  
	
	/**
	 * loadViewContent must run before initView, because initView looks up every view in that
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		act = this;
		setTopTitle("借钱还信用卡");
		loadViewContent(R.layout.act_borrowmoney);
		initView();
	}
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // The debit card views are looked up again before each load, and the spreadsheet info
	        // is requested on every resume, including a return from AddDebitCardAct.
	        debitCardView = (TextView)findViewById(R.id.ActBrrowMoney_debitCard);
	        debitCardInfoView = (TextView)findViewById(R.id.ActBrrowMoney_debitCardInfo);
	        loadData4BorrowMoney();
	    }
	
	 @Override
	protected void onDestroy() {
		super.onDestroy();
		Config4App.borrowMoneyAmount = "";
	}
	/**
	 * Keeps the typed amount in Config4App while this screen is paused; onDestroy empties it
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		//记录可输入额度信息
		Config4App.borrowMoneyAmount = maxMoneyView.getText().toString();
	}
	
	/**
	 * Registers this activity as click listener for the three period panels, the commit button and
	 * the repay plan row, and gives the amount field a focus listener. The card spinner is filled
	 * later by loadData4CardNum.
	 */
	private void initView() { 
		
		periods3View = (LinearLayout)findViewById(R.id.ActBrrowMoney_Periods3);
		periods6View = (LinearLayout)findViewById(R.id.ActBrrowMoney_Periods6);
		periods12View = (LinearLayout)findViewById(R.id.ActBrrowMoney_Periods12);
		
		threeView = (TextView)findViewById(R.id.ActBrrowMoney_3);
		sixView = (TextView)findViewById(R.id.ActBrrowMoney_6);
		twelveView = (TextView)findViewById(R.id.ActBrrowMoney_12);
		
		text3View = (TextView)findViewById(R.id.ActBrrowMoney_PeriodText3);
		text6View = (TextView)findViewById(R.id.ActBrrowMoney_PeriodText6);
		text12View = (TextView)findViewById(R.id.ActBrrowMoney_PeriodText12);
		
		month3View = (TextView)findViewById(R.id.ActBrrowMoney_monthText3);
		month6View = (TextView)findViewById(R.id.ActBrrowMoney_monthText6);
		month12View = (TextView)findViewById(R.id.ActBrrowMoney_monthText12);
		
		num3View = (TextView)findViewById(R.id.ActBrrowMoney_num3);
		num6View = (TextView)findViewById(R.id.ActBrrowMoney_num6);
		num12View = (TextView)findViewById(R.id.ActBrrowMoney_num12);
		line3View = (View)findViewById(R.id.ActBrrowMoney_line3);
		line6View = (View)findViewById(R.id.ActBrrowMoney_line6); 
		line12View = (View)findViewById(R.id.ActBrrowMoney_line12);
		commitBtView = (TextView)findViewById(R.id.ActBrrowMoney_commitBt);
		maxMoneyView = (EditText)findViewById(R.id.ActBrrowMoney_maxMoney);
		line_maxMoneyView = (View)findViewById(R.id.ActBrrowMoney_line01);
		debitCardView = (TextView)findViewById(R.id.ActBrrowMoney_debitCard);
		debitCardInfoView = (TextView)findViewById(R.id.ActBrrowMoney_debitCardInfo);
		cheapThanBankView = (TextView)findViewById(R.id.ActBrrowMoney_cheapThanBank);
		amountLayoutView = (RelativeLayout)findViewById(R.id.ActBrrowMoney_amountLayout);
		loadingTxtView = (TextView)findViewById(R.id.ActBrrowMoney_loadingTxt);
		loadingTxtView.setVisibility(View.VISIBLE);
		
		periods3View.setOnClickListener(this);
		periods6View.setOnClickListener(this);
		periods12View.setOnClickListener(this);
		
		commitBtView.setOnClickListener(this);
		repayPlanView = (LinearLayout)findViewById(R.id.ActBrrowMoney_repayPlan);
		repayPlanView.setOnClickListener(this);
		cardNumView = (Spinner)findViewById(R.id.ActBrrowMoney_cardNum);
		//添加输入焦点改变事件
		maxMoneyView.setOnFocusChangeListener(focunsChangeListener); 
	}
	
	/**
	 * 请求借款 总的相关信息 
	 */
	private void loadData4BorrowMoney(){
		// The query carries uid and sessionId, which are refreshed from UserSession on each call.
		String url = Config4App.getRootUrlLoan()  + "/lendSpreadsheetInfo";
		Map<String,String> m = new HashMap<String,String>();
		uid = UserSession.getInstance().getRegisterId();
		sessionId = UserSession.getInstance().getToken();
		m.put("uid", uid);
		m.put("sessionId", sessionId);
		
		// The reply arrives asynchronously at BorrowMoneyCallback, which is given this activity.
		HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), m,new BorrowMoneyCallback(this));
	}
	
	/**
	 * Lists bank name plus card info for each card and selects the card flagged default. If
	 * several are flagged, the last one sets both creditCardId and the selection. If none is
	 * flagged, index 0 is selected and creditCardId keeps its previous value. The list is stored
	 * as the spinner's tag.
	 */
	final void loadData4CardNum(List<Bean4BankCard> backRespBeanList){
		List<String> list = new ArrayList<String>();
		int tempDefaultTag = 0;
		for(int i = 0; i < backRespBeanList.size(); i++){
			
			Bean4BankCard card = backRespBeanList.get(i);
			LogUtils.infoWithTag("info:isdefault" + i + "===", card.isDefault() + "");
			list.add(card.getBankName() + card.getCardInfo());
			
			if(card.isDefault()){
				creditCardId = card.getCardId();
				LogUtils.infoWithTag("info:", "creditCardId = =" + creditCardId);
				tempDefaultTag = i;
			}
		}
		
		//将可选内容与ArrayAdapter连接起来
		arr_adapter = new SpinnerAdapter(mContext,list);
        //将adapter添加到spinner中
		cardNumView.setAdapter(arr_adapter);
       //设置spinner点击事件
		cardNumView.setSelection(tempDefaultTag, true);
		cardNumView.setOnItemSelectedListener(itemClick);
		cardNumView.setTag(backRespBeanList);
	}
	
	
	/**
	 * Monthly payment for the given rate and period count, formatted to two decimals. An empty
	 * or non-numeric amount counts as 0, but a non-numeric rate throws NumberFormatException.
	 * Example: amount 6000, rate 0.01, 6 periods gives 6000*0.01 + 6000/6 = 1060.00.
	 */
	final String getRateValue(String feeRate3,String amountLine,int periodTag){
		float amountLineF = 0;
		// The empty string is checked here, although amountOf would also map it to 0, since
		// Float.parseFloat rejects "".
		if(amountLine.equals("")){
			amountLineF = 0;
		}
		else
			amountLineF = amountOf(amountLine);
		//公式：额度 * 费用 + 额度 除以 期数
		float f = amountLineF * Float.parseFloat(feeRate3) + amountLineF / periodTag;
		// DecimalFormat rounds half-even to two places and uses the default locale's decimal
		// symbol.
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(f);
	}

	/** The amount in the text, or 0 while it holds no number yet (a lone decimal point). */
	final float amountOf(String text){
		try{
			return Float.parseFloat(text);
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	/**
	 * 比银行省的金额
	 * @param totalCost 总额
	 * @param periodCount 总期数
	 * @param discountRate 折扣率
	 */
	final String getCheapThanBank(float totalCost, int periodCount,float discountRate){
		DecimalFormat df = new DecimalFormat("0.00");
		// The 0.0005 literal is a double, so the product is formatted as a double. Example: total
		// 6000, 6 periods, discount 0.8 gives 15*6000*7*0.2*0.0005 = 63.00.
		return  df.format(15.0F * totalCost * (periodCount + 1) * (1.0F - discountRate) * 0.0005);
	}
	
	/**
	 * Both listeners are created as fields with this activity, so they exist before initView and
	 * loadData4CardNum attach them.
	 */
	private AdapterView.OnItemSelectedListener itemClick = new BorrowMoneyCardSelectListener(this);
	private View.OnFocusChangeListener focunsChangeListener = new BorrowMoneyFocusListener(this);
	
	TextWatcher textWatcher = new BorrowMoneyAmountWatcher(this);
	
	
	/**
	 * 选中3期时相关颜色改变
	 */
	private void changeBgWhite4Periods3() {
		// Selected look: blue panel with white text and underline; the matching Blue method
		// restores the rounded background, black text and a blue underline.
		periods3View.setBackgroundResource(R.color.color_text_blue);
		
		threeView.setTextColor(getResources().getColor(R.color.color_text_white));
		text3View.setTextColor(getResources().getColor(R.color.color_text_white));
		month3View.setTextColor(getResources().getColor(R.color.color_text_white));
		num3View.setTextColor(getResources().getColor(R.color.color_text_white));
		
		line3View.setBackgroundResource(R.color.color_text_white);
	}
	
	/**
	 * 未选中3期时相关颜色改变
	 */
	private void changeBgBlue4Periods3() {
		periods3View.setBackgroundResource(R.drawable.bg_rantle);
		
		threeView.setTextColor(this.getResources().getColor(R.color.color_text_black));
		text3View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		month3View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		num3View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		
		line3View.setBackgroundResource(R.color.color_text_blue);
	}
	
	/**
	 * 选中6期时相关颜色改变
	 */
	private void changeBgWhite4Periods6() {
		periods6View.setBackgroundResource(R.color.color_text_blue);
		
		sixView.setTextColor(getResources().getColor(R.color.color_text_white));
		text6View.setTextColor(getResources().getColor(R.color.color_text_white));
		month6View.setTextColor(getResources().getColor(R.color.color_text_white));
		num6View.setTextColor(getResources().getColor(R.color.color_text_white));
		line6View.setBackgroundResource(R.color.color_text_white);
	}
	
	/**
	 * 未选中6期时相关颜色改变
	 */
	private void changeBgBlue4Periods6() {
		periods6View.setBackgroundResource(R.drawable.bg_rantle);
		
		sixView.setTextColor(this.getResources().getColor(R.color.color_text_black));
		text6View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		month6View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		num6View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		line6View.setBackgroundResource(R.color.color_text_blue);
	}
	
	
	/**
	 * 选中12期时相关颜色改变
	 */
	private void changeBgWhite4Periods12() {
		periods12View.setBackgroundResource(R.color.color_text_blue);
		
		twelveView.setTextColor(getResources().getColor(R.color.color_text_white));
		text12View.setTextColor(getResources().getColor(R.color.color_text_white));
		month12View.setTextColor(getResources().getColor(R.color.color_text_white));
		num12View.setTextColor(getResources().getColor(R.color.color_text_white));
		line12View.setBackgroundResource(R.color.color_text_white);
	}
	
	/**
	 * 未选中12期时相关颜色改变
	 */
	private void changeBgBlue4Periods12() {
		periods12View.setBackgroundResource(R.drawable.bg_rantle);
		
		twelveView.setTextColor(this.getResources().getColor(R.color.color_text_black));
		text12View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		month12View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		num12View.setTextColor(this.getResources().getColor(R.color.color_text_black));
		line12View.setBackgroundResource(R.color.color_text_blue);
	}
	
	/**
	 * A limit of exactly 1000 passes. Below it, the commit button is greyed and disabled and a
	 * long toast is shown.
	 */
	final void showMessageIfLow1000(){
		if(availableLimit < 1000){
			this.changCommitBtState2Gray();
			ToastUtils.showLong(mContext, "您的可借金额已小于1000，无法借款");
		}
	}
	/**
	 * 改变为灰色按钮背景，按钮不可点击
	 */
	final void changCommitBtState2Gray(){
		this.commitBtView.setBackgroundResource(R.drawable.bg_bt_coner_gray);
		this.commitBtView.setTextColor(getResources().getColor(R.color.color_text_gray));
		this.commitBtView.setEnabled(false);
	}
	
	/**
	 * Reverses changCommitBtState2Gray: blue background, white text, and clicks enabled again.
	 */
	final void changCommitBtState2Blue(){
		this.commitBtView.setBackgroundResource(R.drawable.bg_bt_coner_blue);
		this.commitBtView.setTextColor(getResources().getColor(R.color.color_text_white)); 
		this.commitBtView.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		// The base class's onClick runs first for every click, before the ids below are matched.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ActBrrowMoney_commitBt : 
			commitAction();
			break; 
		case R.id.ActBrrowMoney_debitCard : 
			addDebitCardAction();
			break;
		case R.id.ActBrrowMoney_Periods3:
			periodsAction(3);
			break;
		case R.id.ActBrrowMoney_Periods6:
			periodsAction(6);
			
			break;
		case R.id.ActBrrowMoney_Periods12:
			periodsAction(12);
			
			break;
		case R.id.ActBrrowMoney_repayPlan:
			repayPlanAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Only 3, 6 and 12 are handled; any other tag leaves selection, rate and saving unchanged. The
	 * tap is ignored until the matching feeRate string has been loaded.
	 */
	final void periodsAction(int tag){
		if((tag == 3 && feeRate3 == null) || (tag == 6 && feeRate6 == null) || (tag == 12 && feeRate12 == null))
			return;
		if(tag == 3){
			
			changeBgWhite4Periods3();
			changeBgBlue4Periods6();
			changeBgBlue4Periods12();
			
			// After a successful tap, curPredioTag and totalPeriod hold the same value.
			curPredioTag = 3;
			totalPeriod = 3;
			// Float.parseFloat throws NumberFormatException if the loaded rate string is not
			// numeric.
			feeRate = Float.parseFloat(feeRate3);
			
			// An empty or non-numeric amount field is treated as 0 so the saving still shows.
			if("".equals(maxMoneyView.getText().toString()))
				cheapThanBankView.setText(getCheapThanBank(0, 3, discountRate3));
			else
				cheapThanBankView.setText(getCheapThanBank(amountOf(maxMoneyView.getText().toString()), 3, discountRate3));
		}
		else if(tag == 6){ 
			changeBgBlue4Periods3();
			changeBgWhite4Periods6();
			changeBgBlue4Periods12();
			
			curPredioTag = 6;
			totalPeriod = 6;
			// Same steps as the 3-period case, with the 6-period rate and discount.
			feeRate = Float.parseFloat(feeRate6);
			
			if("".equals(maxMoneyView.getText().toString()))
				cheapThanBankView.setText(getCheapThanBank(0, 6, discountRate6));
			else
				cheapThanBankView.setText(getCheapThanBank(amountOf(maxMoneyView.getText().toString()), 6, discountRate6));
		}
		else if(tag == 12){
			changeBgBlue4Periods3();
			changeBgBlue4Periods6();
			changeBgWhite4Periods12();
			
			curPredioTag = 12;
			totalPeriod = 12;
			// Same steps as the 3-period case, with the 12-period rate and discount.
			feeRate = Float.parseFloat(feeRate12);
			
			if("".equals(maxMoneyView.getText().toString()))
				cheapThanBankView.setText(getCheapThanBank(0, 12, discountRate12));
			else
				cheapThanBankView.setText(getCheapThanBank(amountOf(maxMoneyView.getText().toString()), 12, discountRate12));
		}
	}
	
	/**
	 * 查看还款计划
	 */
	private void repayPlanAction(){
				// One bean instance is reused on every call, and each field is overwritten before
				// it is serialized.
				if(totalPeriod == 3)
					bean4PageRepayment.setAmountMonthly(amountMonthly3);
				else if(totalPeriod == 6)
					bean4PageRepayment.setAmountMonthly(amountMonthly6);
				else if(totalPeriod == 12)
					bean4PageRepayment.setAmountMonthly(amountMonthly12);
				
				bean4PageRepayment.setCreateDate(createTime);
				bean4PageRepayment.setFirstRepayDate(firstRepayDate);
				bean4PageRepayment.setTotalPeriod(totalPeriod);
				// The raw field text is passed as the amount, so it may be empty or unparsed.
				bean4PageRepayment.setAmount(maxMoneyView.getText().toString());
				bean4PageRepayment.setFeeRate(feeRate);
				
				Bundle bd = new Bundle();
				// putSerializable requires Bean4pageRepayment to be Serializable; the bean travels
				// under the key pageData.
				bd.putSerializable("pageData", bean4PageRepayment);
				Intent intent = new Intent();
				intent.setClass(BorrowMoneyAct.this, RepaymentAct.class);
				intent.putExtras(bd);
				startActivity(intent); 
	}
	
	private void addDebitCardAction(){
		Intent intnet = new Intent();
		intnet.setClass(this, AddDebitCardAct.class);
		// pageTag tells AddDebitCardAct which screen opened it.
		intnet.putExtra("pageTag", "BorrowMoneyAct");
		startActivity(intnet);
	}
	
	
	/**
	 * 借款金额 判断 跳转发送验证手机验证码 
	 */
	private void commitAction(){
		// An empty or non-numeric field counts as 0 and shows the minimum-amount warning; the 1000
		// check is applied before the upper limit.
		Float amount = amountOf(maxMoneyView.getText().toString());
		// Example: 500 shows the minimum warning. 1000 passes when availableLimit is at least
		// 1000.
		if(amount < 1000){
			ToastUtils.showLong(mContext, "借款金额不得小于1000"); 
		}
		else if (amount > this.availableLimit){
			ToastUtils.showLong(mContext, "借款金额不得大于您的可借额度");
		}
		else{
			Intent intent = new Intent();
			intent.setClass(mContext, PhoneKeyAct.class);
			intent.putExtra("creditCardId", this.creditCardId);
			// principle is the text as typed, not the parsed float, and stage is the period count
			// as a string.
			intent.putExtra("principle", maxMoneyView.getText().toString());
			intent.putExtra("stage", totalPeriod + "");
			
			startActivity(intent);
		}
	}

}
