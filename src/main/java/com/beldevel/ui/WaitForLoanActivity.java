/*
 * Shows the loan-disbursement waiting screen, whose title, headline and tip text depend on the
 * isHit intent extra. Both the OK button and back send the user to BorrowAlsoRecordAct. onCreate
 * and startActivity go through AnalyticsManager around-advice, using join-point parts set up in
 * the static initializer, while performOnCreate does the actual setup after calling the superclass
 * onCreate. Leaving the screen also finishes any BorrowMoneyAct, PhoneKeyAct or TradingPasswordAct
 * still held in ActivityStack.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.solleza.projectfoundation.ui.BaseActivity;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.ActivityStack;
import com.beldevel.R;
import com.beldevel.activity.BorrowAlsoRecordAct;
import com.beldevel.activity.BorrowMoneyAct;
import com.beldevel.activity.PhoneKeyAct;
import com.beldevel.activity.TradingPasswordAct;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class WaitForLoanActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Both parts start as null and are assigned by initJoinPoints in the static initializer,
	 * before any instance exists.
	 */
	private static JoinPoint.StaticPart onCreateExecutionPoint = null;
    private static JoinPoint.StaticPart startActivityCallPoint = null;

	/**
	 * Read once from the isHit extra, default false; true selects the 等待放款 title and the blacklist
	 * texts, false selects the 放款中 title and the coloured, bold tip.
	 */
	private boolean hitBlacklist;

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, BorrowAlsoRecordAct.class);
		// CLEAR_TOP brings an existing BorrowAlsoRecordAct to the front and removes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		JoinPoint jp = Factory.makeJP(startActivityCallPoint, this, this, intent);
		AnalyticsManager.aspectOf().aroundStartActivity(
				new WaitForLoanStartActivityClosure(new Object[]{this, this, intent, jp}).linkClosureAndJoinPoint(4112));

		// Finishes the borrow-flow screens so they are not left behind the record screen;
		// activities of other types in the stack are left alone.
		for (Activity one: ActivityStack.getInstance().getActivities())
			if (one instanceof BorrowMoneyAct || one instanceof PhoneKeyAct || one instanceof TradingPasswordAct)
				one.finish();

		// super.onBackPressed is never called; the screen closes only through this finish.
		finish();
	}

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the OK button id is handled here, and it
        // leaves the screen exactly as back does.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.wait_for_loan_okBt:
                onBackPressed();
                break;
        }
    }

	/***********************************************************************************************
	 *********************************************  AspectJ  ****************************************
	 **********************************************************************************************/

	private static void initJoinPoints(){
		Factory factory = new Factory("WaitForLoanActivity.java", WaitForLoanActivity.class);
		onCreateExecutionPoint = factory.makeSJP("method-execution",
				factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.WaitForLoanActivity", "android.os.Bundle", "savedInstanceState", "", "void"),
				25);
        startActivityCallPoint = factory.makeSJP("method-call",
				factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.WaitForLoanActivity", "android.content.Intent", "intent", "", "void"),
                53);
	}
	static {
		initJoinPoints();
	}

    static final void startActivityWrapper(WaitForLoanActivity before, WaitForLoanActivity after, Intent intent, JoinPoint jp) {
        after.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JoinPoint jp = Factory.makeJP(onCreateExecutionPoint, this, this, savedInstanceState);
		AnalyticsManager.aspectOf().aroundOnCreate(
				new WaitForLoanOnCreateClosure(new Object[]{this, savedInstanceState, jp}).linkClosureAndJoinPoint(69648));
	}

	static final void performOnCreate(WaitForLoanActivity activity, Bundle savedInstanceState, JoinPoint jp) {
		activity.superOnCreate(savedInstanceState);
		// The layout must be set before the findViewById lookups below.
		activity.setContentLayout(R.layout.activity_wait_for_loan);
		activity.hitBlacklist = activity.getIntent().getBooleanExtra("isHit", false);

		activity.setTitle(activity.hitBlacklist ? "等待放款" : "放款中");
		((Button) activity.findViewById(R.id.wait_for_loan_okBt)).setOnClickListener(activity);

		TextView tipView = (TextView) activity.findViewById(R.id.during_loan_label);
		TextView titleView = (TextView) activity.findViewById(R.id.wait_for_loan_title);

		titleView.setText(activity.hitBlacklist ? R.string.txt_during_loan_hit_blacklist : R.string.txt_during_loan);

		if (activity.hitBlacklist) {
			tipView.setText(R.string.txt_during_loan_hit_blacklist_tip);
		} else {
			// The first-line text must occur inside the full tip text, since indexOf would
			// otherwise give -1 as the span start. For a tip of abcdef and a first line of cd,
			// both spans cover positions 2 to 4.
			SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(activity.getString(R.string.txt_during_loan_tip));
			SpannableString firstLine = new SpannableString(activity.getString(R.string.txt_during_loan_tip_firstline));
			spannableBuilder.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.color_text_blue)),
					spannableBuilder.toString().indexOf(firstLine.toString()),
					spannableBuilder.toString().indexOf(firstLine.toString()) + firstLine.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The bold span covers the same range as the colour span: start and end both come from
			// the same indexOf, and only end gets the first-line length added.
			StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			int start = spannableBuilder.toString().indexOf(firstLine.toString());
			int end = spannableBuilder.toString().indexOf(firstLine.toString());
			spannableBuilder.setSpan(boldSpan ,start, end + firstLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tipView.setText(spannableBuilder);
		}

		// Page id and name are assigned last, after all view setup.
		activity.pageId = activity.getString(R.string.page_id_borrowStatus);
		activity.pageName = activity.getString(R.string.page_name_borrowStatus);
	}

	// 供静态方法调用父类 onCreate
	private void superOnCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
