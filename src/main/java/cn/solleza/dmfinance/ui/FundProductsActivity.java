/*
 * Lists funds page by page, filtered by a category tab and a yield period. The category and period
 * lists come from MessageDataCache when the activity object is created. resolveSelection picks the
 * starting tab and period from the URI's fundType and sylPeriod, or else from entries flagged as
 * default. The views are built only when a category was resolved. A tab click, a period pick and a
 * pull-up at the list end all go through loadFundProducts, which fills fundProducts, the list the
 * adapter also holds. A FundUpdateEvent updates a listed fund's status in place, and a CloseEvent2
 * with status "1" finishes the screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.solleza.dmfinance.adapter.FundProductAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.customview.SlidingTabOptionStrip;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import com.squareup.okhttp.Request;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.FundCategory;
import cn.solleza.projectfoundation.data.model.FundPeriod;
import cn.solleza.projectfoundation.data.model.FundProduct;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.FundUpdateEvent;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import org.json.JSONObject;

/*
 * 基金超市
 */
public class FundProductsActivity extends BaseActivity {

    /**
     * The period code from the URI; resolveSelection ignores it when fundType is "2".
     */
    private String sylPeriod;

    private String fundType;

    /**
     * Read once when the activity object is created; cache changes after that are not seen here.
     */
    List<FundCategory> fundTypes = MessageDataCache.getInstance().getFundCategories();

    List<FundPeriod> fundPeriods = MessageDataCache.getInstance().getFundPeriods();

    FundCategory selectedCategory;

    FundPeriod selectedPeriod;

    FrameLayout autoScrollViewFrame;

    PullToRefreshListView listView;

    FundProductAdapter adapter;

    LoadingDialog loadingDialog;

    /**
     * Page 1 makes the next response replace the list; each pull-up adds one before requesting.
     */
    int pageNo = 1;

    LinearLayout filterContainer;

    TextView filterOption;

    /**
     * The same instance the adapter shows, so it is only changed in place and followed by
     * notifyDataSetChanged.
     */
    List<FundProduct> fundProducts = new ArrayList<>();

    private int selectedTabIndex = 0;

    private SlidingTabOptionStrip fundOptions;

    /**
     * Stays null when there are no categories, and the strip then gets no options;
     * resolveSelection must run before initViews for the tabs to appear.
     */
    private List<String> optionTitles = null;

    /**
     * A tab click always restarts at page 1. An index outside fundTypes keeps the previous
     * category but still reloads.
     */
    private SlidingTabOptionStrip.ItemClickCallback optionClickListener = new SlidingTabOptionStrip.ItemClickCallback() {

        @Override
        public void onItemClicked(int index) {
            selectedTabIndex = index;
            pageNo = 1;

            try {
                selectedCategory = fundTypes.get(index);
            } catch (Exception e) {

            }
            loadFundProducts();
        }
    };

    /**
     * A scale factor of 1 with a zero-height indicator and a transparent underline means the
     * selected tab stands out only by its dark red text.
     */
    private void styleOptionStrip(SlidingTabOptionStrip optionStrip) {
        optionStrip.setAllCaps(false);
        optionStrip.setIndicatorHeight(0);
        optionStrip.setDividerColor(getResources().getColor(R.color.app_tip));

        optionStrip.setUnderlineColor(getResources().getColor(android.R.color.transparent));
        optionStrip.setTabBackground(android.R.color.transparent);
        optionStrip.setTextColor(getResources().getColor(R.color.app_black));

        // 15dp converted to pixels for this screen.
        optionStrip.setTextSize(DensityUtils.dip2px(this, 15));

        optionStrip.setHighlightedScaleFactor(1);
        optionStrip.setHighlightedTextColor(getResources().getColor(R.color.app_dark_red));
        optionStrip.setTypeface(null, 0);

        optionStrip.setItemClickCallback(optionClickListener);

        if (optionTitles != null) {
            optionStrip.setOptions(optionTitles);
        }
    }

    /**
     * Only called once a category is resolved; the list pulls from the end only, so pulling up is
     * the "load more" gesture its labels describe.
     */
    private void initViews() {
        autoScrollViewFrame = (FrameLayout) findViewById(R.id.autoScrollViewFrame);

        filterContainer = (LinearLayout) findViewById(R.id.filterOptionsContainer);

        fundOptions = (SlidingTabOptionStrip) findViewById(R.id.fund_options);

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        listView.setOnRefreshListener(refreshListener);

        adapter = new FundProductAdapter(this, fundProducts);
        listView.setPullToRefreshOverScrollEnabled(false);

        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayout.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_get_more));

        listView.setAdapter(adapter);
        styleOptionStrip(fundOptions);
        filterOption = (TextView) findViewById(R.id.filterOption);

        // the period filter opens only once a period is chosen
        if (selectedPeriod != null) {
            findViewById(R.id.expand).setOnClickListener(expandClickListener);
            filterOption.setText(selectedPeriod.getName());
            filterOption.setOnClickListener(expandClickListener);
            filterContainer.setOnClickListener(filterClickListener);
        }
    }

    /**
     * Moves to the next page before loading; from page 1 the request asks for page 2.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNo++;
            loadFundProducts();
        }
    };

    /**
     * Picks the starting tab and period from the URI or the default flags.
     */
    private void resolveSelection() {
        // 基金分类
        if (fundTypes != null && !fundTypes.isEmpty()) {
            optionTitles = new ArrayList<>();
            for (int i = 0; i < fundTypes.size(); i++) {
                optionTitles.add(fundTypes.get(i).getName());
                if (StringUtils.isNotEmpty(fundType)) {
                    if (fundType.equalsIgnoreCase(fundTypes.get(i).getType())) {
                        selectedTabIndex = i;
                        selectedCategory = fundTypes.get(i);
                    }
                } else {
                    if (fundTypes.get(i).getDefaultFlag() == 1) {
                        selectedTabIndex = i;
                        selectedCategory = fundTypes.get(i);
                    }
                }
            }
        }

        // 基金收益期
        if (fundPeriods != null && !fundPeriods.isEmpty()) {
            for (int i = 0; i < fundPeriods.size(); i++) {
                if (StringUtils.isNotEmpty(sylPeriod) && !"2".equalsIgnoreCase(fundType)) {
                    if (sylPeriod.equalsIgnoreCase(fundPeriods.get(i).getPeriod())) {
                        selectedPeriod = fundPeriods.get(i);
                        break;
                    }
                } else {
                    if (fundPeriods.get(i).getDefaultFlag() == 1) {
                        selectedPeriod = fundPeriods.get(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureEnabled = false;
        if (getIntent().getData() != null) {
            fundType = getIntent().getData().getQueryParameter("fundType");
            sylPeriod = getIntent().getData().getQueryParameter("sylPeriod");

        }

        setContentViewWithTitle(R.layout.activity_fund_products, R.layout.title_finance_action, R.string.fund_products);
        ((ImageView) findViewById(R.id.actionImage)).setImageResource(R.drawable.ic_black_search);
        findViewById(R.id.actionImage).setOnClickListener(searchClickListener);
        resolveSelection();
        ActivityTracker.trackActivity(this);

        // Without a resolved category the list, strip and filter stay unset, so the tab selection
        // below runs only when initViews has run.
        if (selectedCategory != null) {
            initViews();
            fundOptions.selectOption(selectedTabIndex);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the first listed fund with the same code gets the new status, and the list then
     * redraws.
     */
    public void onEvent(FundUpdateEvent fundUpdateEvent) {
        if (StringUtils.isNotEmpty(fundUpdateEvent.fundCode)) {
            for (FundProduct fundProduct : fundProducts) {
                if (fundUpdateEvent.fundCode.equals(fundProduct.getFundCode())) {
                    fundProduct.setStatus(fundUpdateEvent.status);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    public void onEvent(CloseEvent2 closeEvent) {
        if ("1".equalsIgnoreCase(closeEvent.status)) {

            finish();
        }
    }

    /**
     * Opens the period picker for the arrow and the period label. It titles the picker with the
     * current period and a note on the yield data source. A pick shows the new name and reloads
     * from page 1.
     */
    private View.OnClickListener expandClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            FundPeriodSelectorDialog dialog = new FundPeriodSelectorDialog(
                    FundProductsActivity.this, fundPeriods, 1);

            dialog.setTitleInfo(selectedPeriod.getName(), "收益率统计源于天天基金");
            dialog.setPeriodChangedCallback(new FundPeriodSelectorDialog.OnPeriodChangedListener() {
                @Override
                public void onPeriodChanged(FundPeriod option) {
                    selectedPeriod = option;
                    filterOption.setText(option.getName());
                    pageNo = 1;
                    loadFundProducts();
                }
            });

            dialog.show();
        }
    };

    /**
     * The same picker flow for a tap anywhere on the filter container.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FundPeriodSelectorDialog dialog = new FundPeriodSelectorDialog(
                    FundProductsActivity.this, fundPeriods, 1);

            dialog.setTitleInfo(selectedPeriod.getName(), "收益率统计源于天天基金");
            dialog.setPeriodChangedCallback(new FundPeriodSelectorDialog.OnPeriodChangedListener() {
                @Override
                public void onPeriodChanged(FundPeriod option) {
                    selectedPeriod = option;
                    filterOption.setText(option.getName());
                    pageNo = 1;
                    loadFundProducts();
                }
            });

            dialog.show();
        }
    };

    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Navigator.getInstance().open(FundProductsActivity.this, "dmlife://searchFund");
        }
    };

    /**
     * Sends the chosen category type, page number, period code and session credentials. If either
     * selection is missing it only dismisses any showing loading dialog and sends nothing.
     */
    final void loadFundProducts() {
        if (selectedCategory == null || selectedPeriod == null) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("fundType", selectedCategory.getType());
        params.put("pageNo", String.valueOf(pageNo));
        params.put("period", selectedPeriod.getPeriod());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(FundProductsActivity.this, params);
        HttpUtil.httpGet(ApiUrls.FUND_PRODUCT_LIST, params,
                new CjjHttpCallback<String>() {

                    @Override
                    public void onError(Request request, Exception t, ErrorResponse error) {
                        // Both outcomes stop the pull indicator and dismiss the loading dialog, so
                        // a failed load does not leave the list refreshing.
                        listView.onRefreshComplete();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String obj) {
                        listView.onRefreshComplete();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // The products sit under the "fundInfoList" array. A response without
                            // that array throws before the list is touched, so the list shown
                            // stays as it was.
                            JSONObject productsObject = new JSONObject(obj.toString());
                            Gson gson = new Gson();
                            List<FundProduct> fundList = gson.fromJson(productsObject.getJSONArray("fundInfoList").toString(),
                                    new TypeToken<List<FundProduct>>() {
                                    }.getType());
                            if (fundList != null) {
                                if (pageNo == 1) fundProducts.clear(); // another category or period starts a new list
                                // Later pages append; for example a second page of 20 after 20
                                // already shown makes 40 rows.
                                fundProducts.addAll(fundList);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {

                        }
                    }
                });

    }
}
