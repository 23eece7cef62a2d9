/*
 * Shows the result screen for a failed or partly failed fund or portfolio trade. onCreate reads a
 * serialized TransactionResult from the intent extras, and reads mode, fund type, portfolio id and
 * account type from the query parameters of the intent's data URI. It then records a tracking
 * event, builds the screen in setupViews and opens a message dialog in showFailDialog. The mode
 * string is shared by every builder and by small helper getters, and it chooses between portfolio,
 * purchase and redeem variants of lists, texts, icons and colors. It must therefore be set before
 * setupViews and showFailDialog run.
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

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.data.model.PortfolioTrade;
import cn.solleza.projectfoundation.data.model.TransactionResult;
import cn.solleza.projectfoundation.ui.BaseActivity;

/**
 * Activity that builds its whole content once, in onCreate, from the intent, and hands button
 * presses to separate listener classes that receive this activity.
 */
public class FinanceTransactionFailActivity extends BaseActivity {

    /**
     * Filled in onCreate from the "transactionResult" serializable extra, and only when the intent
     * carries extras; every view builder and the dialog read their data from it.
     */
    private TransactionResult transactionResult;

    /**
     * The default "-1" matches none of the values "2" to "5" checked below, so an intent without a
     * data URI gets the purchase, non-portfolio branches everywhere.
     */
    String mode = "-1";
    private String fundType;
    private TextView rightAction;
    private TextView leftAction;
    private LinearLayout transactionInfoLayout;
    String portfolioId;
    String accountType;
    /**
     * True only when mode equals "4", ignoring case; it switches the summary row and the progress
     * block to the portfolio fields of the result.
     */
    private boolean portfolioMode;

    /**
     * Created during field initialization, before onCreate, and bound to this activity so they can
     * act on it when clicked.
     */
    private View.OnClickListener rightClickListener = new RightActionClickListener(this);
    private View.OnClickListener leftClickListener = new LeftActionClickListener(this);

    /**
     * Returns a hex color string without the leading '#', which callers prepend; mode "5" takes
     * the redeem status color, any other mode the general one.
     */
    private String getTradeColor(PortfolioTrade trade) {
        if ("5".equalsIgnoreCase(mode)) {
            return trade.getRedeemStatusColor();
        } else {
            return trade.getStatusColor();
        }
    }

    private void setupViews() {
        rightAction = (TextView) findViewById(R.id.actionRight);
        leftAction = (TextView) findViewById(R.id.actionLeft);
        // The left button is shown only for a non-empty portfolioId that does not end in
        // "default", ignoring case; for example "abc_DEFAULT" leaves it at its layout visibility
        // with no listener.
        if (StringUtils.isNotEmpty(portfolioId) && !StringUtils.endsWithIgnoreCase(portfolioId, "default")) {
            leftAction.setVisibility(View.VISIBLE);
            leftAction.setOnClickListener(leftClickListener);
            rightAction.setText(R.string.complete_portfolio);
            // Modes "2" and "3" replace the complete_portfolio text with continue_redeem, and only
            // inside the portfolioId branch.
            if ("2".equals(mode) || "3".equals(mode)) {
                rightAction.setText(R.string.continue_redeem);
            }
        }
        // The right button gets its listener in every case, whatever its text.
        rightAction.setOnClickListener(rightClickListener);

        // Must be looked up before addTransactionInfo and addProgressSteps, which inflate against
        // this container and add their views to it in call order.
        transactionInfoLayout = (LinearLayout) findViewById(R.id.transactionInfoLayout);

        addTransactionInfo();

        // This check reads the purchase lists directly, not the mode-dependent getters, so in any
        // mode a non-empty failed or processing purchase list suppresses the progress block.
        if ((transactionResult.getFailedPurchases() != null && !transactionResult.getFailedPurchases().isEmpty()) || (transactionResult.getProcessingPurchases() != null && !transactionResult.getProcessingPurchases().isEmpty())) {
            //Do not add progress steps if fail/processing info list is not empty.
        } else {
            addProgressSteps();
        }

        // An exception inside this block stops any further groups from being added, while groups
        // already added stay on screen.
        try {
            // Trade groups are built only for modes "4" and "5"; they are appended in the order
            // failed, processing, successful, each only when its list is non-null and non-empty.
            if ("4".equals(mode) || "5".equals(mode)) {
                if (getFailedTrades() != null && !getFailedTrades().isEmpty()) {
                    View failTrades = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, transactionInfoLayout, false);
                    // Every "$" in the title string is replaced by the list size; for example,
                    // three failed trades turn a "$" in the template into "3".
                    String title = getString(getFailTitleRes()).replace("$", "" + getFailedTrades().size());
                    ((TextView) failTrades.findViewById(R.id.groupTitle)).setText(title);
                    LinearLayout detailContainer = (LinearLayout) failTrades.findViewById(R.id.detailContainer);
                    for (final PortfolioTrade trade : getFailedTrades()) {
                        View tradeView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainer, false);
                        ((TextView) tradeView.findViewById(R.id.productName)).setText(trade.getProductName());
                        ((TextView) tradeView.findViewById(R.id.tradeTime)).setText(trade.getTradeTime());
                        ((TextView) tradeView.findViewById(R.id.tradeStatus)).setText(trade.getStatusText());
                        ((TextView) tradeView.findViewById(R.id.tradeAmount)).setText(trade.getAmount());
                        // A color that Color.parseColor rejects is logged and the status keeps its
                        // layout color, so one bad row does not stop the loop.
                        try {
                            ((TextView) tradeView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + getTradeColor(trade)));
                        } catch (Exception e) {
                            Logger.error("tradeList", "color is invalid");
                        }
                        // Failed rows always use the fail icon and a grey "fail" label, whatever
                        // the mode; the other two groups take their icon, color and label from the
                        // mode helpers.
                        tradeView.findViewById(R.id.tradeTypeImage).setBackgroundResource(R.drawable.ic_fund_fail);
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_light_grey));
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setText(R.string.fail);
                        // Each row, failed ones included, gets a SuccessTradeClickListener bound
                        // to its own trade.
                        tradeView.setOnClickListener(new SuccessTradeClickListener(this, trade));
                        detailContainer.addView(tradeView);

                    }
                    // The group is attached to the screen only after all its rows are in its
                    // detail container.
                    transactionInfoLayout.addView(failTrades);
                }
                // Processing rows look like successful ones; only the group title, taken from
                // some_fund_processing with the same "$" count substitution, differs.
                if (getProcessingTrades() != null && !getProcessingTrades().isEmpty()) {
                    View processingTrades = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, transactionInfoLayout, false);
                    ((TextView) processingTrades.findViewById(R.id.groupTitle)).setText(getString(R.string.some_fund_processing).replace("$", "" + getProcessingTrades().size()));
                    LinearLayout detailContainer = (LinearLayout) processingTrades.findViewById(R.id.detailContainer);
                    for (final PortfolioTrade trade : getProcessingTrades()) {
                        View tradeView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainer, false);
                        ((TextView) tradeView.findViewById(R.id.productName)).setText(trade.getProductName());
                        ((TextView) tradeView.findViewById(R.id.tradeTime)).setText(trade.getTradeTime());
                        ((TextView) tradeView.findViewById(R.id.tradeStatus)).setText(trade.getStatusText());
                        ((TextView) tradeView.findViewById(R.id.tradeAmount)).setText(trade.getAmount());
                        try {
                            ((TextView) tradeView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + getTradeColor(trade)));
                        } catch (Exception e) {
                            Logger.error("tradeList", "color is invalid");
                        }
                        tradeView.findViewById(R.id.tradeTypeImage).setBackgroundResource(getIconRes());
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setText(getActionTextRes());
                        tradeView.setOnClickListener(new SuccessTradeClickListener(this, trade));
                        detailContainer.addView(tradeView);

                    }
                    transactionInfoLayout.addView(processingTrades);
                }
                // The title resource depends on the mode: the redeem variant for "5", the purchase
                // variant otherwise.
                if (getSuccessTrades() != null && !getSuccessTrades().isEmpty()) {
                    View successTrades = LayoutInflater.from(this).inflate(R.layout.layout_portfolio_buy_detail, transactionInfoLayout, false);
                    String title = getString(getSuccessTitleRes()).replace("$", "" + getSuccessTrades().size());
                    ((TextView) successTrades.findViewById(R.id.groupTitle)).setText(title);
                    LinearLayout detailContainer = (LinearLayout) successTrades.findViewById(R.id.detailContainer);
                    for (final PortfolioTrade trade : getSuccessTrades()) {
                        View tradeView = LayoutInflater.from(this).inflate(R.layout.list_item_trade, detailContainer, false);
                        ((TextView) tradeView.findViewById(R.id.productName)).setText(trade.getProductName());
                        ((TextView) tradeView.findViewById(R.id.tradeTime)).setText(trade.getTradeTime());
                        ((TextView) tradeView.findViewById(R.id.tradeStatus)).setText(trade.getStatusText());
                        ((TextView) tradeView.findViewById(R.id.tradeAmount)).setText(trade.getAmount());
                        try {
                            ((TextView) tradeView.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + getTradeColor(trade)));
                        } catch (Exception e) {
                            Logger.error("tradeList", "color is invalid");
                        }
                        tradeView.findViewById(R.id.tradeTypeImage).setBackgroundResource(getIconRes());
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(getActionColorRes()));
                        ((TextView) tradeView.findViewById(R.id.tradeAction)).setText(getActionTextRes());
                        tradeView.setOnClickListener(new SuccessTradeClickListener(this, trade));
                        detailContainer.addView(tradeView);
                    }
                    transactionInfoLayout.addView(successTrades);
                }
            }
        } catch (Exception ignore) {
        }

    }


    /**
     * Builds the single summary row at the top, reusing the trade list item layout; portfolioMode
     * picks portfolio name, status text, amount and status color instead of the fund values.
     */
    private void addTransactionInfo() {
        View transactionInfo = LayoutInflater.from(this).inflate(R.layout.list_item_trade, transactionInfoLayout, false);
        ((TextView) transactionInfo.findViewById(R.id.productName)).setText(portfolioMode ? transactionResult.getPortfolioName() : transactionResult.getFundName());
        ((TextView) transactionInfo.findViewById(R.id.tradeTime)).setText(transactionResult.getTradeTime());
        ((TextView) transactionInfo.findViewById(R.id.tradeStatus)).setText(portfolioMode ? transactionResult.getPortfolioStatusText() : transactionResult.getStatusText());
        if (portfolioMode) {
            ((TextView) transactionInfo.findViewById(R.id.tradeAmount)).setText(transactionResult.getPortfolioAmount());
        } else {
            // Outside portfolio mode, modes "2" and "3" show the redeemed share in the amount
            // field instead of the amount.
            if ("3".equalsIgnoreCase(mode) || "2".equalsIgnoreCase(mode)) {
                ((TextView) transactionInfo.findViewById(R.id.tradeAmount)).setText(transactionResult.getRedeemShare());
            } else {
                ((TextView) transactionInfo.findViewById(R.id.tradeAmount)).setText(transactionResult.getAmount());
            }
        }
        // Same color handling as the trade rows: the '#' is prepended to the hex value and a parse
        // failure is only logged.
        try {
            ((TextView) transactionInfo.findViewById(R.id.tradeStatus)).setTextColor(Color.parseColor("#" + (portfolioMode ? transactionResult.getPortfolioStatusColor() : transactionResult.getStatusColor())));
        } catch (Exception e) {
            Logger.error("tradeList", "color is invalid");
        }
        // Modes "2", "3" and "5" get the redeem icon with a blue label; every other mode, "4" and
        // the "-1" default included, gets the purchase icon with an orange-red label.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode) || "5".equalsIgnoreCase(mode)) {
            ((ImageView) transactionInfo.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_redeem);
            ((TextView) transactionInfo.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_blue));
            ((TextView) transactionInfo.findViewById(R.id.tradeAction)).setText(R.string.trade_redeem);
        } else {
            ((ImageView) transactionInfo.findViewById(R.id.tradeTypeImage)).setBackgroundResource(R.drawable.ic_purchase);
            ((TextView) transactionInfo.findViewById(R.id.tradeAction)).setTextColor(getResources().getColor(R.color.app_orange_red));
            ((TextView) transactionInfo.findViewById(R.id.tradeAction)).setText(R.string.trade_purchase);
        }

        // Added first, so the summary row sits above the progress block and the trade groups.
        transactionInfoLayout.addView(transactionInfo);
    }

    /**
     * Fills a three-step progress layout, then either keeps all steps with one highlighted, or
     * hides steps two and three and their connecting lines so only step one remains.
     */
    private void addProgressSteps() {
        View progressSteps = LayoutInflater.from(this).inflate(R.layout.layout_trade_progress, transactionInfoLayout, false);
        ((TextView) progressSteps.findViewById(R.id.stepOneDesc)).setText(portfolioMode ? transactionResult.getPortfolioStepOneDesc() : transactionResult.getStepOneDesc());
        ((TextView) progressSteps.findViewById(R.id.stepTwoDesc)).setText(transactionResult.getStepTwoDesc());
        ((TextView) progressSteps.findViewById(R.id.stepThreeDesc)).setText(transactionResult.getStepThreeDesc());

        // isNotEmpty is false for null and "", and both fall back to the trade_fail title.
        if (StringUtils.isNotEmpty(transactionResult.getStepOneTitle())) {
            ((TextView) progressSteps.findViewById(R.id.stepOneTitle)).setText(transactionResult.getStepOneTitle());
        } else {
            ((TextView) progressSteps.findViewById(R.id.stepOneTitle)).setText(R.string.trade_fail);
        }

        // Modes "2" and "3" use redeem wording for the titles of steps two and three; other modes
        // keep the layout's titles.
        if ("2".equalsIgnoreCase(mode) || "3".equalsIgnoreCase(mode)) {
            ((TextView) progressSteps.findViewById(R.id.stepTwoTitle)).setText(R.string.redeem_amount_confirmed);
            ((TextView) progressSteps.findViewById(R.id.stepThreeTitle)).setText(R.string.redeem_amount_got);
        }

        //For portfolio purchase only
        if (portfolioMode) {
            // Portfolio progress 0 or 2 collapses the block to one completed step; only 0 also
            // replaces the step one text with the fail reason, so 2 keeps the portfolio step one
            // description.
            if ((transactionResult.getPortfolioProgress() == 0) || (transactionResult.getPortfolioProgress() == 2)) {
                progressSteps.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
                progressSteps.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
                progressSteps.findViewById(R.id.stepThree).setVisibility(View.GONE);

                progressSteps.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
                progressSteps.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
                progressSteps.findViewById(R.id.stepTwo).setVisibility(View.GONE);

                progressSteps.findViewById(R.id.lineTwo).setVisibility(View.GONE);
                progressSteps.findViewById(R.id.lineOne).setVisibility(View.GONE);

                ((ImageView) progressSteps.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                // Values 1, 3 and 4 mark step one, two or three as ongoing in orange-red at size
                // 15, with later titles greyed; any other value leaves the layout's default look.
                if (transactionResult.getPortfolioProgress() == 0) {
                    ((TextView) progressSteps.findViewById(R.id.stepOneDesc)).setText(transactionResult.getFailReason());
                }
            } else if (transactionResult.getPortfolioProgress() == 1) {
                ((ImageView) progressSteps.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progressSteps.findViewById(R.id.stepOneTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progressSteps.findViewById(R.id.stepOneTitle)).setTextSize(15);
                ((TextView) progressSteps.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
                ((TextView) progressSteps.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getPortfolioProgress() == 3) {
                ((ImageView) progressSteps.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progressSteps.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_ongoig);
                ((TextView) progressSteps.findViewById(R.id.stepTwoTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progressSteps.findViewById(R.id.stepTwoTitle)).setTextSize(15);

                ((TextView) progressSteps.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_light_grey));
            } else if (transactionResult.getPortfolioProgress() == 4) {
                ((ImageView) progressSteps.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progressSteps.findViewById(R.id.stepTwo)).setBackgroundResource(R.drawable.ic_progress_completed);
                ((ImageView) progressSteps.findViewById(R.id.stepThree)).setBackgroundResource(R.drawable.ic_progress_ongoig);

                ((TextView) progressSteps.findViewById(R.id.stepThreeTitle)).setTextColor(getResources().getColor(R.color.app_orange_red));
                ((TextView) progressSteps.findViewById(R.id.stepThreeTitle)).setTextSize(15);
            }
        }
        //For all other trades
        else {
            ((TextView) progressSteps.findViewById(R.id.stepOneDesc)).setText(transactionResult.getFailReason());

            // Every non-portfolio trade gets the collapsed single-step view, with the fail reason
            // as its description.
            progressSteps.findViewById(R.id.stepThreeDesc).setVisibility(View.GONE);
            progressSteps.findViewById(R.id.stepThreeTitle).setVisibility(View.GONE);
            progressSteps.findViewById(R.id.stepThree).setVisibility(View.GONE);

            progressSteps.findViewById(R.id.stepTwoDesc).setVisibility(View.GONE);
            progressSteps.findViewById(R.id.stepTwoTitle).setVisibility(View.GONE);
            progressSteps.findViewById(R.id.stepTwo).setVisibility(View.GONE);

            progressSteps.findViewById(R.id.lineTwo).setVisibility(View.GONE);
            progressSteps.findViewById(R.id.lineOne).setVisibility(View.GONE);

            ((ImageView) progressSteps.findViewById(R.id.stepOne)).setBackgroundResource(R.drawable.ic_progress_completed);
        }

        // Added after the summary row, so it appears before any trade groups that setupViews
        // appends later.
        transactionInfoLayout.addView(progressSteps);
    }

    /**
     * Shows nothing when the mode-dependent message list is null or empty; otherwise builds one
     * HTML message and chooses the buttons by whether a redeem tip exists.
     */
    private void showFailDialog() {
        if (getMessages() == null || getMessages().isEmpty()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this);
        // Touching outside does not dismiss the dialog, so it closes only through one of its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
        dialog.setTitleText(R.string.tip);
        {
            // Each message is followed by a line break; for example, messages "A" and "B" with
            // footer "F" give "A<br/>B<br/><font color=\"#545454\">F</font>".
            String content = "";
            for (String message : getMessages()) {
                content += message + "<br/>";
            }
            // The presence check and the appended text both use the mode-dependent extra message.
            if (StringUtils.isNotEmpty(getExtraMessage())) {
                content += "<font color=\"#545454\">";
                content += getExtraMessage();
                content += "</font>";
            }
            // A redeem tip is appended after two line breaks in its own red font tag.
            if (StringUtils.isNotEmpty(transactionResult.getRedeemTip())) {
                content += "<br/><br/>";
                content += "<font color=\"#df3a21\">";
                content += transactionResult.getRedeemTip();
                content += "</font>";
            }

            // Html.fromHtml turns the tags into styled text, so any markup inside the message
            // strings is also interpreted.
            dialog.setMessage(Html.fromHtml(content));
        }

        // With a redeem tip there are two buttons, redeem_cancel and complete_portfolio; without
        // one, a single i_know button.
        if (StringUtils.isNotEmpty(transactionResult.getRedeemTip())) {
            dialog.setNegativeButton(R.string.redeem_cancel, new RedeemCancelClickListener(this, dialog));
            dialog.setPositiveButton(R.string.complete_portfolio, new CompletePortfolioClickListener(this, dialog));
        } else {
            dialog.setPositiveButton(R.string.i_know, new ResultConfirmListener(this, dialog));
        }
        dialog.show();
    }

    /**
     * Mode "4" reads the portfolio messages and every other mode the general ones; getExtraMessage
     * below picks the footer message the same way.
     */
    private List<String> getMessages() {
        if ("4".equalsIgnoreCase(mode)) {
            return transactionResult.getPortfolioMessages();
        }
        return transactionResult.getMessages();
    }

    private String getExtraMessage() {
        if ("4".equalsIgnoreCase(mode)) {
            return transactionResult.getPortfolioFooterMessage();
        }
        return transactionResult.getFooterMessage();
    }

    /**
     * Mode "5" reads the redeem lists and every other mode the purchase lists; the success and
     * processing getters below follow the same rule.
     */
    private List<PortfolioTrade> getFailedTrades() {
        if ("5".equalsIgnoreCase(mode)) {
            return transactionResult.getFailedRedeems();
        }
        return transactionResult.getFailedPurchases();
    }

    private List<PortfolioTrade> getSuccessTrades() {
        if ("5".equalsIgnoreCase(mode)) {
            return transactionResult.getSuccessRedeems();
        }
        return transactionResult.getSuccessPurchases();
    }

    private List<PortfolioTrade> getProcessingTrades() {
        if ("5".equalsIgnoreCase(mode)) {
            return transactionResult.getProcessingRedeems();
        }
        return transactionResult.getProcessingPurchases();
    }

    /**
     * This helper and the ones after it switch only on mode "5", returning the redeem icon,
     * titles, color or label, and the purchase resource otherwise.
     */
    private int getIconRes() {
        if ("5".equalsIgnoreCase(mode)) {
            return R.drawable.ic_redeem;
        }
        return R.drawable.ic_purchase;
    }

    private int getSuccessTitleRes() {
        if ("5".equalsIgnoreCase(mode)) {
            return R.string.some_fund_redeem_success;
        }
        return R.string.some_fund_purchased_success;
    }

    private int getFailTitleRes() {
        if ("5".equalsIgnoreCase(mode)) {
            return R.string.some_fund_redeem_fail;
        }
        return R.string.some_fund_purchased_fail;
    }

    private int getActionColorRes() {
        if ("5".equalsIgnoreCase(mode)) {
            return R.color.app_blue;
        }
        return R.color.app_orange_red;
    }

    private int getActionTextRes() {
        if ("5".equalsIgnoreCase(mode)) {
            return R.string.trade_redeem;
        }
        return R.string.trade_purchase;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content layout with a common title bar, and back navigation is then disabled
        // for this screen.
        setContentViewWithTitle(R.layout.activity_finance_transaction_fail, R.layout.title_common, R.string.trade_result);
        setBackEnabled(false);

        titleText = false;

        // Extras are checked first so the serializable lookup runs only when the intent carries
        // extras.
        if (getIntent().getExtras() != null) {
            transactionResult = (TransactionResult) getIntent().getSerializableExtra("transactionResult");
        }
        if (getIntent().getData() != null) {
            // getQueryParameter returns null when a parameter is absent, which replaces the "-1"
            // default; every comparison puts the literal first, so a null mode or fundType matches
            // no branch.
            this.mode = getIntent().getData().getQueryParameter("mode");
            this.fundType = getIntent().getData().getQueryParameter("fundttType");
            this.portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            this.accountType = getIntent().getData().getQueryParameter("accountType");

            portfolioMode = "4".equalsIgnoreCase(mode);
        }

        // At most one event is tracked: modes "2" and "3" win over fundType, then fundType "1" and
        // "0" are checked, and any other combination tracks nothing.
        if ("2".equals(mode) || "3".equals(mode)) {
            ActivityTracker.trackEvent("redeem_fail", this);
        } else if ("1".equals(fundType)) {
            ActivityTracker.trackEvent("monetary_fund_purchase_fail", this);
        } else if ("0".equals(fundType)) {
            ActivityTracker.trackEvent("fund_purchase_fail", this);
        }

        // Builds the screen before opening the dialog, so the dialog appears over the finished
        // content.
        setupViews();
        showFailDialog();
    }
}
