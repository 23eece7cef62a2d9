/*
 * Lists the trades of one not-yet-completed portfolio. onCreate takes portfolioId and
 * portfolioName from the data URI and a NotCompletePortfolio from the "notCompletePortfolios"
 * extra. The extra fills in a missing name, and only when the URI gave no id does it supply both
 * the id and its trades. When trades are available, renderTrades draws them at once; otherwise
 * loadTrades fetches them through TradeListCallback. CloseEvent always finishes the screen, and
 * CloseEvent2 does so only for type "1".
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.data.model.NotCompletePortfolio;
import cn.solleza.projectfoundation.model.bean.TradeRecord;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class NotCompletePortfolioDetailActivity extends BaseActivity {
    String portfolioId;
    NotCompletePortfolio notCompletePortfolio;
    List<TradeRecord> trades;
    private String portfolioName;
    private LinearLayout contentContainer;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            this.portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            String name = getIntent().getData().getQueryParameter("portfolioName");
            // An empty name from the URI is ignored, so the extra's name can still be used below.
            if (StringUtils.isNotEmpty(name)) {
                this.portfolioName = name;
            }
        }

        if (getIntent().getExtras() != null) {
            // getSerializableExtra returns null when the key is absent, which leaves every field
            // from the URI as it was.
            this.notCompletePortfolio = (NotCompletePortfolio) getIntent().getSerializableExtra("notCompletePortfolios");
        }

        if (notCompletePortfolio != null) {
            if (StringUtils.isEmpty(portfolioName)) {
                this.portfolioName = notCompletePortfolio.getPortfolioName();
            }

            // An id from the URI takes precedence. In that case trades stays null and is loaded
            // from the server even if the extra carried trades.
            if (StringUtils.isEmpty(portfolioId)) {
                this.trades = notCompletePortfolio.getTrades();
                this.portfolioId = notCompletePortfolio.getPortfolioId();
            }
        }

        // The title is portfolioName, which is null if neither the URI nor the extra supplied one.
        setContentViewWithTitle(R.layout.activity_not_complete_portfolio_detail, R.layout.title_common, portfolioName);
        // Only a null trades list triggers a load. An empty list goes to renderTrades, which shows
        // the action button and returns.
        if (this.trades == null) {
            loadTrades();
        } else {
            renderTrades();
        }

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(CloseEvent closeEvent) {
        finish();
    }

    public void onEvent(CloseEvent2 closeEvent2) {
        if ("1".equalsIgnoreCase(closeEvent2.type)) {
            finish();
        }
    }

    /**
     * This is built in a field initializer, so it exists whenever renderTrades runs.
     */
    private View.OnClickListener actionClickListener = new ActionButtonClickListener(this);

    final void renderTrades() {
        // The container is looked up here rather than in onCreate, so every path that draws trades
        // finds it.
        this.contentContainer = (LinearLayout) this.findViewById(R.id.contentContanier);
        // The button is made visible before the empty check. When trades is empty, the early
        // return skips the listener assignment at the end of this method.
        this.findViewById(R.id.actionButton).setVisibility(View.VISIBLE);
        if (trades == null || trades.isEmpty()) {
            return;
        }

        for (TradeRecord trade : trades) {
            View tradeItem = LayoutInflater.from(this).inflate(R.layout.list_item_trade, contentContainer, false);
            ((TextView) tradeItem.findViewById(R.id.productName)).setText(trade.getProductName());
            ((TextView) tradeItem.findViewById(R.id.tradeTime)).setText(trade.getTradeTime());
            ((TextView) tradeItem.findViewById(R.id.tradeStatus)).setText(trade.getTradeStatus());
            ((TextView) tradeItem.findViewById(R.id.tradeAmount)).setText(trade.getTradeAmount());

            // The status colour is expected as hex without '#'. An invalid or null value is
            // logged, and the status keeps its default colour.
            try {
                ((TextView) tradeItem.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + trade.getStatusColor()));
            } catch (Exception e) {
                Logger.error("tradeList", "color is invalid");
            }
            ((ImageView) tradeItem.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) tradeItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) tradeItem.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
            contentContainer.addView(tradeItem);
        }

        findViewById(R.id.actionButton).setOnClickListener(actionClickListener);
    }


    private void loadTrades() {
        this.loadingDialog = new LoadingDialog(this, R.string.loading, true);
        this.loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // uid and token are sent only when non-empty. portfolioId is always put, even when it is
        // null.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
            params.put("uid", UserSession.getInstance().getUid());
        }

        if (StringUtils.isNotEmpty(UserSession.getInstance().getUserToken())) {
            params.put("token", UserSession.getInstance().getUserToken());
        }

        params.put("portfolioId", this.portfolioId);
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.PORTFOLIO_TRADES, params, new TradeListCallback(this));
    }
}
