/*
 * Shows the outcome of a fund or portfolio trade and lets the user follow up on it. Parameters
 * come from the launching intent's URI query (mode, status, fund type and so on) and from a
 * serialized TransactionResult extra. The mode and status strings then decide the button labels,
 * the progress steps, the grouped failed, processing and successful trade lists, and which dialogs
 * appear. onCreate records a tracking event, builds the views, may post a trade-status request and
 * finally opens the result dialog. A share click stores a PendingActivity through onShared, and
 * onResume consumes it once to post the activity request behind a loading dialog.
 */
package cn.solleza.dmfinance.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import cn.solleza.caijiajia.sharelib.ShareContent;
import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.PendingActivity;
import cn.solleza.projectfoundation.data.model.PortfolioTrade;
import cn.solleza.projectfoundation.data.model.TransactionResult;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.config.ServerConfig;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

/**
 * 交易完成的界面.
 */
public class FinanceTransactionSuccessActivity extends BaseActivity {
    /**
     * 点击左边按钮的回调.
     */
    private View.OnClickListener leftClickListener = new LeftActionClickListener(this);

    /**
     * 点击右边按钮的回调.
     */
    private View.OnClickListener rightClickListener = new RightActionClickListener(this);

    /**
     * Defaults to "1" only when the intent has no URI data. When the URI lacks the parameter,
     * getQueryParameter returns null, so every comparison is written constant-first and a missing
     * value just matches no case.
     */
    String status = "1";
    /**
     * Mode codes used below: "2"/"3" are redeem flows, "4"/"5" are portfolio flows and "0" is the
     * only mode that triggers the status request. Left at "-1" when the intent has no URI data,
     * which matches none of them.
     */
    String mode = "-1";
    String accountType;
    String fundType;
    private String monetaryFund;
    String fundCode;
    String fundName;
    /**
     * 组合id.
     */
    String portfolioId;
    TextView leftAction;
    private TextView rightAction;
    /**
     * Parent that addTradeItem, addProgressView and the grouped trade lists all append into, in
     * that order. It must be looked up before addTradeItem runs.
     */
    LinearLayout infoContainer;
    /**
     * 是否是组合.
     */
    private boolean isPortfolio;


    /**
     * Held so requestActivity can reuse a dialog that is still showing instead of stacking a
     * second one.
     */
    LoadingDialog loadingDialog;
    /**
     * 待处理的活动，onResume 时若 pendingRefresh 为真则重新请求.
     */
    PendingActivity pendingActivity;
    /**
     * Set by ShareClickListener.onShared and cleared by onResume before it requests, so each share
     * triggers exactly one activity request.
     */
    boolean pendingRefresh = false;

    /**
     * 交易结果.
     */
    TransactionResult transactionResult;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithTitle(R.layout.activity_finance_transaction_success,
            R.layout.title_common, R.string.trade_result);
        setBackEnabled(false);
        titleText = false;

        // 先解析来自URL Scheme 中的参数信息
        if (getIntent().getData() != null) {
            // All URI fields are read together and overwrite the field defaults, including with
            // null when a parameter is absent.
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundType = getIntent().getData().getQueryParameter("fundttType");
            mode = getIntent().getData().getQueryParameter("mode");
            monetaryFund = getIntent().getData().getQueryParameter("monetaryFund");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            fundName = getIntent().getData().getQueryParameter("fundName");
            status = getIntent().getData().getQueryParameter("status");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            // Portfolio handling is on only for modes "4" and "5". Without URI data it stays
            // false.
            isPortfolio = "4".equalsIgnoreCase(mode)
                || "5".equalsIgnoreCase(mode);
        }

        // transactionResult is only read when extras exist. The view-building and dialog code
        // below dereference it without a null check.
        if (getIntent().getExtras() != null) {
            transactionResult
                = (TransactionResult) getIntent().getSerializableExtra("transactionResult");

        }

        // Redeem modes win over the fund type. For example, mode "2" with fundType "1" tracks
        // "redeem", not the monetary purchase event. Any other fundType tracks nothing.
        if ("2".equals(mode) || "3".equals(mode)) {
            ActivityTracker.trackEvent("redeem", this);
        } else if ("1".equals(fundType)) {
            ActivityTracker.trackEvent("monetary_fund_purchase", this);
        } else if ("0".equals(fundType)) {
            ActivityTracker.trackEvent("fund_purchase", this);
        }


        // The views are built before the status request and the result dialog. initViews may
        // itself show the notice dialog, so two dialogs can be open at once.
        initViews();
        // The request also needs mode "0" inside requestTradeStatus. Status "1" alone with another
        // mode sends nothing.
        if ("1".equalsIgnoreCase(status)) {
            requestTradeStatus();
        }

        // Returns early when the chosen message list is null or empty, so no dialog appears in
        // that case.
        showResultDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before requesting so a later resume without a new share does not
        // repeat the request.
        if (pendingRefresh && pendingActivity != null) {
            pendingRefresh = false;
            requestActivity(pendingActivity);
        }
    }

    /**
     * 显示交易结果的对话框
     */
    final void showResultDialog() {
        // 没有任何信息，返回
        if (getMessages() == null || getMessages().isEmpty()) {
            return;
        }

        // Touching outside does not close the dialog. Only its buttons do.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setTitleText(R.string.tip);
        final String allMessage;
        String contentMessage = "";
        // Each message is followed by an HTML line break. For example, ["A","B"] becomes
        // "A<br/>B<br/>", and Html.fromHtml renders it as two lines.
        for (String msg : getMessages()) {
            contentMessage += msg + "<br/>";
        }

        // The footer is appended after the messages in grey. With footer "F" the text above
        // becomes "A<br/>B<br/><font color=\"#545454\">F</font>".
        if (StringUtils.isNotEmpty(getFooterMessage())) {
            allMessage = contentMessage + "<font color=\"#545454\">"
                + getFooterMessage() + "</font>";
        } else {
            allMessage = contentMessage;
        }

        // A non-empty redeem tip adds a red paragraph after a blank line and swaps the single
        // acknowledge button for a cancel and a complete-portfolio pair.
        if (StringUtils.isNotEmpty(transactionResult.getRedeemTip())) {
            final String warmTip = allMessage + "<br/><br/><font color=\"#df3a21\">"
                + transactionResult.getRedeemTip() + "</font>";

            dialog.setMessage(Html.fromHtml(warmTip));
            dialog.setNegativeButton(R.string.redeem_cancel, new RedeemCancelClickListener(this, dialog));
            dialog.setPositiveButton(R.string.complete_portfolio, new CompletePortfolioClickListener(this, dialog));
        } else {
            dialog.setMessage(Html.fromHtml(allMessage));
            // Without a redeem tip there is only the acknowledge button, handled by
            // ResultConfirmListener.
            dialog.setPositiveButton(R.string.i_know, new ResultConfirmListener(this, dialog));
        }
        dialog.show();
    }

    /**
     * 添加交易信息.
     */
    private void addTradeItem() {
        // Inflated with attachToRoot false so the layout params come from infoContainer. The view
        // is added explicitly at the end of the method.
        View listItem = LayoutInflater.from(this).inflate(R.layout.list_item_trade, infoContainer, false);
        ((TextView) listItem.findViewById(R.id.productName)).setText(isPortfolio ? transactionResult.getPortfolioName() : transactionResult.getFundName());
        ((TextView) listItem.findViewById(R.id.tradeTime)).setText(transactionResult.getTradeTime());
        ((TextView) listItem.findViewById(R.id.tradeStatus)).setText(isPortfolio ? transactionResult.getPortfolioStatusText() : transactionResult.getStatusText());
        // Amount source: portfolio amount for portfolios, redeemed share for modes "2"/"3",
        // otherwise the plain amount.
        if (isPortfolio) {
            ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(transactionResult.getPortfolioAmount());
        } else {
            // 赎回时展示赎回份额
            if ("3".equalsIgnoreCase(mode) || "2".equalsIgnoreCase(mode)) {
                ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(transactionResult.getRedeemShare());
            } else {
                ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(transactionResult.getAmount());
            }
        }
        // The server colour is given without "#", so it is prefixed here. Color.parseColor throws
        // on a malformed value and on a null value ("#null"). The error is logged and the layout's
        // default colour stays.
        try {
            ((TextView) listItem.findViewById(R.id.tradeStatus))
                .setTextColor(Color.parseColor("#" + (isPortfolio ? transactionResult.getPortfolioStatusColor() : transactionResult.getStatusColor())));
        } catch (Exception e) {
            Logger.error("tradeList", "color is invalid");
        }
        // Mode "5" is grouped with the single-fund redeem modes for the icon, the blue colour and
        // the redeem label. Every other mode gets the purchase styling.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode)
            || "5".equalsIgnoreCase(mode)) {
            listItem.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_redeem);
            ((TextView) listItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) listItem.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
        } else {
            listItem.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) listItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) listItem.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
        }
        // Added before any progress view or trade group, so the main trade row is always first in
        // the container.
        infoContainer.addView(listItem);
    }

    /**
     * 添加交易的进度布局.
     */
    private void addProgressView() {
        // The step descriptions are filled first. Branches below may hide steps or replace texts
        // according to progress or status.
        View progress = LayoutInflater.from(this).inflate(R.layout.layout_trade_progress, infoContainer, false);
        ((TextView) progress.findViewById(R.id.stepOneDesc)).setText(isPortfolio ? transactionResult.getPortfolioStepOneDesc() : transactionResult.getStepOneDesc());
        ((TextView) progress.findViewById(R.id.stepTwoDesc)).setText(transactionResult.getStepTwoDesc());
        ((TextView) progress.findViewById(R.id.stepThreeDesc)).setText(transactionResult.getStepThreeDesc());
        // The layout's default title for step one is kept when the server sends an empty title.
        if (StringUtils.isNotEmpty(transactionResult.getStepOneTitle())) {
            ((TextView) progress.findViewById(R.id.stepOneTitle)).setText(transactionResult.getStepOneTitle());
        }

        // Redeem modes rename steps two and three. The progress styling below is independent of
        // this.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode)) {
            ((TextView) progress.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) progress.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }

        // This branch is reached only for mode "4" in practice, because shouldShowProgress
        // excludes mode "5". It is driven by the numeric portfolio progress, not by status.
        if (isPortfolio) {
            // Progress 0 or 2 collapses the view to a single completed step one: the other steps
            // and both connecting lines are hidden.
            if (transactionResult.getPortfolioProgress() == 0
                || transactionResult.getPortfolioProgress() == 2) {
                progress.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                progress.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                progress.findViewById(R.id.stepThree).setVisibility(View.GONE);

                progress.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                progress.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                progress.findViewById(R.id.stepTwo).setVisibility(View.GONE);
                progress.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                progress.findViewById(R.id.lineOne).setVisibility(View.GONE);
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                // For progress 0 the step-one description shows the fail reason. For progress 2 it
                // keeps the portfolio step-one text. Progress values other than 0 to 4 leave the
                // layout's default styling.
                if (transactionResult.getPortfolioProgress() == 0) {
                    ((TextView) progress.findViewById(R.id.stepOneDesc)).setText(transactionResult.getFailReason());
                }
            } else if (transactionResult.getPortfolioProgress() == 1) {
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progress.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progress.findViewById(R.id.stepOneTitle)).setTextSize(15);
                ((TextView) progress.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getPortfolioProgress() == 3) {
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progress.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progress.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progress.findViewById(R.id.stepTwoTitle)).setTextSize(15);
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getPortfolioProgress() == 4) {
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progress.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progress.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextSize(15);
            }
        } else {
            // For a single fund, mode "3" marks steps one and two completed and step three
            // ongoing. Every other mode marks step one ongoing and greys the later titles.
            if ("3".equalsIgnoreCase(mode)) {
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progress.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progress.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextSize(15);

            } else {
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progress.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progress.findViewById(R.id.stepOneTitle)).setTextSize(15);
                ((TextView) progress.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) progress.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));

            }

            // Status "2" collapses the view to one completed step just like portfolio progress 0.
            // Here the fail reason replaces the step-one title rather than its description.
            if ("2".equalsIgnoreCase(status)) {
                progress.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                progress.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                progress.findViewById(R.id.stepThree).setVisibility(View.GONE);

                progress.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                progress.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                progress.findViewById(R.id.stepTwo).setVisibility(View.GONE);
                progress.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                progress.findViewById(R.id.lineOne).setVisibility(View.GONE);
                ((ImageView) progress.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((TextView) progress.findViewById(R.id.stepOneTitle)).setText(transactionResult.getFailReason());
            }
        }

        infoContainer.addView(progress);
    }

    /**
     * Redeem colour for portfolio redeems (mode "5"), purchase colour otherwise. The caller adds
     * the "#" prefix.
     */
    private String getStatusColor(PortfolioTrade subscription) {
        return "5".equalsIgnoreCase(mode) ? subscription.getRedeemStatusColor() : subscription.getStatusColor();
    }

    /**
     * Only mode "4" uses the portfolio message list. Mode "5" falls back to the single-fund
     * messages, and getFooterMessage follows the same rule.
     */
    private List<String> getMessages() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getPortfolioMessages() : transactionResult.getMessages();
    }

    private String getFooterMessage() {
        return "4".equalsIgnoreCase(mode) ? transactionResult.getPortfolioFooterMessage() : transactionResult.getFooterMessage();
    }

    /**
     * False for mode "5". For mode "4" it is true only with status "1" or "3". It is true for
     * every other mode. For example, mode "4" with status "2" hides the progress view.
     */
    private boolean shouldShowProgress() {
        return !"5".equalsIgnoreCase(mode)
            && (!"4".equalsIgnoreCase(mode)
            || "1".equalsIgnoreCase(status)
            || "3".equalsIgnoreCase(status));
    }

    /**
     * This getter and the ones below choose the redeem or purchase variant by mode "5" alone. Any
     * other mode, including non-portfolio ones, reads the purchase lists.
     */
    private List<PortfolioTrade> getFailedTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getFailedRedeems() : transactionResult.getFailedPurchases();
    }

    private List<PortfolioTrade> getSuccessTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getSuccessRedeems() : transactionResult.getSuccessPurchases();
    }

    private List<PortfolioTrade> getProcessingTrades() {
        return "5".equalsIgnoreCase(mode) ? transactionResult.getProcessingRedeems() : transactionResult.getProcessingPurchases();
    }

    private int getTradeIconRes() {
        return "5".equalsIgnoreCase(mode) ? R.drawable.ic_redeem : R.drawable.ic_purchase;
    }

    /**
     * The resource strings contain a "$" placeholder that initViews replaces with the group's item
     * count.
     */
    private int getSuccessTitleRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_success : R.string.some_fund_purchased_success;
    }

    private int getFailTitleRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.some_fund_redeem_fail : R.string.some_fund_purchased_fail;
    }

    private int getActionColorRes() {
        return "5".equalsIgnoreCase(mode) ? R.color.app_blue : R.color.app_orange_red;
    }

    private int getActionTextRes() {
        return "5".equalsIgnoreCase(mode) ? R.string.trade_redeem : R.string.trade_purchase;
    }


    /**
     * 初始化页面，如果 status 为2，则需要显示不同的页面.
     */
    private void initViews() {
        // Both listeners are field-initialised, so they exist before this point. Each button gets
        // its listener before the mode-specific styling.
        leftAction = (TextView) findViewById(R.id.actionLeft);
        leftAction.setOnClickListener(leftClickListener);
        rightAction = (TextView) findViewById(R.id.actionRight);
        rightAction.setOnClickListener(rightClickListener);

        // With portfolio purchase status "1", "3", "4" or "5", only the left button remains,
        // styled red. With status "2" the right button becomes complete-portfolio. Other statuses
        // leave the defaults.
        if ("4".equals(mode)) {
            if ("1".equals(status) || "3".equals(status) || "4".equals(status) || "5".equals(status)) {
                leftAction.setTextColor(getResources().getColorStateList(R.color.white_bg));
                leftAction.setBackgroundResource(R.color.app_red);
                rightAction.setVisibility(View.GONE);
            } else if ("2".equals(status)) {
                rightAction.setText(R.string.complete_portfolio);
            }
        } else if ("5".equals(mode)) {
            // A portfolio redeem always shows only the red left button, whatever the status.
            leftAction.setTextColor(getResources().getColorStateList(R.color.white_bg));
            leftAction.setBackgroundResource(R.color.app_red);
            rightAction.setVisibility(View.GONE);
        }

        infoContainer = (LinearLayout) findViewById(R.id.transactionInfoLayout);
        // 赎回时替换右侧按钮文案
        if ("2".equals(mode) || "3".equals(mode)) {
            // This runs after the mode "4"/"5" branch, and it relabels the right button only for
            // the single-fund redeem modes.
            rightAction.setText(R.string.continue_redeem);
        }

        // infoContainer must already be set from the lookup above, because addTradeItem inflates
        // into it and appends to it.
        addTradeItem();

        // The progress view, when shown, sits directly under the main trade row and above the
        // grouped lists.
        if (shouldShowProgress()) {
            addProgressView();
        }

        // The groups are added in a fixed order: failed, processing, then successful. A null or
        // empty list adds no group. Each getter re-reads transactionResult on every call.
        if (getFailedTrades() != null && !getFailedTrades().isEmpty()) {
            View trade = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            // The count replaces "$" in the title. With three failed trades, every "$" in the
            // string becomes "3".
            String title = getString(getFailTitleRes()).replace("$", getFailedTrades().size() + "");
            ((TextView) trade.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout tradeList = (LinearLayout) trade.findViewById(R.id.detailContainer);
            // Each trade gets its own row inflated into the group's detail container rather than
            // into infoContainer.
            for (final PortfolioTrade subscription : getFailedTrades()) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.list_item_trade, tradeList, false);
                ((TextView) listItem.findViewById(R.id.productName)).setText(subscription.getProductName());
                ((TextView) listItem.findViewById(R.id.tradeTime)).setText(subscription.getTradeTime());
                ((TextView) listItem.findViewById(R.id.tradeStatus)).setText(subscription.getStatusText());
                ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(subscription.getAmount());
                try {
                    ((TextView) listItem.findViewById(R.id.tradeStatus))
                        .setTextColor(Color.parseColor("#" + getStatusColor(subscription)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                // Failed rows always use the fail icon and a grey "fail" label, whatever the mode,
                // unlike the processing and successful rows, which follow the mode-based icon and
                // action helpers.
                listItem.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_fund_fail);
                ((TextView) listItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) listItem.findViewById(R.id.tradeAction)).setText(R.string.fail);
                // Every row in all three groups is given a SuccessTradeClickListener bound to its
                // own trade.
                listItem.setOnClickListener(new SuccessTradeClickListener(this, subscription));
                tradeList.addView(listItem);
            }
            infoContainer.addView(trade);
        }

        // The processing group uses one fixed title resource for both purchases and redeems,
        // unlike the failed and successful groups.
        if (getProcessingTrades() != null && !getProcessingTrades().isEmpty()) {
            View trade = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            String title = getString(R.string.some_fund_processing)
                .replace("$", getProcessingTrades().size() + "");
            ((TextView) trade.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout tradeList = (LinearLayout) trade.findViewById(R.id.detailContainer);
            for (final PortfolioTrade subscription : getProcessingTrades()) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.list_item_trade, tradeList, false);
                ((TextView) listItem.findViewById(R.id.productName)).setText(subscription.getProductName());
                ((TextView) listItem.findViewById(R.id.tradeTime)).setText(subscription.getTradeTime());
                ((TextView) listItem.findViewById(R.id.tradeStatus)).setText(subscription.getStatusText());
                ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(subscription.getAmount());
                try {
                    ((TextView) listItem.findViewById(R.id.tradeStatus))
                        .setTextColor(Color.parseColor("#" + getStatusColor(subscription)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                listItem.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTradeIconRes());
                ((TextView) listItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                ((TextView) listItem.findViewById(R.id.tradeAction)).setText(getActionTextRes());
                listItem.setOnClickListener(new SuccessTradeClickListener(this, subscription));
                tradeList.addView(listItem);
            }
            infoContainer.addView(trade);
        }

        // Successful trades are added last, so they appear at the bottom of the container.
        if (getSuccessTrades() != null && !getSuccessTrades().isEmpty()) {
            View trade = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, infoContainer, false);
            String title = getString(getSuccessTitleRes())
                .replace("$", getSuccessTrades().size() + "");
            ((TextView) trade.findViewById(R.id.groupTitle)).setText(title);
            LinearLayout tradeList = (LinearLayout) trade.findViewById(R.id.detailContainer);
            for (final PortfolioTrade subscription : getSuccessTrades()) {
                View listItem = LayoutInflater.from(this).inflate(R.layout.list_item_trade, tradeList, false);
                ((TextView) listItem.findViewById(R.id.productName)).setText(subscription.getProductName());
                ((TextView) listItem.findViewById(R.id.tradeTime)).setText(subscription.getTradeTime());
                ((TextView) listItem.findViewById(R.id.tradeStatus)).setText(subscription.getStatusText());
                ((TextView) listItem.findViewById(R.id.tradeAmount)).setText(subscription.getAmount());
                try {
                    ((TextView) listItem.findViewById(R.id.tradeStatus))
                        .setTextColor(Color.parseColor("#" + getStatusColor(subscription)));
                } catch (Exception e) {
                    Logger.error("tradeList", "color is invalid");
                }
                listItem.findViewById(R.id.tradeTypeImage).setBackgroundResource(getTradeIconRes());
                ((TextView) listItem.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                ((TextView) listItem.findViewById(R.id.tradeAction)).setText(getActionTextRes());
                listItem.setOnClickListener(new SuccessTradeClickListener(this, subscription));
                tradeList.addView(listItem);
            }
            infoContainer.addView(trade);
        }

        // Only single-fund purchase mode "0" with a notice flag of 1 shows this notice. It cannot
        // be dismissed by back or an outside touch, only by its button.
        if ("0".equalsIgnoreCase(mode) && transactionResult.getNoticeFlag() == 1) {
            ConfirmDialog dialog = new ConfirmDialog(this);
            dialog.setCancelable(false);
            dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
            dialog.setMessage(transactionResult.getNoticeMessage())
                .setPositiveButton(R.string.i_know, new ResultConfirmListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * 请求交易的结果.
     */
    private void requestTradeStatus() {
        // Other modes send nothing, so the page shows only the data passed in the intent.
        if ("0".equalsIgnoreCase(mode)) {

            Map<String, String> params = new HashMap<>();
            params.put("token", UserSession.getInstance().getUserToken());
            params.put("uid", UserSession.getInstance().getUid());
            // The common request parameters are merged into the same map, so they end up in the
            // JSON body alongside token and uid.
            ApiUrlBuilder.addCommonParams(FinanceTransactionSuccessActivity.this, params);

            // The map is sent as a JSON string body. The response is handled asynchronously by
            // TradeStatusCallback.
            HttpUtil.httpPost(ApiUrls.TRADE_STATUS, new JSONObject(params).toString(), new TradeStatusCallback(this));
        }
    }


    /**
     * 处理活动的分享事件.
     */
    class ShareClickListener implements View.OnClickListener {
        private PendingActivity activity;

        /**
         * Keeps the activity whose share info builds the share content and which onShared later
         * hands to the outer screen.
         */
        public ShareClickListener(final PendingActivity activity) {
            this.activity = activity;
        }

        /** The share went through: the activity's reward is requested when this screen shows again. */
        void onShared() {
            // Writes the outer screen's fields, and the request itself is deferred to onResume.
            pendingActivity = activity;
            pendingRefresh = true;
        }

        @Override
        public void onClick(final View v) {
            // Any exception while building or starting the share is caught here and ends the click
            // without further action.
            try {
                ShareContent shareContent = new ShareContent();
                shareContent.title = activity.getShareInfo().getTitle();
                shareContent.content = activity.getShareInfo().getContent();
                Map<String, String> params = new HashMap();
                // uid is added only when it is non-empty, while cjjId is always added, as an empty
                // string when unavailable.
                if (StringUtils.isNotEmpty(UserSession.getInstance().getUid())) {
                    params.put("uid", UserSession.getInstance().getUid());
                }
                // An empty string is used instead of null so the parameter is still added.
                String cjjId = DeviceIdProvider.getCjjId(FinanceTransactionSuccessActivity.this);
                if (StringUtils.isEmpty(cjjId)) {
                    cjjId = "";
                }
                params.put("cjjId", cjjId);
                // The uid and cjjId params are appended to the share URL from the activity's share
                // info.
                shareContent.url = ApiUrlBuilder.appendParams(activity.getShareInfo().getUrl(), params);
                shareContent.imageUrl = activity.getShareInfo().getImageUrl();

                // The share result goes to ShareResultListener, which receives this listener so it
                // can reach onShared.
                ShareManager.share(
                    FinanceTransactionSuccessActivity.this,
                    true,
                    shareContent,
                    new ShareResultListener(this),
                    activity.getShareChannels());
            } catch (Exception e) {
            }
        }
    }

    /**
     * 请求待处理的活动.
     */
    private void requestActivity(PendingActivity activity) {
        // A new loading dialog is created only when none exists or the previous one is no longer
        // showing.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new LoadingDialog(this, R.string.loading, false);
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("activityCode", activity.getActivityCode());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        // The path comes from the activity's share info and is joined to the configured base URL
        // before buildUrl processes it.
        String url = ServerConfig.getInstance().baseUrl + activity.getShareInfo().getRequestPath();
        url = ApiUrlBuilder.buildUrl(FinanceTransactionSuccessActivity.this, url);
        // activityCode, uid and token travel as a JSON body. ActivityRequestCallback handles the
        // response.
        HttpUtil.httpPost(url, new JSONObject(params).toString(),
            new ActivityRequestCallback(this));
    }

}
