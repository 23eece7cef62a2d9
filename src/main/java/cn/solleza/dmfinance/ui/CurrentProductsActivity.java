/*
 * Shows the current product list. onCreate builds the views with an empty adapter, starts the
 * first page request and, once only, opens the full-screen tip mask. loadProducts shows a loading
 * dialog and sends a GET with the page number, session values and common parameters, with
 * ProductsLoadCallback receiving the response. A ReloadEvent only sets needsReload, and the next
 * onResume performs the reload; close and cancel events with type "1" finish the activity. The
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmfinance.adapter.ProductAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.ReloadEvent;
import cn.solleza.projectfoundation.model.bean.ProductListData;
import cn.solleza.projectfoundation.model.bean.TipItem;
import cn.solleza.projectfoundation.manager.TipMaskCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前产品列表页
 */
public class CurrentProductsActivity extends BaseActivity {

    PullToRefreshListView productListView;

    View emptyView;

    /**
     * Page number sent by loadProducts; it starts at 1, so the first request sends pageNo=1.
     */
    int pageNo = 1;

    LoadingDialog loadingDialog;
    ProductListData productData = new ProductListData();
    ProductAdapter productAdapter;

    private String fundType;

    /**
     * Set by ReloadEvent and consumed in onResume, so a reload asked for while the screen is in
     * the background waits until the screen comes back.
     */
    private boolean needsReload = false;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new ProductsRefreshListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the app's theme has no title bar to customise: the title layout goes above the content
        setContentViewWithTitle(R.layout.activity_current_products, R.layout.title_common, "");

        if (getIntent().getData() != null) {
            // Read before initViews because the value is handed to the adapter there; it stays
            // null when the launching intent has no data URI or no fundttType parameter.
            fundType = getIntent().getData().getQueryParameter("fundttType");
        }

        ActivityTracker.trackActivity(this);

        initViews();
        loadProducts();
        // Registered after the first load has started; onDestroy unregisters, so events reach this
        // activity only between these two points.
        EventBus.getDefault().register(this);

        // 推荐语使用的全屏蒙版
        if (!TipMaskCache.getInstance().isShown("1")) {
            Bundle bundle = new Bundle();
            List<TipItem> tipItems = createTipList();
            // Copied into an ArrayList because putSerializable needs a Serializable type and the
            // declared List type is not one.
            bundle.putSerializable("recommendDesc", new ArrayList<TipItem>(tipItems));
            Navigator.getInstance().open(this, "dmlife://financeTipMask?isMoney=true", bundle);
            // Uses slide_stay for both the enter and the exit animation of this transition.
            overridePendingTransition(R.anim.slide_stay, R.anim.slide_stay);
            // The flag for key "1" is set right after the mask is opened, so later launches skip
            // the mask however the first one was closed.
            TipMaskCache.getInstance().setShown("1", true);
        }
    }

    /**
     * Builds the three tips in fixed order (first, second, third) from string resources;
     * FinanceFragment.createTipList builds the same list.
     */
    private List<TipItem> createTipList() {
        List<TipItem> tipItems = new ArrayList<>();
        TipItem item1 = new TipItem(getString(R.string.tip_title_first), getString(R.string.tip_content_first));
        TipItem item2 = new TipItem(getString(R.string.tip_title_second), getString(R.string.tip_content_second));
        TipItem item3 = new TipItem(getString(R.string.tip_title_third), getString(R.string.tip_content_third));

        tipItems.add(item1);
        tipItems.add(item2);
        tipItems.add(item3);
        return tipItems;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(ReloadEvent event) {
        needsReload = true;
    }

    @SuppressWarnings("unused")
    public void onEvent(CloseEvent2 event) {
        // Only type "1" closes this screen; other types are ignored.
        if (event.type.equals("1"))
            finish();
    }

    @SuppressWarnings("unused")
    public void onEvent(CancelEvent event) {
        if (event.type.equals("1"))
            finish();
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(R.string.current_products);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);

        productListView = (PullToRefreshListView) findViewById(R.id.currentProductsListView);
        productListView.setPullToRefreshOverScrollEnabled(false);
        // The adapter is bound to an empty product list, so the list starts empty before any
        // response arrives.
        productData.setProducts(new ArrayList<>());
        productAdapter = new ProductAdapter(this, productData, fundType);
        productListView.getRefreshableView().setAdapter(productAdapter);
        productListView.setOnRefreshListener(refreshListener);
        // With the mode set to DISABLED, pulling does not start a refresh, even though
        // refreshListener is installed.
        productListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    final void loadProducts() {
        // A new dialog is created on every call and stored in loadingDialog, replacing the
        // reference to any earlier one.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(pageNo));
        // Session values are put even when empty, unlike FinanceFragment.loadHomeData, which skips
        // empty ones.
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.currentProductsUrl, params, new ProductsLoadCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsReload) {
            loadProducts();
            // The flag is cleared only after the reload has started; a later ReloadEvent sets it
            // again.
            needsReload = false;
        }
    }
}
