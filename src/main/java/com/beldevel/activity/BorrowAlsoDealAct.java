/*
 * Shows one loan order's repayment plan. onCreate reads orderId and status from the intent and
 * requests the order's stage plans, passing BorrowAlsoDealCallback built with this activity.
 * loadBorrowAlsoDeal fills the summary fields and the unpaid and paid lists. Selected stage
 * numbers and their total live in static fields; the repay button forwards them to
 * RepaymentConfirmAct, and leaving the screen by the header or system back clears the selection.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.adapter.Adapter4BorrowAlsoDeal_NotRepay;
import com.beldevel.adapter.Adapter4BorrowAlsoDeal_Repay;
import com.beldevel.bean.Bean4NotRepay;
import com.beldevel.bean.Bean4Repaied;
import com.beldevel.bean.BeanResp4BorrowAlsoDeal;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import cn.solleza.foundation.network.HttpUtil;

import commutils.ListView4ScrollView;
import commutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowAlsoDealAct extends BaseAct4BalaceTransfer {


    /**
     * 未还
     */
    ListView4ScrollView unRepayListView;
    /**
     * 已还列表
     */
    ListView4ScrollView repayListView;
    /**
     * 未还期数
     */
    TextView unRepayPrediosView;

    private List<Bean4NotRepay> notRepayList = new ArrayList<Bean4NotRepay>();
    private List<Bean4Repaied> repaiedList = new ArrayList<Bean4Repaied>();

    TextView timeView;
    TextView statusView;
    TextView prediosView;

    TextView amountView;

    TextView borrowCardView;
    TextView repayCardView;
    TextView loadingTxtView;
    /**
     * 未还款
     */
    LinearLayout notRepayLayoutView;
    /**
     * 已还款
     */
    LinearLayout repayLayoutView;
    /**
     * 根布局
     */
    ScrollView rootScrollView;

    /**
     * Public and static, so code elsewhere can reach the most recently created instance; assigned
     * in onCreate.
     */
    public static BorrowAlsoDealAct act;

    /**
     * Static and never changed in this class; repayAction forwards whatever value it holds as the
     * totalAmount extra.
     */
    public static float totalAmount = 0f;
    /**
     * Static list of selected stage numbers that nothing in this class adds to. It is cleared on
     * the header back button and on system back, and repayAction requires at least one entry.
     */
    public static ArrayList<String> stagePlanNoList = new ArrayList<String>();

    private String orderId;
    private String status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        setTopTitle("");
        loadViewContent(R.layout.act_borrowalsodetail);
        initView();
        loadData4BorrowAlsoDeal();
    }

    // on resume
    @Override
    protected void onResume() {
        super.onResume();
        // Reassigned on every resume, so the static field shared by all base-class screens points
        // to this screen's total view whenever this screen is in front.
        totalAmountView = (TextView) findViewById(R.id.base_totalAmount);
        rootScrollView.scrollTo(0, 0);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        timeView = (TextView) findViewById(R.id.ActBADeal_time);// 借款时间
        prediosView = (TextView) findViewById(R.id.ActBADeal_predios);// 借款期数
        statusView = (TextView) findViewById(R.id.ActBADeal_status);// 订单状态
        amountView = (TextView) findViewById(R.id.ActBADeal_amount);// 借款金额
        borrowCardView = (TextView) findViewById(R.id.ActBADeal_cardBorrow);
        repayCardView = (TextView) findViewById(R.id.ActBADeal_cardRepay);
        unRepayPrediosView = (TextView) findViewById(R.id.ActBADeal_unRepayPredios);// 未还款期数标识
        unRepayListView = (ListView4ScrollView) findViewById(R.id.ActBADeal_unRepayList);// 未还款
        repayListView = (ListView4ScrollView) findViewById(R.id.ActBADeal_repayList);// 还款详细列表
        rootScrollView = (ScrollView) findViewById(R.id.ActBADeal_rootScrollView);
        notRepayLayoutView = (LinearLayout) findViewById(R.id.ActBADeal_layout01);
        repayLayoutView = (LinearLayout) findViewById(R.id.ActBADeal_layout02);
        loadingTxtView = (TextView) findViewById(R.id.ActBADeal_loadingTxt);
        // orderId becomes part of the request path, so order 42 requests .../orders/42/stagePlans;
        // status is only displayed as given.
        orderId = getIntent().getStringExtra("orderId");
        status = getIntent().getStringExtra("status");
        rootScrollView.smoothScrollTo(0, 0);

        //bt
        repayBtView.setOnClickListener(this);
    }

    final void loadBorrowAlsoDeal(BeanResp4BorrowAlsoDeal resp) {
        timeView.setText(resp.getLendDate() + "");//借款时间
        prediosView.setText(resp.getStageTotal() + "");//借款期数
        statusView.setText(status);//状态
        amountView.setText(resp.getLendPrinciple());//借款金额
        borrowCardView.setText(resp.getLoanCreditCard());
        repayCardView.setText(resp.getRepaymentCard());
        notRepayList = resp.getNotRepayList();//未还列表
        repaiedList = resp.getRepaidList();//已还列表
        // The unpaid section and the bottom repay bar appear only when at least one unpaid stage
        // exists, and a null list hides them just like an empty one. With three unpaid stages, the
        // count label reads 3.
        if (notRepayList != null && notRepayList.size() >= 1) {
            notRepayLayoutView.setVisibility(View.VISIBLE);
            buttomView.setVisibility(View.VISIBLE);
            unRepayPrediosView.setText("" + notRepayList.size() + "");

            // A new adapter is created on every call and given the handler field.
            adapter = new Adapter4BorrowAlsoDeal_NotRepay(notRepayList, mContext, handler);
            unRepayListView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } else {
            notRepayLayoutView.setVisibility(View.GONE);
            buttomView.setVisibility(View.GONE);
        }

        if (repaiedList != null && repaiedList.size() >= 1) {
            repayLayoutView.setVisibility(View.VISIBLE);
            Adapter4BorrowAlsoDeal_Repay adapter4 = new Adapter4BorrowAlsoDeal_Repay(repaiedList, mContext);
            repayListView.setAdapter(adapter4);
        } else {
            repayLayoutView.setVisibility(View.GONE);
        }
    }


    private void loadData4BorrowAlsoDeal() {
        String url = Config4App.getRootUrlLoan() + "/orders/" + orderId + "/stagePlans";
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", UserSession.getInstance().getRegisterId());
        map.put("sessionId", UserSession.getInstance().getToken());
        // uid and sessionId go as query parameters, and the URL passes through ApiUrlBuilder.
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), map, new BorrowAlsoDealCallback(this));
    }

    private void repayAction() {
        // Opens the confirmation screen only when at least one stage is selected.
        if (stagePlanNoList == null || stagePlanNoList.size() < 1) {
            ToastUtils.showLong(mContext, "至少选择一期还款");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, RepaymentConfirmAct.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("totalAmount", totalAmount);
        intent.putStringArrayListExtra("stagePlanNoList", stagePlanNoList);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_topLeftBtVew:
                // Because the list is static, clearing it before finishing keeps these selections
                // from carrying over to the next time this screen opens.
                stagePlanNoList.clear();
                finish();
                break;
            case R.id.base_repayBt:
                repayAction();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same clearing as the header back button, applied to the system back key.
        stagePlanNoList.clear();
    }


    Adapter4BorrowAlsoDeal_NotRepay adapter;

    /**
     * Created as a field initialiser, so the handler exists before loadBorrowAlsoDeal passes it to
     * the adapter.
     */
    private Handler handler = new BorrowAlsoDealHandler(this);

}
