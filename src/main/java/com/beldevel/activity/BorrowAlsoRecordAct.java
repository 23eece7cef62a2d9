/*
 * Lists the user's stage orders page by page. onCreate requests page 0, and loadRecordsDeal
 * replaces the shown records with a reply. When the list asks for more, onLoad requests the next
 * page, and loadMoreRecordsDeal appends that reply. The list view and adapter are created by
 * whichever of these first receives a page to show.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.beldevel.R;
import com.beldevel.adapter.Adapter4BorrowAlsoRecord;
import com.beldevel.bean.Bean4Record;
import com.beldevel.bean.BeanResp4BorrowAlsoRecord;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import cn.solleza.foundation.network.HttpUtil;

import commutils.PullDownListView;
import commutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BorrowAlsoRecordAct extends BaseAct4BalaceTransfer implements PullDownListView.OnLoadListener {

    TextView noDataView;

    Adapter4BorrowAlsoRecord adapter4BorrowAlsoRecord;
    private PullDownListView listView;
    /**
     * Taken from each reply; once it is true, onLoad stops requesting pages.
     */
    boolean isLast = false;
    TextView loadingTxtView;
    /**
     * Zero-based page number sent with every request; onLoad increments it before fetching, so
     * after two loads of more pages it is 2.
     */
    int pageIndex = 0;

    String uid;
    String sessionId;

    List<Bean4Record> records = new ArrayList<Bean4Record>();

    /**
     * Public and static, so code elsewhere can reach the most recently created instance.
     */
    public static BorrowAlsoRecordAct act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        act = this;
        setTopTitle("");
        loadViewContent(R.layout.act_borrowalsorecord);
        initView();
        loadData4RecordList();
    }

    private void initView() {
        loadingTxtView = (TextView) findViewById(R.id.ActBorrowAlsoRecord_loadingTxt);
        noDataView = (TextView) findViewById(R.id.ActBorrowAlsoRecord_noData);
    }

    private void loadData4RecordList() {
        uid = UserSession.getInstance().getRegisterId();
        sessionId = UserSession.getInstance().getToken();
        String url = Config4App.getRootUrlLoan() + "/users/" + uid + "/stageOrders";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("sessionId", sessionId);
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, new BorrowAlsoRecordCallback(this));
    }

    /**
     * Same request as loadData4RecordList; only the callback object differs.
     */
    private void loadMoreData4RecordList() {
        uid = UserSession.getInstance().getRegisterId();
        sessionId = UserSession.getInstance().getToken();
        String url = Config4App.getRootUrlLoan() + "/users/" + uid + "/stageOrders";
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageIndex", pageIndex + "");
        params.put("sessionId", sessionId);
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), params, new BorrowAlsoRecordMoreCallback(this));
    }

    @Override
    public void onLoad() {
        if (isLast) {
            listView.onLoadComplete();
            ToastUtils.showLong(mContext, "没有更多数据了哦！");
        } else {
            pageIndex++;
            loadMoreData4RecordList();
            // Closes the loading indicator as soon as the request is sent, not when the page
            // arrives.
            listView.onLoadComplete();
        }
    }

    final void loadRecordsDeal(BeanResp4BorrowAlsoRecord response) {
        isLast = response.isLast();
        records = response.getRecords();
        // An empty page shows the no-data text and leaves any existing list as it was.
        if (records.size() < 1) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
            // listView is found and wired only here or in loadMoreRecordsDeal, so onLoad cannot be
            // triggered until a page has created the adapter.
            if (adapter4BorrowAlsoRecord == null) {
                listView = (PullDownListView) findViewById(R.id.ActBorrowAlsoRecord_list);
                listView.setOnItemClickListener(onItemClick);
                listView.setInterface(this);
                adapter4BorrowAlsoRecord = new Adapter4BorrowAlsoRecord(mContext, records);
                listView.setAdapter(adapter4BorrowAlsoRecord);
            } else {
                adapter4BorrowAlsoRecord.onDataChange(records);
            }
        }
    }


    final void loadMoreRecordsDeal(BeanResp4BorrowAlsoRecord response) {
        isLast = response.isLast();
        List<Bean4Record> list = response.getRecords();
        // Appends to records, the list the adapter was created with or last given through
        // onDataChange, so existing rows stay and new ones follow them.
        for (Bean4Record record : list) {
            records.add(record);
        }
        if (adapter4BorrowAlsoRecord == null) {
            listView = (PullDownListView) findViewById(R.id.ActBorrowAlsoRecord_list);
            listView.setOnItemClickListener(onItemClick);
            listView.setInterface(this);
            adapter4BorrowAlsoRecord = new Adapter4BorrowAlsoRecord(mContext, records);
            listView.setAdapter(adapter4BorrowAlsoRecord);
        } else {
            adapter4BorrowAlsoRecord.onDataChange(records);
        }
    }


    /**
     * Item clicks go to a separate listener class that receives this activity.
     */
    private AdapterView.OnItemClickListener onItemClick = new BorrowAlsoRecordItemClickListener(this);

}
