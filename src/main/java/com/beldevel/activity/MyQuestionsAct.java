/*
 * Lists common problems fetched from the loan server and offers a contact row that opens the
 * advice-edit screen. onCreate sets mContext and the static act, then inflates the layout.
 * initView then binds the views, sends the GET and scrolls the root ScrollView back to the top.
 * The reply is handed to a QuestionsCallback holding this activity. Within this class questionList
 * stays the empty list it starts as and adapter4Question stays null.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.R;
import com.beldevel.adapter.Adapter4Question;
import com.beldevel.bean.Bean4Question;
import com.beldevel.bean.BeanResp4Questions;
import com.beldevel.other.Config4App;

import commutils.ListView4ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyQuestionsAct extends BaseAct4BalaceTransfer {
    /**
     * Static handle set in onCreate; each new instance replaces the previous one.
     */
    public static MyQuestionsAct act;

    TextView loadingTxtView;
    ListView4ScrollView questionsListView;
    List<Bean4Question> questionList = new ArrayList<Bean4Question>();
    Adapter4Question adapter4Question;
    private ScrollView rootScrollView;
    private LinearLayout callUsView;

    private CjjHttpCallback<BeanResp4Questions> questionCallBack = new QuestionsCallback(
            this);

    private void adviceAction() {
        Intent in = new Intent();
        in.setClass(mContext, MyAdviceEditAct.class);
        startActivity(in);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        loadingTxtView = (TextView) findViewById(R.id.ActQues_loadingTxt);
        questionsListView = ((ListView4ScrollView) findViewById(R.id.ActQuestions_questionList));
        rootScrollView = ((ScrollView) findViewById(R.id.ActQues_rootScrollView));
        callUsView = ((LinearLayout) findViewById(R.id.ActQuestions_callUs));

        // mContext is already set by onCreate at this point, which buildUrl needs to build the
        // request URL.
        loadData4Questions();
        callUsView.setOnClickListener(this);

        // 强制切换到当前容器的顶端
        rootScrollView.smoothScrollTo(0, 0);
    }

    /**
     * 获取常见问题
     */
    private void loadData4Questions() {
        String url = Config4App.getRootUrlLoan() + "/commonProblems";
        // Casting null to Map selects the httpGet overload that takes a parameter map, so the
        // request carries no parameters.
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(
                mContext, url),
                (Map) null, questionCallBack);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the contact row is handled here; any other click is left to the base class
            // through super.onClick.
            case R.id.ActQuestions_callUs:
                adviceAction();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        setTopTitle("");
        loadViewContent(R.layout.act_questions);

        initView();
    }
}
