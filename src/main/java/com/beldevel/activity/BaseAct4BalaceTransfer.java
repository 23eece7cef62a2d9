/*
 * Supplies a shared screen frame for subclasses. onCreate inflates a layout with a header, a
 * content frame and a bottom bar, binds those views, and makes the header's left button call
 * topLeftBtAction, which finishes the activity. Subclasses call super.onCreate, set mContext, and
 * then pass their own layout id to loadViewContent, which places it inside the content frame.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldevel.R;
import com.tendcloud.tenddata.TCAgent;

public class BaseAct4BalaceTransfer extends BaseActivity implements View.OnClickListener {

    RelativeLayout topLayoutView;
    LinearLayout topLeftBtView;
    FrameLayout contentLayoutView;
    LinearLayout buttomView;
    TextView titleView;
    TextView repayBtView;
    /**
     * Never assigned here, yet loadViewContent inflates with it, so a subclass must set it before
     * calling loadViewContent.
     */
    protected Context mContext;

    /**
     * Static, so one reference is shared by every instance; BorrowAlsoDealAct points it at its own
     * view in onResume.
     */
    public static TextView totalAmountView;

    public String getTopTitle() {
        return titleView.getText().toString();
    }

    public void loadViewContent(int layoutId) {
        View v = LayoutInflater.from(mContext).inflate(layoutId, null);
        contentLayoutView.addView(v);
    }

    @Override
    public void onClick(View v) {

        // Only the header's left button is handled here; a subclass that overrides onClick also
        // receives that button's clicks and has to handle them itself.
        if (v.getId() == R.id.base_topLeftBtVew) {
            topLeftBtAction();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base4huanb);
        TCAgent.setReportUncaughtExceptions(true);
        topLeftBtView = (LinearLayout) findViewById(R.id.base_topLeftBtVew);
        contentLayoutView = (FrameLayout) findViewById(R.id.base_contentView);
        buttomView = (LinearLayout) findViewById(R.id.base_buttomView);
        titleView = (TextView) findViewById(R.id.base_titleView);
        repayBtView = (TextView) findViewById(R.id.base_repayBt);
        topLeftBtView.setOnClickListener(this);
        topLayoutView = (RelativeLayout) findViewById(R.id.base_topLayoutView);
    }

    void setTopTitle(String title) {
        titleView.setText(title);
    }

    void topLeftBtAction() {
        finish();
    }

}
