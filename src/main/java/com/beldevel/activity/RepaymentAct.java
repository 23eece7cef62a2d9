/*
 * Shows a repayment schedule built from a Bean4pageRepayment passed in the intent under
 * "pageData". onCreate calls initData before initView, because initView reads the bean's amount,
 * monthly amount, period count and first repay date. loadRepayments then makes one row per period
 * for Adapter4Repayment.
 */
package com.beldevel.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.adapter.Adapter4Repayment;
import com.beldevel.bean.Bean4Repayment;
import com.beldevel.bean.Bean4pageRepayment;

import commutils.DateUtils;
import commutils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RepaymentAct extends BaseAct4BalaceTransfer {

	ScrollView rootScrollView;
	ListView repayListView;

	TextView createDateView;
	TextView amountView;
	TextView amountMonthlyView;
	TextView totalPrediosView;

	List<Bean4Repayment> repayments = new ArrayList<>();

	String amountMonthly;
	int totalPredios;
	String firstRepayDate;
	float totalAmount;

	Bean4pageRepayment bean4pageRepayment = new Bean4pageRepayment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		loadViewContent(R.layout.act_repayment);
		setTopTitle("");
		initData();
		initView();
	}

	private void initData() {
		// Needs intent extras with a "pageData" entry. getExtras() is dereferenced directly, and
		// the bean is used by initView right after.
		bean4pageRepayment = (Bean4pageRepayment) getIntent().getExtras().getSerializable("pageData");
		LogUtils.infoWithTag("", bean4pageRepayment.toString());
	}

	private void initView() {
		repayListView = (ListView) findViewById(R.id.ActRepay_repayList);
		rootScrollView = (ScrollView) findViewById(R.id.ActRepay_rootScrollView);

		createDateView = (TextView) findViewById(R.id.ActRepay_createTime);
		amountView = (TextView) findViewById(R.id.ActRepay_amount);
		amountMonthlyView = (TextView) findViewById(R.id.ActRepay_amountMonthly);
		totalPrediosView = (TextView) findViewById(R.id.ActRepay_totalPredios);

		amountMonthly = bean4pageRepayment.getAmountMonthly();
		totalPredios = bean4pageRepayment.getTotalPeriod();
		firstRepayDate = bean4pageRepayment.getFirstRepayDate();

		createDateView.setText(bean4pageRepayment.getCreateDate() + "");
		amountView.setText(bean4pageRepayment.getAmount());
		amountMonthlyView.setText(amountMonthly);
		totalPrediosView.setText(totalPredios + "");
		// The amount string must parse as a float, or parseFloat throws before any row is built.
		totalAmount = Float.parseFloat(bean4pageRepayment.getAmount());

		loadRepayments();

		Adapter4Repayment repayment = new Adapter4Repayment(repayments, mContext);
		repayListView.setAdapter(repayment);
		// Scrolls the outer ScrollView to its top once the list has its adapter.
		rootScrollView.smoothScrollTo(0, 0);
	}

	private void loadRepayments() {
		// Total payable is principal plus flat fee times periods, then every period except the
		// last pays amountMonthly and the last takes the remainder. With 1000, fee rate 0.01 and 3
		// periods, the total is 1030. Two rows of "343.33" sum to 686.66, so the last row is
		// "343.34". With 0 periods, no rows are added.
		float total = totalAmount + totalAmount * bean4pageRepayment.getFeeRate() * totalPredios;
		float repayMoneyTotal = 0;

		for (int i = 0; i < totalPredios; i++) {
			Bean4Repayment repayment = new Bean4Repayment();
			if (i == totalPredios - 1) {
				repayment.setRepayMoney(new StringBuilder("" + new DecimalFormat("0.00").format(total - repayMoneyTotal)).toString());
			} else {
				repayMoneyTotal += Float.parseFloat(amountMonthly);
				repayment.setRepayMoney(amountMonthly);
			}
			// Period labels are 1-based, so i = 0 shows "1".
			repayment.setRapayPeriods(new StringBuilder("" ).append(i + 1).append("").toString());
			// The date for row i comes from DateUtils.addMonths with index i, so the first row
			// passes 0.
			repayment.setRepayTime(DateUtils.addMonths(firstRepayDate, i));
			repayments.add(repayment);
		}
	}

}
