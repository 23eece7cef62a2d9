/*
 * Confirms a repayment, showing the amount and number of stages from the intent and letting the
 * user pick a debit card. Each onResume posts to the user's debitCards endpoint, and
 * RepaymentConfirmBankCardsCallback receives this activity. loadData4CardNum fills the card
 * spinner and keeps debitCardId in step with the choice. The commit button passes the order id,
 * stage list and chosen card id to PhoneKey4RConfirmAct.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.adapter.SpinnerAdapter;
import com.beldevel.bean.Bean4BankCard;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.LogUtils;
import cn.solleza.foundation.network.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RepaymentConfirmAct extends BaseAct4BalaceTransfer {

	TextView amountView;
	TextView countView;
	TextView commitBtView;
	Spinner debitCardView;
	private ArrayAdapter<String> arr_adapter;

	private String debitCardId;
	private ArrayList<String> stagePlanNoList;
	private String orderId;

	private String totalAmount;

	public static RepaymentConfirmAct act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		act = this;
		setTopTitle("");
		loadViewContent(R.layout.act_repaymentconfirm);
		initView();
	}

	private void initView() {
		amountView = (TextView) findViewById(R.id.ActRepaymentConfirm_amount);
		countView = (TextView) findViewById(R.id.ActRepaymentConfirm_count);
		commitBtView = (TextView) findViewById(R.id.ActRepaymentConfirm_commitBt);
		debitCardView = (Spinner) findViewById(R.id.ActRepaymentConfirm_debitCardList);

		Intent intent = getIntent();
		// A missing float extra becomes 0, which shows as "0.0".
		totalAmount = String.valueOf(intent.getFloatExtra("totalAmount", 0));
		orderId = intent.getStringExtra("orderId");
		// This list must be present, because its size is read two lines below.
		stagePlanNoList = intent.getStringArrayListExtra("stagePlanNoList");

		amountView.setText(totalAmount);
		// The count shown is the number of stage plan entries passed in.
		countView.setText(new StringBuilder("").append(stagePlanNoList.size()).toString());

		commitBtView.setOnClickListener(this);

	}

	/**
	 * Labels each card as bank name plus card info and preselects the default card, storing its
	 * id. With several defaults the last one wins. With none, index 0 is selected and debitCardId
	 * keeps any earlier value until the listener runs.
	 */
	final void loadData4CardNum(final List<Bean4BankCard> bankCards) {
		List<String> bankNames = new ArrayList<>();
		int arrNum = 0;
		for (int i = 0; i < bankCards.size(); i++) {
			Bean4BankCard bean4BankCard = bankCards.get(i);
			LogUtils.infoWithTag("info:isdefault" + i + "===", bean4BankCard.isDefault() + "");
			bankNames.add(bean4BankCard.getBankName() + bean4BankCard.getCardInfo());
			if (bean4BankCard.isDefault()) {
				debitCardId = bean4BankCard.getCardId();
				arrNum = i;
			}
		}

		arr_adapter = new SpinnerAdapter(mContext, bankNames);
		debitCardView.setAdapter(arr_adapter);
		debitCardView.setSelection(arrNum, true);
		// the card chosen in the list is the one the repayment is paid from
		debitCardView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				debitCardId = bankCards.get(position).getCardId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.ActRepaymentConfirm_commitBt:
			commitAction();
			break;

		default:
			break;
		}
	}

	private void commitAction() {

		Intent intent = new Intent();
		intent.setClass(mContext, PhoneKey4RConfirmAct.class);
		intent.putExtra("orderId", orderId);
		// The stage list is sent under the key "stageOrderIdList", not under the name it arrived
		// with.
		intent.putExtra("stageOrderIdList", stagePlanNoList);
		// May still be null here if the card list has not loaded and no card was selected.
		intent.putExtra("debitCardId", debitCardId);
		startActivity(intent);

	}

	private void loadData4DebitCardList() {
		String uid = UserSession.getInstance().getRegisterId();
		String sessionId = UserSession.getInstance().getToken();

		// Builds the user id into the path and sends the session token in the body. This URL is
		// not passed through ApiUrlBuilder.
		String url = Config4App.getRootUrlLoan() + "/users/" + uid + "/debitCards";
		Map<String, String> paramAll = new HashMap<>();
		paramAll.put("sessionId", sessionId);
		final String param = new JSONObject(paramAll).toString();

		HttpUtil.httpPost(url, param, new RepaymentConfirmBankCardsCallback(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the spinner and default card are rebuilt from a fresh list each
		// time the screen returns.
		loadData4DebitCardList();
	}
}
