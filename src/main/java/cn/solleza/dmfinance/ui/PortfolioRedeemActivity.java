/*
 * Redemption screen for one portfolio, whose portfolioId comes from the intent's data URI.
 * onResume calls loadRedeemInfo once while needRefresh is set, and RedeemInfoCallback receives the
 * reply. bindRedeemInfo renders redeemInfo: the title, product rows with amount and shares, the
 * first bank card with the available amount, a minimum-redeem hint and fee text. Whenever a layout
 * change finds the input text different from lastAmount, loadRedeemInfo runs again with that
 * amount, so fees come from the server. Amount input, clearing, redeem-all, focus and submit
 * behaviour are delegated to listener objects created with a reference to this activity.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmfinance.watcher.AmountInputWatcher;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.PortfolioProduct;
import cn.solleza.projectfoundation.data.model.RedeemInfo;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 赎回
 */
public class PortfolioRedeemActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private LinearLayout contentLayout;
    private LinearLayout bankCardFrame;
    private TextView purchasedTitleText;
    private LinearLayout productListLayout;
    private TextView productNameText;
    private TextView payedDescText;
    EditText amountInput;
    private TextView redeemAllButton;
    private TextView submitButton;

    private TextView predictCostText;

    ImageView clearImage;

    RedeemInfo redeemInfo;

    String portfolioId;

    LoadingDialog loadingDialog;

    private boolean needRefresh = true;

    /**
     * A null value gives null. Otherwise it returns the MoneyUtils text with the yuan unit
     * appended; formatFen does the same with the share unit.
     */
    private String formatYuan(Double origin) {
        return origin != null ? (MoneyUtils.formatMoney(origin, 2) + getString(R.string.yuan_unit)) : null;
    }

    private String formatFen(Double origin) {
        return origin != null ? (MoneyUtils.formatMoney(origin, 2) + getString(R.string.fen_unit)) : null;
    }

    private void initViews() {
        purchasedTitleText = (TextView) findViewById(R.id.purchasedTitle);
        productListLayout = (LinearLayout) findViewById(R.id.portfolioProductList);
        productNameText = (TextView) findViewById(R.id.productName);
        payedDescText = (TextView) findViewById(R.id.payedDesc);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);

        // The layout listener added below is what triggers re-querying when the amount text
        // changes.
        amountInput.setOnEditorActionListener(editorActionListener);
        amountInput.addTextChangedListener(new AmountInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.setOnFocusChangeListener(focusChangeListener);
        amountInput.addOnLayoutChangeListener(this);

        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearListener);

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);

        contentLayout = (LinearLayout) findViewById(R.id.contentView);

        bankCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);

        redeemAllButton = (TextView) findViewById(R.id.redeemAll);
        redeemAllButton.setOnClickListener(redeemAllListener);

        predictCostText = (TextView) findViewById(R.id.predictCost);

        ((HtmlTextView) findViewById(R.id.portfolio_redeem_tip)).setHtml(getString(R.string.portfolio_redeem_tip));
    }

    /**
     * 加载赎回信息
     */
    final void loadRedeemInfo() {
        // Without an amount this is a plain loading dialog. Once an amount is typed, it shows
        // progress and the fee-calculation message, and the amount is sent so the server can
        // compute fees.
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        Map<String, String> params = new HashMap<>();

        if (StringUtils.isNotEmpty(portfolioId))
            params.put("portfolioId", portfolioId);

        if (StringUtils.isNotEmpty(amountInput.getText().toString())) {
            params.put("amount", amountInput.getText().toString());
            loadingDialog.setShowProgress(true);
            loadingDialog.setMessage(getString(R.string.calculate_fee));
        }
        loadingDialog.show();

        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.REDEEM_INFO, params, new RedeemInfoCallback(this));
    }

    final void bindRedeemInfo() {
        // Binding runs in one try block, so an exception stops the remaining steps silently,
        // leaving hint or fee text unset.
        try {
            purchasedTitleText.setText(redeemInfo.getTitle());
            fillProductList();

            if (redeemInfo.getBankCards() != null && !redeemInfo.getBankCards().isEmpty()) {
                // Clearing first stops repeated loads from stacking card views; only the first
                // card is shown.
                bankCardFrame.removeAllViews();

                View cardView = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_redeem, bankCardFrame, false);
                // The card title is set only when both bank name and tail are non-empty; otherwise
                // the inflated layout's default title remains.
                if (StringUtils.isNotEmpty(redeemInfo.getBankCards().get(0).getBankName()) && StringUtils.isNotEmpty(redeemInfo.getBankCards().get(0).getCardTail()))
                    ((TextView) cardView.findViewById(R.id.title)).setText(redeemInfo.getBankCards().get(0).getBankName() + getString(R.string.card_suffix).replace("$", redeemInfo.getBankCards().get(0).getCardTail()));
                ((TextView) cardView.findViewById(R.id.desc)).setText(getString(R.string.redeem_available_amount_short).replace("{$}", String.valueOf(redeemInfo.getAvailableAmount())));
                cardView.findViewById(R.id.seperator).setVisibility(View.INVISIBLE);
                bankCardFrame.addView(cardView);
            }

            // Only the "{$1}" placeholder is filled, with the formatted minimum redeem amount.
            String minAmountText = getString(R.string.min_max_redeem).replace("{$1}", MoneyUtils.formatMoney(redeemInfo.getMinRedeemAmount(), 2));
            amountInput.setHint(minAmountText);

            predictCostText.setText(redeemInfo.getFeeText());

        } catch (Exception ignore) {

        }
    }

    /**
     * Each row shows the amount in yuan as sub-info and the share count as main info. Rows are
     * rebuilt from scratch on every load.
     */
    private void fillProductList() {
        productListLayout.removeAllViews();
        if (redeemInfo.getProducts() != null && !redeemInfo.getProducts().isEmpty()) {
            for (int i = 0; i < redeemInfo.getProducts().size(); i++) {
                PortfolioProduct product = redeemInfo.getProducts().get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, productListLayout, false);
                TextView productNameText = (TextView) itemView.findViewById(R.id.productName);
                productNameText.setText(product.getName());
                TextView productSubInfoText = (TextView) itemView.findViewById(R.id.productSubInfo);
                productSubInfoText.setText(formatYuan(product.getAmount()));
                TextView productInfoText = (TextView) itemView.findViewById(R.id.productInfo);
                productInfoText.setText(formatFen(product.getShares()));
                productListLayout.addView(itemView);

                // Separators go between rows only, so n products get n-1 separators.
                if (i < redeemInfo.getProducts().size() - 1) {
                    View seperatorView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, productListLayout, false);
                    productListLayout.addView(seperatorView);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so initViews can find its views. portfolioId stays null when the
        // intent has no data URI, and the request then omits it.
        setContentViewWithTitle(R.layout.activity_portfolio_redeem, R.layout.title_common, R.string.ransom);

        if (getIntent().getData() != null) {
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
        }

        initViews();

        EventBus.getDefault().register(this);
    }

    private TextView.OnEditorActionListener editorActionListener = new RedeemEditorActionListener(this);

    private View.OnClickListener submitListener = new RedeemSubmitListener(this);

    private View.OnClickListener redeemAllListener = new RedeemAllListener(this);

    private View.OnFocusChangeListener focusChangeListener = new RedeemFocusChangeListener(this);

    String lastAmount = "";
    boolean amountChanged = false;

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout passes before the first redeemInfo, or with unchanged text, do nothing.
        // lastAmount is updated before the request so the same text is not sent twice.
        if (redeemInfo != null && !StringUtils.equalsIgnoreCase(lastAmount, amountInput.getText().toString())) {
            lastAmount = amountInput.getText().toString();
            loadRedeemInfo();
        }
    }

    private TextWatcher amountWatcher = new RedeemAmountWatcher(this);

    private View.OnClickListener clearListener = new RedeemClearListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh starts true and is cleared before loading, so only the first resume loads
        // automatically.
        if (needRefresh) {
            needRefresh = false;
            loadRedeemInfo();
        }
    }
}
