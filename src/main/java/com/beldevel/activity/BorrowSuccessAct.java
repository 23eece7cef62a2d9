/*
 * Confirms a successful loan. On creation it finishes the earlier screens of the borrow flow
 * through their static act fields, then shows the borrowed amount; its button opens HomePassAct
 * and closes this screen.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldevel.R;
import com.tendcloud.tenddata.TCAgent;

/**
 * 借款成功界面，点击按钮返回首页
 */
public class BorrowSuccessAct extends BaseActivity implements View.OnClickListener{

	TextView borrowAmountView;//借款金额
	TextView okBtView;//知道啦按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView for the no-title feature to apply.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_borrowsuccess);
		TCAgent.setReportUncaughtExceptions(true);
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ActBorrowSuccess_okBt : 
			okBtAction();
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		// Runs before any view is bound; each of the four static act fields must hold an instance
		// here.
		closeAllAct();
		okBtView = (TextView)findViewById(R.id.ActBorrowSuccess_okBt);
		okBtView.setOnClickListener(this);
		borrowAmountView = (TextView)findViewById(R.id.ActBorrowSuccess_borrowAmount);
		// The extra is parsed as an int and divided with integer division, e.g. "150050" shows
		// 1500; a missing or non-integer extra throws NumberFormatException.
		borrowAmountView.setText(Integer.parseInt(getIntent().getStringExtra("borrowAmount")) / 100 + "");
		okBtView.setOnClickListener(this);
	}
	
	private void okBtAction(){
		Intent it = new Intent(this,HomePassAct.class);
		this.startActivity(it);
		// Finishing after startActivity removes this screen, so back does not return to it.
		this.finish();
	}

	

	/**
	 * 关闭借款流程中的所有activity
	 */
	private void closeAllAct() {
		HomePassAct.act.finish();
		BorrowMoneyAct.act.finish();
		PhoneKeyAct.act.finish();
		TradingPasswordAct.act.finish();
	}

}
