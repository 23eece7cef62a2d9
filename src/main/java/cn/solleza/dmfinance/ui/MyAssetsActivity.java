/*
 * Shows the user's asset summary. onCreate reads two query parameters, registers with
 * ActivityTracker, builds the views and calls loadAssets, which shows a loading dialog and sends a
 * GET with session values to AssetsCallback. renderAssets fills the header totals, an optional
 * experience-amount frame and the pending-transaction reminder from the assetSummary and
 * notCompletePortfolio fields. It then rebuilds one block per held category, moving products from
 * the first one with hold status 1 onward into a hidden collapsible section. An
 * AccountChangedEvent only sets a flag, and onResume reloads if the flag is set and no loading
 * dialog is showing.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmfinance.listener.UrlOpenListener;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.DensityUtils;
import cn.solleza.projectfoundation.model.bean.AssetSummary;
import cn.solleza.projectfoundation.model.bean.HeldCategory;
import cn.solleza.projectfoundation.model.bean.HeldProduct;
import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CancelEvent;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.storage.ProfitChecker;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MyAssetsActivity extends BaseActivity {
    private TextView totalAsset;
    private TextView lastDayProfit;
    private TextView accumulateProfit;
    private TextView updatedAt;
    private TextView experientialDesc;
    private View experientialFrame;
    /**
     * Set by AccountChangedEvent and consumed, then cleared, in onResume.
     */
    private boolean pendingRefresh = false;
    /**
     * renderAssets clears this flag and hasPendingData on entry.
     */
    boolean isRendering = false;
    private boolean hasPendingData = false;
    /**
     * renderAssets dereferences this without a null check, so it must be set before that method
     * runs.
     */
    AssetSummary assetSummary;
    NotCompletePortfolio notCompletePortfolio;
    private TextView transactionReminder;
    private RelativeLayout emptyProductLayout;
    private LinearLayout assetDetails;
    LoadingDialog loadingDialog;

    private RelativeLayout reminderLayout;
    private LinearLayout transactionsContainer;

    String accountType;
    String fundType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_my_assets, R.layout.title_common_action_image, R.string.my_assets);
        if (getIntent().getData() != null) {
            this.accountType = getIntent().getData().getQueryParameter("accountType");
            this.fundType = getIntent().getData().getQueryParameter("fundttType");
        }

        ActivityTracker.trackActivity(this);

        initViews();

        loadAssets();

        EventBus.getDefault().register(this);
    }

    /**
     * A null or empty value leaves the view's existing text and visibility untouched rather than
     * clearing it.
     */
    private void setTextIfNotEmpty(TextView textView, String value) {
        if (StringUtils.isNotEmpty(value) && textView != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    private void initViews() {
        totalAsset = (TextView) findViewById(R.id.totalAsset);
        experientialDesc = (TextView) findViewById(R.id.experientialDesc);
        experientialFrame = findViewById(R.id.experientialFrame);
        // Several header views share profitClickListener, so the total, the labels and both profit
        // figures all react the same way.
        totalAsset.setOnClickListener(profitClickListener);
        findViewById(R.id.assetExplain).setOnClickListener(explainClickListener);

        updatedAt = (TextView) findViewById(R.id.updatedAt);
        findViewById(R.id.lastDayProfitLbl).setOnClickListener(profitClickListener);
        updatedAt.setOnClickListener(profitClickListener);

        lastDayProfit = (TextView) findViewById(R.id.lastDayProfit);
        lastDayProfit.setOnClickListener(profitClickListener);

        accumulateProfit = (TextView) findViewById(R.id.accumulateProfit);
        accumulateProfit.setOnClickListener(profitClickListener);
        findViewById(R.id.accumulateExplain).setOnClickListener(profitClickListener);
        findViewById(R.id.accumulateProfitLabl).setOnClickListener(profitClickListener);

        transactionReminder = (TextView) findViewById(R.id.transactionReminder);

        emptyProductLayout = (RelativeLayout) findViewById(R.id.emptyProductLayout);
        reminderLayout = (RelativeLayout) findViewById(R.id.reminderLayout);
        transactionsContainer = (LinearLayout) findViewById(R.id.transactionsContainer);

        ImageView more = (ImageView) findViewById(R.id.title_action);
        more.setImageResource(R.drawable.ic_app_more);
        more.setOnClickListener(moreClickListener);

        reminderLayout.setOnClickListener(reminderClickListener);

        assetDetails = (LinearLayout) findViewById(R.id.assetDetails);
    }

    /**
     * Field initializers run before onCreate regardless of where they appear in the class, so
     * these listeners already exist when initViews uses them.
     */
    private View.OnClickListener explainClickListener = new AssetExplainClickListener(this);
    private View.OnClickListener profitClickListener = new ProfitClickListener(this);
    private View.OnClickListener moreClickListener = new MoreClickListener(this);
    private View.OnClickListener reminderClickListener = new ReminderClickListener(this);


    private void loadAssets() {
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);

        // The uid goes into the path in place of the {$} placeholder and is also sent as a query
        // parameter.
        String url = ApiUrls.MY_ASSETS;
        url = url.replace("{$}", UserSession.getInstance().getUid());
        HttpUtil.httpGet(url, params, new AssetsCallback(this));
    }

    @Override
    public void onEvent(AccountChangedEvent accountChangedEvent) {
        // The reload is deferred to onResume instead of happening while this screen may be in the
        // background.
        pendingRefresh = true;
    }

    public void onEvent(CloseEvent closeEvent) {
        finish();
    }

    public void onEvent(CloseEvent2 closeEvent2) {
        if ("1".equalsIgnoreCase(closeEvent2.type)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A reload is skipped while a loading dialog is showing, for example when the first load
        // is still running. The flag is cleared either way, so a skipped reload is not retried
        // later.
        if (pendingRefresh && (loadingDialog == null || !loadingDialog.isShowing())) {
            loadAssets();
        }
        pendingRefresh = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CancelEvent cancelEvent) {
        if ("1".equals(cancelEvent.type)) {
            finish();
        }
    }

    final void renderAssets() {
        this.isRendering = false;
        this.hasPendingData = false;
        setTextIfNotEmpty(totalAsset, assetSummary.getTotalAsset());
        setTextIfNotEmpty(lastDayProfit, assetSummary.getLastDayProfit());
        setTextIfNotEmpty(accumulateProfit, assetSummary.getAccumulateProfit());

        // substring(5) drops the first five characters of the value. A string shorter than five
        // characters throws, the catch swallows it, and the old text stays.
        if (StringUtils.isNotEmpty(assetSummary.getUpdatedAt())) {
            try {
                updatedAt.setText(assetSummary.getUpdatedAt().substring(5));
            } catch (Exception e) {
            }
        }

        if (StringUtils.isNotEmpty(assetSummary.getExperientialAmount())) {
            experientialFrame.setVisibility(View.VISIBLE);
            // The experience amount is shown with a " +" prefix, and the frame opens the
            // experiential link through UrlOpenListener.
            experientialDesc.setText(" +" + assetSummary.getExperientialAmount());
            experientialFrame.setOnClickListener(new UrlOpenListener(this, assetSummary.getExperientialLink()));
        } else {
            experientialFrame.setVisibility(View.GONE);
        }

        // the reminder of a pending transaction shows whether or not anything is held
        if (notCompletePortfolio != null && StringUtils.isNotEmpty(notCompletePortfolio.getReminderText())) {
            this.transactionReminder.requestFocus();
            reminderLayout.setVisibility(View.VISIBLE);
        } else {
            reminderLayout.setVisibility(View.GONE);
        }

        // Old category blocks are removed first, so repeated renders do not stack. If there are no
        // categories, the method returns with only the empty-state layout shown.
        assetDetails.removeAllViews();
        if (assetSummary.getCategories() == null || assetSummary.getCategories().isEmpty()) {
            emptyProductLayout.setVisibility(View.VISIBLE);
            return;
        }
        emptyProductLayout.setVisibility(View.GONE);


        for (HeldCategory category : assetSummary.getCategories()) {
            View headLayout = LayoutInflater.from(this).inflate(R.layout.layout_held_category, transactionsContainer, false);
            // The colour is expected as hex without '#', for example "FF8800". An invalid value
            // makes Color.parseColor throw, and nothing in this method catches it.
            headLayout.setBackgroundColor(Color.parseColor("#" + category.getBackgroundColor()));
            ((TextView) headLayout.findViewById(R.id.title)).setText(category.getTitle());
            ((TextView) headLayout.findViewById(R.id.amount)).setText(category.getAmount());
            ((TextView) headLayout.findViewById(R.id.lastDayProfitAmount)).setText(category.getLastDayProfit());
            assetDetails.addView(headLayout);

            // A category's header is still added when it has no products; only its product rows
            // are skipped.
            if (category.getProducts() == null || category.getProducts().isEmpty()) {
                continue;
            }

            // collapsed works as a 0/1 flag. A fresh LinearLayout is created for every category
            // but is only attached to the view tree if a status-1 product appears.
            int collapsed = 0;
            LinearLayout collapsedView = new LinearLayout(this);
            for (int i = 0; i < category.getProducts().size(); i++) {
                HeldProduct product = (HeldProduct) category.getProducts().get(i);
                // from the first product with status 1 on, products go into a collapsible section
                if (product.getHoldStatus() == 1 && collapsed == 0) {
                    // The offset is 150 px for each product after the current one. For example, 5
                    // products with the first status-1 product at i = 2 give (5 - 2 - 1) * 150 =
                    // 300, which is passed to CollapseClickListener.
                    int translatePixel = (category.getProducts().size() - i - 1) * 150;
                    View collapsedTitley = LayoutInflater.from(this).inflate(R.layout.layout_asset_collapse_title, assetDetails, false);
                    // Category code "000" swaps the collapse title to the redeemed_portfolio
                    // string; other codes keep the layout's text.
                    if ("000".equalsIgnoreCase(category.getCategoryCode())) {
                        ((TextView) collapsedTitley.findViewById(R.id.collapsedText)).setText(R.string.redeemed_portfolio);
                    }
                    collapsedTitley.setOnClickListener(new CollapseClickListener(this, collapsedView, translatePixel, collapsedTitley));
                    assetDetails.addView(collapsedTitley);

                    collapsedView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    collapsedView.setOrientation(LinearLayout.VERTICAL);
                    assetDetails.addView(collapsedView);
                    // Once set, every later product in this category goes into the collapsed
                    // section whatever its own status. For example, statuses 0, 1, 0 collapse the
                    // last two products.
                    collapsed = 1;
                }

                View itemLayout = LayoutInflater.from(this).inflate(R.layout.layout_item_held_product, transactionsContainer, false);
                ((TextView) itemLayout.findViewById(R.id.productName)).setText(product.getProductName());
                ((TextView) itemLayout.findViewById(R.id.productCode)).setText(product.getProductCode());
                ((TextView) itemLayout.findViewById(R.id.totalAmount)).setText(product.getTotalAmount());
                ((TextView) itemLayout.findViewById(R.id.accumulateAmount)).setText(product.getAccumulateAmount());

                try{
                    // A negative last-day profit turns green. A null or unparseable value is
                    // caught and keeps the default colour.
                    double lsdAmount = Double.parseDouble(product.getLastDayProfit());
                    if(lsdAmount < 0)
                        ((TextView)itemLayout.findViewById(R.id.last_day_profit)).setTextColor(getResources().getColor(R.color.app_green));
                }catch (Exception e){}

                ((TextView) itemLayout.findViewById(R.id.last_day_profit)).setText(product.getLastDayProfit());
                // Today's date as yyyy-MM-dd and a new ProfitChecker, created for each product,
                // decide whether this product's profit was already viewed today. The result feeds
                // both the click listener and the badge below.
                String currentDate = DateFormat.format("yyyy-MM-dd", new Date()).toString();
                ProfitChecker profitChecker = new ProfitChecker(this);
                boolean profitUpdated = profitChecker.hasViewedProfit(product.getProductId(), currentDate);
                itemLayout.findViewById(R.id.productContent).setOnClickListener(new HeldProductClickListener(this, category, product, profitUpdated, itemLayout));

                if (StringUtils.isNotEmpty(product.getUnconfirmedText())) {
                    itemLayout.findViewById(R.id.unConfirmedFrame).setVisibility(View.VISIBLE);
                    ((TextView) itemLayout.findViewById(R.id.unConfirmedText)).setText(product.getUnconfirmedText());
                    itemLayout.findViewById(R.id.unConfirmedFrame).setOnClickListener(new UnconfirmedClickListener(this, product, category));
                } else {
                    itemLayout.findViewById(R.id.unConfirmedFrame).setVisibility(View.GONE);
                    // Without the unconfirmed frame, a 15 dp bottom padding is added to the
                    // product content.
                    itemLayout.findViewById(R.id.productContent).setPadding(0, 0, 0, DensityUtils.dip2px(this, 15));
                }

                // The "updated profit" badge shows only when the server flag is "1" and the profit
                // has not been viewed today.
                if ("1".equalsIgnoreCase(product.getProfitUpdatedFlag()) && !profitUpdated) {
                    itemLayout.findViewById(R.id.updatedProfit).setVisibility(View.VISIBLE);
                } else {
                    itemLayout.findViewById(R.id.updatedProfit).setVisibility(View.GONE);
                }

                if (StringUtils.isNotEmpty(product.getExperimentalAmount())) {
                    itemLayout.findViewById(R.id.experimentalFrame).setVisibility(View.VISIBLE);
                    ((TextView) itemLayout.findViewById(R.id.experimentalAmount)).setText(product.getExperimentalAmount());
                    ((TextView) itemLayout.findViewById(R.id.experimentalAmountLebl)).setText(product.getExperimentalAmountLabel());
                } else {
                    itemLayout.findViewById(R.id.experimentalFrame).setVisibility(View.GONE);
                }

                if (collapsed == 0) {
                    assetDetails.addView(itemLayout);
                } else {
                    collapsedView.addView(itemLayout);
                }
            }

            // the collapsible section starts hidden
            if (collapsed != 0) {
                collapsedView.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int height = collapsedView.getMeasuredHeight();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) collapsedView.getLayoutParams();
                layoutParams.bottomMargin = -height;
                collapsedView.requestLayout();

                collapsedView.setVisibility(View.GONE);
            }
        }
    }
}
