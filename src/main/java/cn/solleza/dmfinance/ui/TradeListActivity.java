/*
 * Lists the user's trades a page at a time, optionally narrowed by account type, fund type,
 * product code and the trade type chosen in a radio group. onCreate reads the filters from the
 * launching link, sets up the list with pull-to-refresh disabled, shows a loading dialog and calls
 * loadTradeList. loadTradeList sends a GET whose reply goes to TradeListCallback2. The trades list
 * is the same instance handed to TradeListAdapter, and pageNo is sent with every request.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.dmfinance.adapter.TradeListAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.data.model.TradeSummary;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class TradeListActivity extends BaseActivity {
    PullToRefreshListView tradeListView;
    View emptyView;
    List<TradeSummary> trades = new ArrayList<TradeSummary>();
    TradeListAdapter tradeAdapter;
    /**
     * Page number sent as pageNo, starting at 1; loadTradeList reads it but does not change it.
     */
    int pageNo = 1;
    LoadingDialog loadingDialog;
    private RadioGroup tradeTypeGroup;
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new TradeGroupCheckListener(TradeListActivity.this);
    private String accountType;
    private String fundType;
    private String productCode;

    private String bizType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_trade_list, R.layout.title_common, R.string.trade_record);
        if(getIntent().getData() != null) {
            accountType = getIntent().getData().getQueryParameter("accountType");
            // The link key is fundttType, and loadTradeList sends the value back under the same
            // key.
            fundType = getIntent().getData().getQueryParameter("fundttType");
            productCode = getIntent().getData().getQueryParameter("productCode");
            bizType = getIntent().getData().getQueryParameter("bizType");
        }
        ActivityTracker.trackActivity(TradeListActivity.this);
        initViews();
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        loadTradeList();
    }

    /**
     * Rejects empty values and the literal text "null" in any case, so a "NULL" from a link is not
     * sent as a filter.
     */
    private boolean isValidParam(String param) {
        return StringUtils.isNotEmpty(param) && !"null".equalsIgnoreCase(param);
    }
    private void initViews() {
        emptyView = findViewById(R.id.emptyTradeList);
        tradeListView = (PullToRefreshListView) findViewById(R.id.listView);
        tradeTypeGroup = (RadioGroup)findViewById(R.id.tradeGroup);
        // bizType preselects a button ("1" purchase, "2" redeem, "3" bonus, "4" others) before the
        // listener is attached, so the preselection fires no change callback. Other values leave
        // the layout's default checked button.
        checkTradeGroup();
        tradeTypeGroup.setOnCheckedChangeListener(checkedChangeListener);
        // Pull-to-refresh starts disabled, though the refresh listener is still attached below.
        tradeListView.setMode(PullToRefreshBase.Mode.DISABLED);
        tradeListView.setPullToRefreshOverScrollEnabled(false);
        tradeAdapter = new TradeListAdapter(this, trades);
        tradeListView.getRefreshableView().setAdapter(tradeAdapter);
        tradeListView.setOnItemClickListener(itemClickListener);
        tradeListView.setOnRefreshListener(refreshListener);
    }

    private void checkTradeGroup() {
        if(StringUtils.isNotEmpty(bizType)) {
            if("1".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradePurchase);
            } else if("2".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeRedeem);
            } else if("3".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeBonus);
            } else if("4".equalsIgnoreCase(bizType)) {
                tradeTypeGroup.check(R.id.tradeOthers);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new TradeListRefreshListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new TradeListItemClickListener(this);
    final void loadTradeList() {
        Map<String, String> params = new HashMap<String, String>();
        if(isValidParam(accountType)) {
            params.put("accountType", accountType);
        }
        if(isValidParam(productCode)) {
            params.put("productCode", productCode);
        }
        if(isValidParam(fundType)) {
            params.put("fundttType",fundType);
        }
        // The trade type filter is the tag on the checked radio button; a null or empty tag sends
        // no transactionType.
        Object tradeType = findViewById(tradeTypeGroup.getCheckedRadioButtonId()).getTag();
        if(tradeType!= null && StringUtils.isNotEmpty(tradeType.toString())) {
            params.put("transactionType", tradeType.toString());
        }
        params.put("pageNo", String.valueOf(pageNo));
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);
        String url;
        String uid = UserSession.getInstance().getUid();
        // Without a product code, the general list URL takes the uid for {$}. With one, the fund
        // URL takes the uid, then the uid followed by "DEFAULT" (uid "u1" gives "u1DEFAULT"), then
        // the product code.
        if(StringUtils.isEmpty(productCode)) {
            url = ApiUrls.TRADE_LIST_URL.replace("{$}", uid);
        } else {
            url = ApiUrls.FUND_TRADE_LIST_URL.replace("{$1}", uid).replace("{$2}", uid + "DEFAULT").replace("{$3}", productCode);
        }
        HttpUtil.httpGet(url, params, new TradeListCallback2(this));
    }

}
