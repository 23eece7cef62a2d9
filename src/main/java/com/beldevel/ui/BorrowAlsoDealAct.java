/*
 * Shows one loan order's details and lets the user pick unpaid installments and a debit card
 * before opening RepaymentConfirmAct. onCreate hands creation to the analytics aspect, which runs
 * setupActivity. setupActivity inflates the layout, wires the views in initViews and calls
 * loadOrderDetail, whose callback passes the response to bindDetail through access$3300. The
 * chosen plan numbers and their sum sit in the static stagePlanNos and totalAmount, which every
 * instance shares and submitRepayment reads. They are cleared on back and in onDestroy, and
 * totalAmount is also reset on each creation.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltefen.log.Logger;
import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.model.RepaidStage;
import com.beldevel.data.model.UnRepayStage;
import com.beldevel.data.net.api.Card;
import com.beldevel.data.net.api.OrderDetailRequest;
import com.beldevel.track.EventTracker;
import com.beldevel.ui.adapter.DebitCardAdapter;
import com.beldevel.ui.adapter.RepaidAdapter;
import com.beldevel.ui.adapter.UnRepayAdapter;
import com.beldevel.ui.views.ListView4ScrollView;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.cache.MessageDataCache;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 说明：交易详情界面
 */
@Secured(value = true)
public class BorrowAlsoDealAct extends BaseAct {
    private TextView timeView;
    private TextView stageView;
    private TextView statusView;
    private TextView amountView;
    private TextView borrowCardView;
    private Spinner repayCardSpinner;
    private ListView4ScrollView unRepayListView;
    private ListView4ScrollView repaidListView;
    ScrollView rootScrollView;
    TextView loadingTxt;
    Card selectedCard;

    /**
     * Built once by createJoinPoints from the static initializer; onCreate turns it into a runtime
     * join point with Factory.makeJP.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    @Override
    public void onClick(View v) {
        // Only the repay button and the top-left button are handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.base_repayBt:
                submitRepayment();
                break;
            case R.id.base_topLeftBtVew:
                // The selection is static, so clearing it before finish keeps stale plan numbers
                // from reaching the next detail screen.
                BorrowAlsoDealAct.stagePlanNos.clear();
                finish();
                break;
        }
    }

    private static JoinPoint.StaticPart startActivityJoinPoint = null;
    private List<UnRepayStage> unRepayList = new ArrayList<>();
    private List<RepaidStage> repaidList = new ArrayList<>();
    /**
     * Holds this activity and is handed to UnRepayAdapter in bindDetail.
     */
    private Handler handler = new DealHandler(this);
    UnRepayAdapter unRepayAdapter;
    /**
     * Static, so it points at the view of whichever instance ran onResume last.
     */
    public static TextView totalAmountView;
    /**
     * Plan numbers chosen for repayment; sent as "stagePlanNoList" by submitRepayment and cleared
     * on back and in onDestroy.
     */
    public static ArrayList<String> stagePlanNos = new ArrayList<String>();
    /**
     * Sum to repay; checked against the card's deduct limit and sent as "totalAmount"; reset to 0
     * in setupActivity.
     */
    public static float totalAmount =0 ;
    ArrayAdapter<Card> cardAdapter;
    private String orderId;
    private String orderStatus;
    RelativeLayout bottomView;
    private ImageView cardSpinnerTip;
    private TextView orderTip;
    TextView repayButton;

    /*初始化控件*/
    private void initViews() {
        timeView = (TextView) findViewById(R.id.ActBADeal_time);
        stageView = (TextView) findViewById(R.id.ActBADeal_predios);
        statusView = (TextView) findViewById(R.id.ActBADeal_status);
        amountView = (TextView) findViewById(R.id.ActBADeal_amount);
        borrowCardView = (TextView) findViewById(R.id.ActBADeal_cardBorrow);
        repayCardSpinner = (Spinner) findViewById(R.id.ActBADeal_cardRepay);
        unRepayListView = (ListView4ScrollView) findViewById(R.id.ActBADeal_unRepayList);
        repaidListView = (ListView4ScrollView) findViewById(R.id.ActBADeal_repayList);
        rootScrollView = (ScrollView) findViewById(R.id.ActBADeal_rootScrollView);
        loadingTxt = (TextView) findViewById(R.id.ActBADeal_loadingTxt);
        cardSpinnerTip = (ImageView) findViewById(R.id.repay_card_spinner_tip);
        orderTip = (TextView) findViewById(R.id.order_tip);
        bottomView = (RelativeLayout) findViewById(R.id.base_buttomView);
        repayButton = (TextView) findViewById(R.id.base_repayBt);
        // Read only here, so later reloads keep using this order id; it is null if the extra is
        // absent.
        orderId = getIntent().getStringExtra("orderId");
        rootScrollView.smoothScrollTo(0, 0);
        // The page starts with the content hidden and the loading text shown.
        rootScrollView.setVisibility(View.GONE);
        loadingTxt.setVisibility(View.VISIBLE);
        repayButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the static selection from outliving this screen.
        stagePlanNos.clear();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent is not replaced here, so this reloads the order whose id initViews read, not
        // one from the new intent.
        loadOrderDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        totalAmountView = (TextView) findViewById(R.id.base_totalAmount);
        rootScrollView.scrollTo(0, 0);

    }

    /*绑定订单详情里面的数据*/
    private void bindDetail(OrderDetailRequest detail) {
        timeView.setText(detail.getLendDate() + " 借款");
        stageView.setText(detail.getStageTotal() + "  期");
        orderStatus = detail.getStageOrder().getStatusName();
        statusView.setText(orderStatus);
        amountView.setText(detail.getLendPrinciple());
        borrowCardView.setText(detail.getLoanCreditCard());
        // With a detail message, the message takes the place of the lists: the repay bar is hidden
        // and the adapters are not rebuilt, so unRepayList keeps its earlier value, which starts
        // as an empty list.
        if(!TextUtils.isEmpty(detail.getDetailMsg()))
        {   orderTip.setVisibility(View.VISIBLE);
            orderTip.setText(detail.getDetailMsg());
            bottomView.setVisibility(View.GONE);
        }
        else
        {
            orderTip.setVisibility(View.GONE);
            unRepayList = detail.getNotRepayList();
            repaidList = detail.getRepaidList();
            unRepayAdapter = new UnRepayAdapter(unRepayList, context, handler);
            unRepayListView.setAdapter(unRepayAdapter);
            unRepayAdapter.init();
            RepaidAdapter repaidAdapter = new RepaidAdapter(repaidList, context);
            repaidListView.setAdapter(repaidAdapter);
            // The repay bar appears only when at least one unpaid installment exists.
            if(unRepayList == null || unRepayList.size() <1 )
            {
                bottomView.setVisibility(View.GONE);
            }
            else
            {
                bottomView.setVisibility(View.VISIBLE);
            }
        }


        // Cards are bound in both branches, so the spinner always gets the latest card list.
        bindDebitCards(detail.getDebitCardList());
        // A null unRepayList is treated the same as an empty one, including when the detail
        // message branch skipped the assignment.
        repayCardSpinner.setEnabled(
                unRepayList != null && !unRepayList.isEmpty()
        );
        // The arrow tip follows the spinner's enabled state.
        cardSpinnerTip.setVisibility(repayCardSpinner.isEnabled() ? View.VISIBLE : View.GONE);
    }

    /*供详情请求回调绑定数据*/
    static void access$3300(BorrowAlsoDealAct act, OrderDetailRequest detail) {
        // Gives the detail callback access to the private bindDetail.
        act.bindDetail(detail);
    }

    /*绑定储蓄卡列表*/
    private void bindDebitCards(List<Card> debitCards) {

        // 设置默认选中的储蓄卡
        int defaultIndex = 0;
        // On the first binding the last card flagged default wins, because the loop does not
        // break. For example, with cards [A default, B, C default] the result is index 2 and card
        // C. With no default card the index stays 0 and selectedCard stays null.
        if (selectedCard == null) {
            for (int i = 0; i < debitCards.size(); i++) {
                Card card = debitCards.get(i);
                Logger.debug("info:isdefault"+i+"===",""+card.isDefault());
                if (card.isDefault()) {
                    defaultIndex = i;
                    selectedCard = card;
                }
            }
        }
        else
        {
            // On later bindings the card chosen before is kept, matched through Card.equals.
            defaultIndex = debitCards.indexOf(selectedCard);
        }

        cardAdapter = new DebitCardAdapter(context, debitCards);
        repayCardSpinner.setAdapter(cardAdapter);
        repayCardSpinner.setSelection(defaultIndex, true);
        // DebitCardSelectedListener gets this activity.
        repayCardSpinner.setOnItemSelectedListener(new DebitCardSelectedListener(this));
    }

    /*交由统计切面执行 onCreate*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The closure carries this, the bundle and the join point, so the aspect's around advice
        // can run setupActivity.
        JoinPoint join = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        AnalyticsManager.aspectOf().aroundOnCreate(new DealOnCreateClosure(new Object[]{this, savedInstanceState, join}).linkClosureAndJoinPoint(69648));
    }

    /*项目中统一的执行的方法*/
    static final void setupActivity(BorrowAlsoDealAct act, Bundle savedInstanceState, JoinPoint join) {
        // A static method cannot call super, so BaseAct.onCreate is reached through
        // super$onCreate.
        act.super$onCreate(savedInstanceState);
        act.pageId = act.getString(R.string.page_id_repayDetail);
        act.pageName = act.getString(R.string.page_name_repayDetail);
        act.setTitleText("借还详情");
        act.setContentLayout(R.layout.act_borrowalsodetail);
        // Only the total is reset here; stagePlanNos is not.
        totalAmount = 0;
        act.initViews();
        act.loadOrderDetail();
    }

    /*由切面闭包调用，实际启动页面*/
    static final void performStartActivity(BorrowAlsoDealAct act, BorrowAlsoDealAct target, Intent intent, JoinPoint join) {
        // The real launch that the aspect wraps.
        target.startActivity(intent);
    }


    /*提交订单*/
    private void submitRepayment() {

        // Checks run in this order: at least one plan, then the order status, then the card, then
        // the deduct limit. The first check that fails shows a toast and returns.
        if (stagePlanNos == null || stagePlanNos.size() < 1) {
            ToastUtil.show(context, "至少选择一期还款", 1);
            return;
        }

        // Statuses are matched by their display name, ignoring case.
        if (StringUtils.equalsIgnoreCase("借款失败", orderStatus)) {
            ToastUtil.show(context, "没有可选择的还款", 1);
            return;
        } else if (StringUtils.equalsIgnoreCase("已还清", orderStatus)) {
            ToastUtil.show(context, "您的该笔借款已还清", 1);
            return;
        } else if (StringUtils.equalsIgnoreCase("放款中", orderStatus)) {
            ToastUtil.show(context, "您的借款正在放款中", 1);
            return;
        } else if (selectedCard == null || StringUtils.isEmpty(selectedCard.getCardId())) {
            ToastUtil.show(context, "请选择还款储蓄卡", 1);
            return;
        }
        else if(selectedCard.getDeductLimit() < totalAmount)
        {
            EventTracker.forRepayDetail().trackDeductLimitExceeded(context);
            ToastUtil.show(context, MessageDataCache.getInstance().getDeductLimitTip().replace("$",String.valueOf(selectedCard.getDeductLimit())), 1);
            return;

        }
        Intent intent = new Intent();
        intent.setClass(context, RepaymentConfirmAct.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("totalAmount", totalAmount);
        // The static list itself is passed as the extra.
        intent.putStringArrayListExtra("stagePlanNoList", stagePlanNos);
        intent.putExtra("debitCardId", selectedCard.getCardId());
        // The bank name and the card info are joined with no separator.
        intent.putExtra("debitCardInfo", selectedCard.getBankName() + selectedCard.getCardInfo());
        JoinPoint join = Factory.makeJP(startActivityJoinPoint, this, this, intent);
        // The launch goes through the analytics aspect the same way onCreate does.
        AnalyticsManager.aspectOf().aroundStartActivity(new DealStartActivityClosure(new Object[]{this, this, intent, join}).linkClosureAndJoinPoint(4112));
    }

    /*获取订单详情*/
    private void loadOrderDetail() {
        OrderDetailRequest request = new OrderDetailRequest(orderId);
        // DealDetailCallback receives this activity and passes the response on to bindDetail.
        request.buildParams(context).requestResource(context, new DealDetailCallback(BorrowAlsoDealAct.this));
    }


    /**
     * The static parts must exist before any onCreate or submitRepayment, so the static
     * initializer builds them.
     */
    private static void createJoinPoints() {
        Factory factory = new Factory("BorrowAlsoDealAct.java", BorrowAlsoDealAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.BorrowAlsoDealAct", "android.os.Bundle", "savedInstanceState", "", "void"), 92);
        startActivityJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "startActivity", "com.beldevel.ui.BorrowAlsoDealAct", "android.content.Intent", "intent", "", "void"), 209);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        createJoinPoints();
        // Sets eventTracker, which is not declared in this class, to the repay-detail tracker.
        eventTracker = EventTracker.forRepayDetail();
    }
}
