/*
 * Shows one trade's details. onCreate takes the trade id, account type, fund code and product type
 * from the launching link, or from intent extras when the link has no id. It then sets the content
 * container and sends one GET whose reply goes to a TradeDetailCallback. showTradeDetail appends
 * sections to that container in a fixed order: the trade summary row, the progress steps, the
 * confirmed amounts when they apply, and a block of per-product rows for portfolio trades.
 * productType "2" marks a special product, which swaps in the special getters and selects the
 * special detail URL; "3" selects the portfolio URL.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.data.model.PortfolioTrade;
import cn.solleza.projectfoundation.data.model.TradeDetail;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class TradeDetailActivity extends BaseActivity {


    /**
     * Vertical container that every add* method appends to; it is set by initContentView, which
     * must run before any section is added.
     */
    private LinearLayout contentContainer;
    /**
     * Replaced by a new dialog on each loadTradeDetail call; nothing in this class dismisses it.
     */
    LoadingDialog loadingDialog;
    /**
     * txId fills both the URL and the txId request parameter; accountType and fundCode go only
     * into the parameters.
     */
    private String txId,accountType,fundCode;

    /**
     * Raw product type from the link: "2" is special, "3" is portfolio, and anything else, null
     * included, takes the ordinary trade detail URL.
     */
    private String productType;
    private String portfolioId;

    /**
     * True only when productType is "2", ignoring case; it picks the special getters and
     * suppresses the confirmed-amount section.
     */
    private boolean isSpecialProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_trade_detail,R.layout.title_common, R.string.trade_detail);
        if(getIntent().getData() != null) {
            txId = getIntent().getData().getQueryParameter("txId");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            productType = getIntent().getData().getQueryParameter("productType");
            isSpecialProduct = "2".equalsIgnoreCase(productType);
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }
        // a trade row of the holding (Navigator.APPLY_TRADE_DETAIL) hands its fields as extras
        if (txId == null) {
            // a link with neither asks for the empty id, which the server refuses
            txId = StringUtils.defaultString(getIntent().getStringExtra("sendSerial"));
            // When a link came without txId, these two lines overwrite its accountType and
            // fundCode with the extras, null when absent, while productType and portfolioId keep
            // their link values.
            accountType = getIntent().getStringExtra("accountType");
            fundCode = getIntent().getStringExtra("fundCode");
        }
        ActivityTracker.trackActivity(TradeDetailActivity.this);
        // initContentView must come before loadTradeDetail so that contentContainer is set before
        // any section is added to it.
        initContentView();
        loadTradeDetail();
    }

    /**
     * A null detail leaves the container empty. Sections are added in call order, so the summary
     * stays on top. Confirmed amounts appear only for non-special products whose progress is above
     * 2 and whose subType is not "2": progress 3 with subType "1" shows them, while progress 2 or
     * subType "2" does not.
     */
    void showTradeDetail(TradeDetail detail) {
        if (detail != null) {
            addTradeItem(detail);
            addProgressView(detail);
            if(!isSpecialProduct && detail.getProgress() > 2 && !"2".equalsIgnoreCase(detail.getSubType())) {
                addSpecificInfo(detail);
            }
            // The portfolio block is added only when the list has at least one entry; each entry
            // becomes a row inside the block's detailContainer, and the block is attached after
            // all its rows are built.
            if(detail.getPortfolioTrades() != null && !detail.getPortfolioTrades().isEmpty()) {
                View view = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.layout_portfolio_buy_detail, contentContainer, false);
                LinearLayout detailContainer = (LinearLayout) view.findViewById(R.id.detailContainer);
                for (PortfolioTrade portfolioTrade : detail.getPortfolioTrades()) {
                    View portfolioTradeView = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.list_item_trade, detailContainer, false);
                    ((TextView) portfolioTradeView.findViewById(R.id.productName)).setText(portfolioTrade.getProductName());
                    ((TextView) portfolioTradeView.findViewById(R.id.tradeTime)).setText(portfolioTrade.getTradeTime());
                    ((TextView) portfolioTradeView.findViewById(R.id.tradeStatus)).setText(portfolioTrade.getStatusText());
                    ((TextView) portfolioTradeView.findViewById(R.id.tradeAmount)).setText(portfolioTrade.getAmount());
                    // The status colour arrives without the leading '#', so "FF6600" becomes
                    // "#FF6600". A value Color.parseColor can't read throws, is logged, and leaves
                    // the layout's colour in place, so one bad colour doesn't stop the row.
                    try {
                        ((TextView) portfolioTradeView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor(new StringBuilder().append("#").append(portfolioTrade.getStatusColor()).toString()));
                    } catch (Exception e) {
                        Logger.warn("tradeList", "color is invalid");
                    }
                    ((ImageView) portfolioTradeView.findViewById(R.id.tradeTypeImage)).setBackgroundResource("1".equalsIgnoreCase(detail.getTradeType()) ? R.drawable.ic_purchase : R.drawable.ic_redeem);
                    ((TextView) portfolioTradeView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor("1".equalsIgnoreCase(detail.getTradeType()) ? R.color.app_orange_red : R.color.app_blue));
                    ((TextView) portfolioTradeView.findViewById(R.id.tradeAction)).setText("1".equalsIgnoreCase(detail.getTradeType()) ? R.string.trade_purchase : R.string.trade_redeem);

                    // Each row gets its own listener bound to its own PortfolioTrade.
                    portfolioTradeView.setOnClickListener(new PortfolioItemClickListener(TradeDetailActivity.this, portfolioTrade));
                    detailContainer.addView(portfolioTradeView);
                }
                contentContainer.addView(view);
            }
        }
    }
    /**
     * Statuses "3" to "7" count as closed and collapse the progress view to one step; any other
     * value, null included, is not closed, because equalsIgnoreCase is called on the literal.
     */
    private boolean isClosedStatus(String status) {
        return "5".equalsIgnoreCase(status) ||
                "3".equalsIgnoreCase(status) ||
                "7".equalsIgnoreCase(status) ||
                "6".equalsIgnoreCase(status) ||
                "4".equalsIgnoreCase(status);
    }
    /**
     * Summary row at the top of the page; for special products every text and the status colour
     * come from the special getters.
     */
    private void addTradeItem(TradeDetail detail) {
        View view = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.list_item_trade, contentContainer, false);
        ((TextView) view.findViewById(R.id.productName)).setText(isSpecialProduct ? detail.getSpecialProductName() : detail.getProductName());
        ((TextView) view.findViewById(R.id.tradeTime)).setText(isSpecialProduct ? detail.getSpecialTradeTime() : detail.getTradeTime());
        ((TextView) view.findViewById(R.id.tradeStatus)).setText(isSpecialProduct ? detail.getSpecialStatusText() : detail.getStatusText());
        ((TextView) view.findViewById(R.id.tradeAmount)).setText(isSpecialProduct ? detail.getSpecialAmount() : detail.getAmount());
        try {
            ((TextView) view.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor(new StringBuilder().append("#").append(isSpecialProduct ? detail.getSpecialStatusColor() : detail.getStatusColor()).toString()));
        } catch (Exception e) {
            Logger.warn("tradeList", "color is invalid");
        }
        // Trade type picks the icon, action colour and label: "1" purchase, "2" redeem, "3" bonus,
        // "4" others, "5" and "6" the fore_add and fore_minus pair, "7" event. Any other code hits
        // default and keeps the layout's own icon and label.
        switch (detail.getTradeType()){
            case "1":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
                break;
            case "2":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_redeem);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
                break;
            case "3":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_bonus);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_bonus);
                break;
            case "4":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_others);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_grey));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_others);
                break;
            case "5":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_trade_add);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.fore_add);
                break;
            case "6":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_trade_minus);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.fore_minus);
                break;
            case "7":
                ((ImageView) view.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_event);
                ((TextView) view.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) view.findViewById(R.id.tradeAction)).setText(R.string.trade_event);
                break;
            default:
                break;
        }
        contentContainer.addView(view);
    }
    /**
     * Three-step progress view. Step one's description uses the special getter for special
     * products, while steps two and three always use the ordinary ones. Step one's title is
     * replaced only when the detail supplies a non-empty one.
     */
    private void addProgressView(TradeDetail detail) {
        View progressView = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.layout_trade_progress, contentContainer, false);
        ((TextView) progressView.findViewById(R.id.stepOneDesc)).setText(isSpecialProduct ? detail.getSpecialStepOneDesc() : detail.getStepOneDesc());
        ((TextView) progressView.findViewById(R.id.stepTwoDesc)).setText(detail.getStepTwoDesc());
        ((TextView) progressView.findViewById(R.id.stepThreeDesc)).setText(detail.getStepThreeDesc());
        if(StringUtils.isNotEmpty(detail.getStepOneTitle())) {
            ((TextView) progressView.findViewById(R.id.stepOneTitle)).setText(detail.getStepOneTitle());
        }
        // Redemptions ("2") retitle steps two and three with the redeem-amount strings; other
        // types keep the layout's titles.
        if("2".equalsIgnoreCase(detail.getTradeType())) {
            ((TextView) progressView.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) progressView.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }
        // This test runs before the in-progress branches, so a closed status wins over any
        // progress value: progress 3 with status "5" still shows a single completed step, with the
        // lines and steps two and three hidden.
        if(detail.getProgress() == 0|| detail.getProgress() == 2 || isClosedStatus(detail.getStatus())) {
            progressView.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
            progressView.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
            progressView.findViewById(R.id.stepThree).setVisibility(View.GONE);
            progressView.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
            progressView.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
            progressView.findViewById(R.id.stepTwo).setVisibility(View.GONE);
            progressView.findViewById(R.id.lineTwo).setVisibility(View.GONE);
            progressView.findViewById(R.id.lineOne).setVisibility(View.GONE);
            ((ImageView)progressView.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            // Progress 0 replaces step one's description with the failure reason; progress 2 keeps
            // the description and turns the title orange-red.
            if(detail.getProgress() == 0) {
                ((TextView)progressView.findViewById(R.id.stepOneDesc)).setText(detail.getFailReason());
            }
            if(detail.getProgress() == 2) {
                ((TextView)progressView.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            }
        } else if(detail.getProgress() == 1) { //第一步正在处理中
            ((ImageView)progressView.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView)progressView.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView)progressView.findViewById(R.id.stepOneTitle)).setTextSize(15);
            ((TextView) progressView.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            ((TextView) progressView.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
        } else if(detail.getProgress() == 3) { //第二步正在处理中
            ((ImageView)progressView.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView)progressView.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView)progressView.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView)progressView.findViewById(R.id.stepTwoTitle)).setTextSize(15);
            ((TextView) progressView.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
        } else if(detail.getProgress() == 4) { //第三步正在处理中
            ((ImageView)progressView.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView)progressView.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
            ((ImageView)progressView.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
            ((TextView) progressView.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) progressView.findViewById(R.id.stepThreeTitle)).setTextSize(15);
        }
        // For progress 1, 3 and 4 the current step gets the ongoing icon and a 15sp orange-red
        // title, and earlier steps get the completed icon. A progress outside 0 to 4 with an open
        // status matches no branch and keeps the layout's default icons and colours.
        contentContainer.addView(progressView);
    }

    /**
     * Four confirmed figures from the detail, amount, shares, net value and fee, each shown as the
     * string the detail returns.
     */
    private void addSpecificInfo(TradeDetail detail) {
        View specificView = LayoutInflater.from(TradeDetailActivity.this).inflate(R.layout.layout_trade_specific_info, contentContainer, false);
        ((TextView)specificView.findViewById(R.id.confirmedAmountValue)).setText(detail.getConfirmedAmount());
        ((TextView)specificView.findViewById(R.id.confirmedFeneValue)).setText(detail.getConfirmedShares());
        ((TextView)specificView.findViewById(R.id.confirmedNetValue)).setText(detail.getConfirmedNetValue());
        ((TextView) specificView.findViewById(R.id.confirmedFeeValue)).setText(detail.getConfirmedFee());
        contentContainer.addView(specificView);
    }


    /**
     * Shows a loading dialog, then sends one GET whose reply goes to a new TradeDetailCallback
     * holding this activity.
     */
    private void loadTradeDetail() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("accountType",accountType);
        params.put("fundCode", fundCode);
        params.put("txId", txId);
        // Special products also send the id under tradeId, in addition to txId.
        if("2".equalsIgnoreCase(productType)) {
            params.put("tradeId", txId);
        }
        params.put("uid", UserSession.getInstance().getUid());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);

        String url;
        String uid = UserSession.getInstance().getUid();
        // In every template each {$1} becomes the uid and each {$2} the txId. txId is never null
        // here, because onCreate falls back to defaultString.
        if("2".equalsIgnoreCase(productType)) {
            url = ApiUrls.SPECIAL_TRADE_DETAIL_URL.replace("{$1}", uid).replace("{$2}", txId);
        } else if("3".equalsIgnoreCase(productType)) {
            url = ApiUrls.PORTFOLIO_TRADE_DETAIL_URL.replace("{$1}", uid).replace("{$2}", txId);
        } else {
            url = ApiUrls.TRADE_DETAIL_URL.replace("{$1}", uid).replace("{$2}", txId);
        }
        HttpUtil.httpGet(url, params, new TradeDetailCallback(this));
    }

    /**
     * Only looks up the container, so it must run after setContentViewWithTitle has inflated the
     * layout.
     */
    private void initContentView() {
        contentContainer = (LinearLayout)findViewById(R.id.contentView);
    }
}
