/*
 * Card management screen that lists the user's credit and debit cards. initView installs empty
 * adapters. Every onResume starts a waiting dialog and posts the session token to the user's cards
 * URL, so the lists refresh whenever the screen comes back, for example after an add-card screen
 * closes. cardManagerDeal pushes the returned lists into the adapters, greys out an add button
 * once its list holds five cards, and picks the pageTag that is sent to the debit card screen.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.adapter.Adapter4CreditCard;
import com.beldevel.adapter.Adapter4DebitCard;
import com.beldevel.bean.Bean4BankCard;
import com.beldevel.bean.BeanResp4Cards;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.ListView4ScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyCardManagerAct extends BaseAct4BalaceTransfer {
    private ScrollView rootScrollView;      //控件很多（比屏幕高），用来滚动整个内容的scrollView
    private ListView4ScrollView creditCardListView;    //信用卡信息列表控件
    private ListView4ScrollView debitCardListView;    //借记卡信息列表控件
    private TextView addCreditCardBtView;     //添加信用卡按钮
    private TextView addDebitCardBtView;     //添加借记卡按钮
    Adapter4CreditCard adapter4CreditCard;
    Adapter4DebitCard adapter4DebitCard;
    private List<Bean4BankCard> creditCardList = new ArrayList<Bean4BankCard>();
    private List<Bean4BankCard> debitCardList = new ArrayList<Bean4BankCard>();
    /**
     * Starts as the not-first-bind tag and is switched by cardManagerDeal when the user has no
     * debit card. Nothing here switches it back.
     */
    private String pageTag = "CardManagerAct_NotFirstBind";

    /**
     * Created once and reused by every card list request.
     */
    private CjjHttpCallback<BeanResp4Cards> cardsCallback = new CardListCallback(this);

    /**
     * Reassigned in each onCreate, so it refers to the most recently created instance.
     */
    public static MyCardManagerAct act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        setTopTitle( "");
        loadViewContent(R.layout.act_cardmanager);
        initView();
    }

    //添加借记卡
    private void addDebitAction() {
        Intent intent = new Intent();
        intent.setClass(mContext, AddDebitCardAct.class);
        // pageTag reflects the last card list handled by cardManagerDeal, or the initial tag if
        // none has been handled yet.
        intent.putExtra("pageTag", pageTag);
        startActivity(intent);
    }

    private void addCreditAction() {
        Intent intent = new Intent(mContext,MyBindingCreditCardAct.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also covers the first display, because onResume
        // follows onCreate.
        loadData4Cards();
    }

    private void loadData4Cards(){
        //加载数据
        MobileApplication.startWaitingDialog(MyCardManagerAct.this);
        String url = Config4App.getRootUrlLoan()+"/users/" + UserSession.getInstance().getRegisterId()+"/cards";
        Map<String,String> req = new HashMap<String,String>();
        req.put("sessionId",UserSession.getInstance().getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url),new JSONObject(req).toString(),cardsCallback);
    }

    final void cardManagerDeal(BeanResp4Cards bean4loc){
        // A null response leaves the lists and buttons as they were.
        if(bean4loc != null){
            //信用卡处理
            creditCardList = bean4loc.getCreditCards();
            adapter4CreditCard.onDataChange(creditCardList);
            // Five is the limit: with 5 or more credit cards the button turns gray and stops
            // taking clicks. The shown code never re-enables it, even if a later load returns
            // fewer cards.
            if(creditCardList.size()>=5){
                addCreditCardBtView.setTextColor(getResources().getColor(R.color.color_text_gray));
                addCreditCardBtView.setEnabled(false);
            }
            //借记卡处理
            debitCardList = bean4loc.getDebitCards();
            adapter4DebitCard.onDataChange(debitCardList);
            // A null or empty debit list marks this as the first debit binding.
            if(debitCardList == null || debitCardList.size() == 0){
                pageTag = "CardManagerAct_IsFirstBind";
            }
            if(debitCardList != null && debitCardList.size()>=5){
                addDebitCardBtView.setTextColor(getResources().getColor(R.color.color_text_gray));
                addDebitCardBtView.setEnabled(false);
            }
        }
    }

    //初始化
    private void initView() {
        //用来滚动整个内容的scrollView
        rootScrollView = (ScrollView) findViewById(R.id.ActCardManager_rootScrollView);
        //信用卡信息列表对象
        creditCardListView = (ListView4ScrollView) findViewById(R.id.ActCardManager_creditCardListView);
        //借记卡信息列表对象
        debitCardListView = (ListView4ScrollView) findViewById(R.id.ActCardManager_debitCardListView);
        //添加信用卡按钮
        addCreditCardBtView = (TextView) findViewById(R.id.ActCardManager_addCreditCard);
        //添加借记卡按钮
        addDebitCardBtView = (TextView) findViewById(R.id.ActCardManager_addDebitCard);

        rootScrollView.scrollTo(0, 0);

        //信用卡和借记卡初始化，并将空数据加载到列表中显示
        creditCardList = new ArrayList<Bean4BankCard>();
        debitCardList = new ArrayList<Bean4BankCard>();
        // The adapters must exist before the first onResume load reaches cardManagerDeal, which
        // calls onDataChange on them. Empty lists keep the views valid until then.
        adapter4DebitCard = new Adapter4DebitCard(debitCardList,mContext);
        adapter4CreditCard = new Adapter4CreditCard(creditCardList,mContext);
        creditCardListView.setAdapter(adapter4CreditCard);
        debitCardListView.setAdapter(adapter4DebitCard);

        addCreditCardBtView.setOnClickListener(this);
        addDebitCardBtView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ActCardManager_addCreditCard:
                addCreditAction();
                break;
            case R.id.ActCardManager_addDebitCard:
                addDebitAction();
                break;
            default:
                break;
        }
    }
}
