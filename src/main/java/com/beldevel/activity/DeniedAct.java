/*
 * Shows a screen without a title bar whose two buttons share one DeniedActClickListener.
 * adviceAction opens MyAdviceEditAct with a preset hint, and the static act field exposes the
 * latest instance.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.beldevel.R;
import com.tendcloud.tenddata.TCAgent;

//此类封装类继承baseactivity
public class DeniedAct extends BaseActivity {
	
	private TextView btView;
	private TextView okBtView;
	private Context mContext;
	
	public static DeniedAct act;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title request comes before super.onCreate and setContentView, so it is applied
		// before any content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_denied);
		TCAgent.setReportUncaughtExceptions(true);
		mContext = this;
		act = this;
		initView();
	}
    
	private void initView()
	{
		btView = (TextView)findViewById(R.id.ActDenied_bt);
		okBtView = (TextView)findViewById(R.id.ActDenied_ok_bt);
		
		btView.setOnClickListener(clicked);
		okBtView.setOnClickListener(clicked);
	}
	
	/**
	 * A field initializer runs before onCreate, so the listener already exists when initView
	 * attaches it to both buttons.
	 */
	private View.OnClickListener clicked = new DeniedActClickListener(this);
	
	/**
	 * 跳转到我的反馈
	 */
	final void adviceAction(){
		Intent intent = new Intent();
		// The hint text is passed under the key hintText to MyAdviceEditAct.
		intent.putExtra("hintText", "#吐槽我们#");
		intent.setClass(this.mContext, MyAdviceEditAct.class);
    	startActivity(intent);
	}

}
