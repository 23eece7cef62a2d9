/*
 * Screen shown after a loan succeeds: it displays the borrowed amount from the "borrowAmount"
 * extra and, on its button or on Back, opens BorrowAlsoRecordAct and finishes the borrowing
 * screens. onCreate and that launch go through AnalyticsManager's around advice with JoinPoints
 * built from the static descriptors, as on the borrow form.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ActivityStack;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.tendcloud.tenddata.TCAgent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 借款成功的提示页面
 */
@Secured(enabled = true)
public class BorrowSuccessAct extends BaseAct implements View.OnClickListener {

	Button okButton;
	TextView borrowAmountText;
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view.getId() == R.id.ActBorrowSuccess_okBt) {
			goToBorrowRecord();
		}
	}
	private void initViews() {
		okButton = (Button) findViewById(R.id.ActBorrowSuccess_okBt);
		okButton.setOnClickListener(this);
		borrowAmountText = (TextView) findViewById(R.id.ActBorrowSuccess_borrowAmount);

		// The extra is in cents; a missing or non-numeric value makes Integer.parseInt throw
		// NumberFormatException.
		String price = getIntent().getStringExtra("borrowAmount");// 单位：分
		// Integer division drops the cents, so "12345" shows as "123".
		borrowAmountText.setText(Integer.parseInt(price) / 100 + "");
		okButton.setOnClickListener(this);
	}
	/**
	 * 跳转到借还清单页面
	 */
	private void goToBorrowRecord() {
		Intent intent= new Intent(this, BorrowAlsoRecordAct.class);
		// FLAG_ACTIVITY_CLEAR_TOP lets an existing BorrowAlsoRecordAct instance come to the front
		// instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, intent);
		AnalyticsManager.aspectOf().aroundStartActivity(
				new BorrowAlsoRecordWrapper(new Object[]{this, this, intent, joinPoint}).linkClosureAndJoinPoint(4112));

        // Finishes the form, phone-code and trading-password screens left in the stack, so Back
        // from the record list cannot return into the finished borrowing flow.
        for(Activity activity: ActivityStack.getInstance().getActivities()){
            if(activity instanceof BorrowMoneyAct || activity instanceof PhoneKeyAct || activity instanceof TradingPasswordAct ){
                activity.finish();
            }
        }

        finish();
	}
	@Override
	public void onBackPressed() {
		// Back takes the same path as the OK button rather than just closing this screen.
		goToBorrowRecord();
	}

    /**********aop代码**********/
    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory Factory = new Factory("BorrowSuccessAct.java", BorrowSuccessAct.class);
        ajc$tjp_0 = Factory.makeSJP("method-execution", Factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.BorrowSuccessAct", "android.os.Bundle", "savedInstanceState", "", "void"), 26);
        ajc$tjp_1 = Factory.makeSJP("method-call", Factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.BorrowSuccessAct", "android.content.Intent", "intent", "", "void"), 67);
    }

    static final void onCreateBody(BorrowSuccessAct act,Bundle savedInstanceState,JoinPoint joinPoint){
        act.superOnCreate(savedInstanceState);
        act.pageId = act.getString(R.string.page_id_borrowSuccess);
        act.pageName = act.getString(R.string.page_name_borrowSuccess);
        act.setContentLayout(R.layout.act_borrowsuccess);
        act.setTitle("借款成功");
        // Turns on the TalkingData SDK's reporting of uncaught exceptions.
        TCAgent.setReportUncaughtExceptions(true);

        // Runs after setContentLayout because it looks up views in that layout.
        act.initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);

        AnalyticsManager.aspectOf().aroundOnCreate(new BorrowSuccessOnCreateWrapper(new Object[]{this,savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Lets the static onCreateBody reach the superclass onCreate, which a static method cannot
     * call directly.
     */
    private void superOnCreate(Bundle bundle) {
	    super.onCreate(bundle);
    }

    static final void startActivityBody(BorrowSuccessAct act, BorrowSuccessAct act1, Intent intent, JoinPoint joinPoint){
        act1.startActivity(intent);
    }
    /**********aop代码end**********/

}
