/*
 * Shows daily profit records for one fund. onCreate reads fund and account fields from the
 * intent's data URI. Only when fundCode is non-empty does it set up the list and call
 * requestHistory, which sends a GET with account type, fund code and session values; the reply
 * goes to ProfitHistoryCallback. The list cannot be pulled, so there is no paging. The adapter
 * wraps the profits list itself, and without a fundCode the screen shows only its layout with no
 * list setup or request.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 每日收益明细
 */
public class ProfitHistoryActivity extends BaseActivity {

    // 基金名称
    private String fundName;

    // 基金代码
    private String fundCode;

    // 基金类型
    private String fundType;

    // 账户类型
    private String accountType;

    // 收益记录
    List<cn.solleza.projectfoundation.data.model.ProfitHistoryItem> profits = new ArrayList<cn.solleza.projectfoundation.data.model.ProfitHistoryItem>();

    private PullToRefreshListView listView;

    cn.solleza.dmfinance.adapter.ProfitHistoryAdapter adapter;

    LoadingDialog loadingDialog;

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.profitHistoryListView);
        // Pulling is disabled because all records come from the single request.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setPullToRefreshOverScrollEnabled(false);

        // The adapter holds the profits list instance itself rather than a copy.
        adapter = new cn.solleza.dmfinance.adapter.ProfitHistoryAdapter(this, profits);
        listView.setAdapter(adapter);
    }

    /**
     * 请求
     */
    private void requestHistory() {
        // The dialog is shown before the request and kept in a field, where other code can reach
        // it.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();

        params.put("accountType", accountType);

        params.put("fundCode", fundCode);

        params.put("sessionId", UserSession.getInstance().getSessionId());

        params.put("uid", UserSession.getInstance().getUid());

        params.put("token", UserSession.getInstance().getUserToken());

        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.PROFIT_HISTORY, params, new ProfitHistoryCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getData() != null) {
            fundName = getIntent().getData().getQueryParameter("fundName");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            // Read under the query key "fundttType" exactly as written.
            fundType = getIntent().getData().getQueryParameter("fundttType");
        }

        setContentViewWithTitle(R.layout.activity_profit_history, R.layout.title_common, R.string.daily_profit_title);

        // Without a fund code neither the list nor the request is set up, so listView and adapter
        // stay null.
        if (StringUtils.isNotEmpty(fundCode)) {
            initListView();
            requestHistory();
        }
    }
}
