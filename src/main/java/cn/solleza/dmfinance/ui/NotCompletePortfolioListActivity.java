/*
 * Shows a list of portfolios that still need funds added, seeded from a serializable
 * "notCompletePortfolios" extra in the launching intent. onCreate copies the seed's portfolios
 * into items and takes its page number, then initListView binds the adapter over that same items
 * list. Pulling from the end is enabled only when the seed reports more pages; each pull calls
 * requestNextPage, which advances pageNumber and sends a GET whose response goes to
 * NotCompletePortfolioCallback. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy, and it finishes on any CloseEvent or on a CloseEvent2 whose type is "1".
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.foundation.network.HttpUtil;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 待补基组合列表
 */
public class NotCompletePortfolioListActivity extends BaseActivity {

    PullToRefreshListView listView;

    cn.solleza.projectfoundation.data.model.NotCompletePortfolio notCompletePortfolio;
    cn.solleza.dmfinance.adapter.NotCompletePortfolioAdapter adapter;

    /**
     * Backing list shared with the adapter; it is created in onCreate before initListView, so the
     * adapter never receives null.
     */
    List<cn.solleza.projectfoundation.data.model.NotCompletePortfolioItem> items;
    /**
     * Last page fetched. It starts at 1 and is overwritten by the seed's page number when a seed
     * is present.
     */
    private int pageNumber = 1;

    /**
     * The listeners are built during field initialisation with a reference to this activity, so
     * they exist before onCreate wires them to the list.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PortfolioRefreshListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new PortfolioItemClickListener(this);
    
    private void initListView(){

        listView = (PullToRefreshListView) findViewById(R.id.listView);

        // With no seed, or a seed without more pages, the list falls into the else branch and
        // cannot be pulled at all.
        if(notCompletePortfolio != null && notCompletePortfolio.hasMore()) {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            listView.setOnRefreshListener(refreshListener);
            ILoadingLayout mLoadingLayout = listView.getLoadingLayoutProxy();

            mLoadingLayout.setPullLabel(getString(R.string.pullup_to_load_more));
            mLoadingLayout.setRefreshingLabel(getString(R.string.getting_more));
            mLoadingLayout.setReleaseLabel(getString(R.string.release_to_get_more));
        }else{
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        listView.setOnItemClickListener(itemClickListener);
        listView.setPullToRefreshOverScrollEnabled(false);

        // The adapter receives the same items instance that onCreate filled, rather than a copy.
        adapter = new cn.solleza.dmfinance.adapter.NotCompletePortfolioAdapter(this,items);
        listView.setAdapter(adapter);
    }
    
    /**
     * 获取下一页
     */
    protected void requestNextPage() {

        Map<String, String> params = new HashMap<>();

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid()))
            params.put("uid", UserSession.getInstance().getUid());

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken()))
            params.put("token", UserSession.getInstance().getUserToken());

        // Pre-increment means the field advances before the request is sent: a seed on page 1
        // makes the first pull request "2", and the next pull requests "3".
        params.put("pageNo", String.valueOf(++pageNumber));


        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.NOT_COMPLETE_PORTFOLIOS, params, new NotCompletePortfolioCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_not_complete_portfolio_list, R.layout.title_common, R.string.not_complete_portfolio_list);

        items = new ArrayList<>();

        if (getIntent().getExtras() != null) {
            notCompletePortfolio = (cn.solleza.projectfoundation.data.model.NotCompletePortfolio) getIntent().getSerializableExtra("notCompletePortfolios");
            // Items and page number are taken only when the extra deserialised and carries a
            // portfolio list; otherwise the list stays empty and pageNumber stays 1.
            if(notCompletePortfolio != null && notCompletePortfolio.getPortfolios() != null && notCompletePortfolio.getPortfolios() != null){
                items.addAll(notCompletePortfolio.getPortfolios());
                pageNumber = notCompletePortfolio.getPageNo();
            }
        }
        // This must run after the extra is read, because initListView chooses the pull mode from
        // the seed's hasMore().
        initListView();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent event) {
        finish();
    }
    
    public void onEvent(CloseEvent2 event){
        // The comparison ignores case, and a null type yields false rather than throwing.
        if("1".equalsIgnoreCase(event.type))
            finish();
    }
}
