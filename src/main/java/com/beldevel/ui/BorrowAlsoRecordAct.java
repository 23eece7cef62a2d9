/*
 * Lists the user's borrow and repay records page by page, with pull-to-refresh. It reloads from
 * the first page when a password or account event arrives. Creation goes through the analytics
 * aspect into setupActivity, which wires the views, calls loadRecords and registers with EventBus;
 * onDestroy unregisters. loadRecords skips the request when there is no token. Otherwise its
 * callback hands the response to bindRecords through access$3200, which replaces the list on page
 * 0 and appends to it on later pages.
 */
package com.beldevel.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veltefen.cjjanalytics.aspect.AnalyticsManager;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.beldevel.R;
import com.beldevel.annotation.Secured;
import com.beldevel.data.UserSession;
import com.beldevel.data.model.BorrowRecord;
import com.beldevel.data.net.api.BorrowRecordRequest;
import com.beldevel.track.EventTracker;
import com.beldevel.ui.adapter.RecordAdapter;
import com.beldevel.ui.views.PullDownListView;
import cn.solleza.projectfoundation.event.AccountChangedEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 说明：借还记录界面
 */
@Secured(value = true)
public class BorrowAlsoRecordAct extends BaseAct {

    /**
     * Read again from UserSession on each loadRecords call.
     */
    String userToken, sessionId;
    RecordAdapter recordAdapter;
    TextView loadingTxt, noDataTxt;
    PullToRefreshScrollView refreshScrollView;
    /**
     * Page sent by loadRecords; 0 makes bindRecords replace the list instead of appending.
     */
    int pageIndex = 0;
    List<BorrowRecord> records = new ArrayList<>();

    /**
     * lastPage is set from response.isLast in bindRecords.
     */
    boolean lastPage = Boolean.FALSE, loadingMore = Boolean.FALSE;

    private PullDownListView recordListView;
    private static JoinPoint.StaticPart onCreateJoinPoint = null;

    /**
     * One listener instance, attached here and again when bindRecords creates the adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new RecordItemClickListener(this);

    private void initViews() {
        loadingTxt = (TextView) findViewById(R.id.ActBorrowAlsoRecord_loadingTxt);
        noDataTxt = (TextView) findViewById(R.id.ActBorrowAlsoRecord_noData);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.ActBorrowAlsoRecord_list_scroll);
        recordListView = (PullDownListView) findViewById(R.id.ActBorrowAlsoRecord_list);
        recordListView.setOnItemClickListener(itemClickListener);
        // Overscroll is turned off, and RecordRefreshListener gets this activity.
        refreshScrollView.setPullToRefreshOverScrollEnabled(false);
        refreshScrollView.setOnRefreshListener(new RecordRefreshListener(this));
    }

    /*绑定数据*/
    private void bindRecords(BorrowRecordRequest response) {

        lastPage = response.isLast();
        // Page 0, or a null list, takes the response list as it is; later pages append. For
        // example, page 0 with 10 records gives 10, and page 1 with 10 more gives 20.
        if (pageIndex == 0 || records == null) {
            records = response.getRecords();
        } else {
            records.addAll(response.getRecords());
        }
        // An empty result shows the no-data text; the adapter is only updated if it already
        // exists, so a first empty load creates none.
        if (records.size() < 1) {
            noDataTxt.setVisibility(View.VISIBLE);
            if (recordAdapter != null) {
                recordAdapter.setData(records);
            }
        } else {
            noDataTxt.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result, after the list view is looked
            // up and its listener set again.
            if (recordAdapter == null) {

                recordListView = (PullDownListView) findViewById(R.id.ActBorrowAlsoRecord_list);
                recordListView.setOnItemClickListener(itemClickListener);
                recordAdapter = new RecordAdapter(context, records);
                recordListView.setAdapter(recordAdapter);
            } else {
                recordAdapter.setData(records);
            }
        }

    }

    /*供记录请求回调绑定数据*/
    static void access$3200(BorrowAlsoRecordAct act, BorrowRecordRequest response) {
        // Gives the records callback access to the private bindRecords.
        act.bindRecords(response);
    }

    /*交由统计切面执行 onCreate*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        JoinPoint join = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        // Same as the detail screen: the closure lets the aspect's around advice run
        // setupActivity.
        AnalyticsManager.aspectOf().aroundOnCreate(new RecordOnCreateClosure(new Object[]{this, savedInstanceState, join}).linkClosureAndJoinPoint(69648));
    }

    /*项目中统一的执行的方法*/
    static final void setupActivity(BorrowAlsoRecordAct act, Bundle savedInstanceState, JoinPoint join) {
        act.super$onCreate(savedInstanceState);
        act.pageId = act.getString(R.string.page_id_borrowHistory);
        act.pageName = act.getString(R.string.page_name_borrowHistory);
        act.setTitleText("借还记录");
        act.setContentLayout(R.layout.act_borrowalsorecord);
        act.initViews();
        act.loadRecords();
        // This pairs with the unregister call in onDestroy; without it the onEvent methods are
        // never called.
        EventBus.getDefault().register(act);

    }

    /*获取借还记录*/
    final void loadRecords() {
        userToken = UserSession.getInstance().getUserToken();
        sessionId = UserSession.getInstance().getSessionId();
        // Without a token no request is sent: the loading text is hidden and the no-data text
        // shown.
        if (TextUtils.isEmpty(userToken)) {
            loadingTxt.setVisibility(View.GONE);
            noDataTxt.setVisibility(View.VISIBLE);
            return;
        }
        BorrowRecordRequest request = new BorrowRecordRequest();
        // pageIndex picks the page, and RecordListCallback passes the response to bindRecords.
        request.buildParams(context, pageIndex).requestResource(context, new RecordListCallback(BorrowAlsoRecordAct.this));
    }

    public void onEvent(TradingPasswordAct.PasswordEvent event) {
        // Back to the first page, so the reload replaces the list.
        pageIndex = 0;
        loadRecords();
    }

    public void onEvent(AccountChangedEvent event) {
        pageIndex = 0;
        // The session is reset before loadRecords, so that call reads the token after the reset.
        UserSession.getInstance().reset();
        loadRecords();
    }

    private static void createJoinPoints() {
        Factory factory = new Factory("BorrowAlsoRecordAct.java", BorrowAlsoRecordAct.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.beldevel.ui.BorrowAlsoRecordAct", "android.os.Bundle", "savedInstanceState", "", "void"), 63);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before BaseAct's own teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    static {
        createJoinPoints();
        // Sets eventTracker, which is not declared in this class, to the borrow-history tracker.
        eventTracker = EventTracker.forBorrowHistory();
    }

}
