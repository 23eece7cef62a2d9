/*
 * Card payment screen for buying into a portfolio. onCreate reads the portfolio fields and
 * purchaseType from the intent's data URI, and onResume calls loadPayInfo while needRefresh is
 * set. loadPayInfo picks an endpoint by mode and hands the reply to PayInfoCallback. bindPayInfo
 * and fillProductList render payInfo as the title, product rows, fee text, preselected card and
 * amount hint. purchaseType "1" (append) and "3" allow a typed amount; other types show the fixed
 * portfolioAmount. When the typed text changes, a layout change re-queries in append mode or
 * recomputes rows locally. EventBus events swap the card, refresh the card list, force a reload or
 * close.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.Html;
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
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.BankCard;
import cn.solleza.projectfoundation.data.model.PortfolioPayInfo;
import cn.solleza.projectfoundation.data.model.PortfolioProduct;
import cn.solleza.projectfoundation.data.model.ProductInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardSelectedEvent;
import cn.solleza.projectfoundation.event.CloseEvent;
import cn.solleza.projectfoundation.event.ProductsUpdatedEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 购买银行卡支付
 */
public class PortfolioPayActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private TextView purchasedTitleText;
    private LinearLayout productListLayout;
    private TextView payedNameText;
    private TextView payedDescText;
    EditText amountInput;
    private TextView submitButton;
    LinearLayout contentLayout;

    String portfolioCode;  // 组合代码
    String portfolioId;  // 组合ID
    String portfolioAmount;  // 组合金额
    private String favoriteId;
    String accountType;  // 账号类型

    private String purchaseType;  // 购买类型(1:追加投资 2:补基)

    private TextView predictCostText;

    ImageView clearImage;

    /**
     * Set in onCreate, and true only when portfolioId is non-empty and purchaseType is "2".
     */
    boolean isComplement;  // 是否补基

    LoadingDialog loadingDialog;

    PortfolioPayInfo payInfo;

    private boolean needRefresh = true;

    BankCard bankCard;

    /**
     * Largest product amount computed by formatAmount since the last fillProductList, which resets
     * it to 0.
     */
    double maxAmount = 0.00;  // 记录最大金额

    /**
     * For non-complement modes, amount is a ratio multiplied by the typed amount (editable modes)
     * or by portfolioAmount. For example, ratio 0.3 with portfolioAmount "1000" gives 300 before
     * formatting. Complement amounts are used unchanged. Any failure, such as empty or unparsable
     * input, makes the method return null.
     */
    private String formatAmount(double amount) {
        String result = null;

        try {
            // The else belongs to the inner if, so complement mode skips both multiplications.
            if (!isComplement)
                if (isAmountEditable())
                    amount = amount * (Double.parseDouble(amountInput.getText().toString()));
                else
                    amount = amount * (Double.parseDouble(portfolioAmount));

            // 记录最大金额
            if (amount > maxAmount)
                maxAmount = amount;

            result = MoneyUtils.formatMoney(amount, 2) + getString(R.string.yuan_unit);
        } catch (Exception ignore) {

        }
        return result;
    }

    private void initViews() {
        purchasedTitleText = (TextView) findViewById(R.id.purchasedTitle);
        productListLayout = (LinearLayout) findViewById(R.id.portfolioProductList);
        payedNameText = (TextView) findViewById(R.id.payedName);
        payedDescText = (TextView) findViewById(R.id.payedDesc);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        // Android calls TextWatchers in the order they were added, so AmountInputWatcher sees each
        // change before amountWatcher.
        amountInput.addTextChangedListener(new AmountInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountWatcher);
        amountInput.setOnFocusChangeListener(focusChangeListener);

        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearListener);

        // Fixed-amount modes make the input unfocusable and route taps to amountClickListener.
        // Editable modes instead listen for layout changes, which drive recalculation in
        // onLayoutChange.
        if (!isAmountEditable()) {
            amountInput.setOnClickListener(amountClickListener);
            amountInput.setFocusable(false);
        } else {
            amountInput.setTextColor(getResources().getColor(R.color.app_black));
            amountInput.addOnLayoutChangeListener(this);
        }

        if (isAppendType()) // 追加投资时隐藏前进箭头
            findViewById(R.id.item_forward).setVisibility(View.INVISIBLE);

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitListener);

        contentLayout = (LinearLayout) findViewById(R.id.contentView);

        predictCostText = (TextView) findViewById(R.id.predictCost);
        predictCostText.setText(Html.fromHtml(getString(R.string.included_in_purchase_amount)));
    }

    /**
     * 请求支付信息
     */
    private void loadPayInfo() {
        // Append mode shows the fee-calculation message with progress, because its request depends
        // on the typed amount.
        loadingDialog = new LoadingDialog(this, isAppendType() ? R.string.calculate_fee : R.string.loading, true);
        if (isAppendType())
            loadingDialog.setShowProgress(true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<>();

        if (StringUtils.isNotEmpty(portfolioCode))
            params.put("portfolioCode", portfolioCode);

        if (StringUtils.isNotEmpty(portfolioId))
            params.put("portfolioId", portfolioId);

        if (StringUtils.isNotEmpty(favoriteId))
            params.put("favoriteId", favoriteId);

        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("token", UserSession.getInstance().getUserToken());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("accountType", accountType);

        // The amount is sent only once something has been typed, so the first load in append mode
        // has no amount.
        if (StringUtils.isNotEmpty(amountInput.getText().toString()))
            params.put("amount", amountInput.getText().toString());

        ApiUrlBuilder.addCommonParams(this, params);
        // The complement endpoint gets portfolioId substituted for "{$}". Otherwise "1" selects
        // append, "3" selects fixed investment, and anything else selects plain purchase. For
        // example, purchaseType "2" with an empty portfolioId is not complement and falls through
        // to PURCHASE_PAY_INFO.
        HttpUtil.httpGet(isComplement ?
                ApiUrls.COMPLEMENT_PAY_INFO.replace("{$}", portfolioId) : "1".equalsIgnoreCase(purchaseType) ? ApiUrls.APPEND_PAY_INFO : "3".equalsIgnoreCase(purchaseType) ? ApiUrls.FIXED_INVEST_PAY_INFO : ApiUrls.PURCHASE_PAY_INFO, params, new PayInfoCallback(this));
    }

    final String purchaseTypeLabel() {
        // "1" maps to APPEND and "2" to COMPLEMENT; "3", null and any other value map to PURCHASE.
        return "1".equalsIgnoreCase(purchaseType) ? "APPEND" : "2".equalsIgnoreCase(purchaseType) ? "COMPLEMENT" : "PURCHASE";
    }

    /**
     * Binding runs in one try block, so an exception at any step silently stops the remaining
     * steps. For example, a card-binding failure leaves the payed layout without its click
     * listener.
     */
    final void bindPayInfo() {

        try {

            String title = isAppendType() ? payInfo.getAppendTitle() : payInfo.getTitle();
            purchasedTitleText.setText(title);

            fillProductList();

            // 费用
            if (isAppendType() || isComplement) {
                // The server's fee text, when present, is prefixed to the shared "included in
                // purchase amount" suffix.
                String calculatedCost = getString(R.string.included_in_purchase_amount);
                if (StringUtils.isNotEmpty(payInfo.getFeeText()))
                    calculatedCost = payInfo.getFeeText() + getString(R.string.included_in_purchase_amount);

                predictCostText.setText(Html.fromHtml(calculatedCost));
            } else if (!"3".equalsIgnoreCase(purchaseType)) {
                String minPrice = MoneyUtils.format(payInfo.getMinFeeRate() * (Double.parseDouble(portfolioAmount)), 2);
                String maxPrice = MoneyUtils.format(payInfo.getMaxFeeRate() * (Double.parseDouble(portfolioAmount)), 2);
                String cost = minPrice + "~" + maxPrice + getString(R.string.included_in_purchase_amount);
                predictCostText.setText(Html.fromHtml(cost));
            }

            // 银行卡信息
            if (payInfo.getBankCards() != null && !payInfo.getBankCards().isEmpty()) {
                // The first card is preselected; a later BankCardSelectedEvent replaces it.
                bankCard = payInfo.getBankCards().get(0);
                bindBankCard();
            }

            findViewById(R.id.payedLayout).setOnClickListener(payedLayoutClickListener);

            if (isAmountEditable()) {
                amountInput.setOnEditorActionListener(editorActionListener);

                // The "$" in the hint is replaced by the minimum formatted with "###0.00", so 100
                // becomes "100.00".
                if (!isAppendType())
                    amountInput.setHint(getString(R.string.min_buy_amount).replace("$", new java.text.DecimalFormat("###0.00").format(payInfo.getMinBuyAmount())));
                else
                    amountInput.setHint(R.string.please_input_append_amount);
            } else {
                // Fixed-amount modes display portfolioAmount with the currency unit inside the
                // non-focusable input.
                double total = Double.parseDouble(portfolioAmount);
                String amount = MoneyUtils.formatMoney(total, 2);
                amountInput.setText(amount + getString(R.string.yuan_unit));
            }

        } catch (Exception ignore) {
        }
    }

    final void fillProductList() {
        // The reset makes maxAmount reflect only the rows built in this pass.
        maxAmount = 0.00;
        productListLayout.removeAllViews();
        // Append rows show server-supplied per-product amounts rather than ratios. A missing
        // amount leaves the row text blank.
        if (isAppendType()) {
            // 追加投资有其他样式的产品列表
            if (payInfo.getAppendProducts() != null && !payInfo.getAppendProducts().isEmpty()) {
                for (int i = 0; i < payInfo.getAppendProducts().size(); i++) {
                    PortfolioProduct product = payInfo.getAppendProducts().get(i);
                    View itemView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, productListLayout, false);
                    TextView productNameText = (TextView) itemView.findViewById(R.id.productName);
                    productNameText.setText(product.getName());
                    TextView productInfoText = (TextView) itemView.findViewById(R.id.productInfo);
                    LinearLayout changeTipLayout = (LinearLayout) itemView.findViewById(R.id.change_tip_view);
                    // The change-tip area is visible only when the tip exists and has non-empty
                    // content.
                    if (product.getChangeTip() != null && StringUtils.isNotEmpty(product.getChangeTip().getContent()))
                        changeTipLayout.setVisibility(View.VISIBLE);
                    else
                        changeTipLayout.setVisibility(View.GONE);
                    changeTipLayout.setOnClickListener(new ProductChangeTipListener(this, product));
                    productInfoText.setText(product.getAmount() == null ? "" : (MoneyUtils.formatMoney(product.getAmount(), 2) + getString(R.string.yuan_unit)));

                    productListLayout.addView(itemView);

                    // Separators go between rows only: n products produce n-1 separators.
                    if (i < payInfo.getAppendProducts().size() - 1) {
                        View seperatorView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, productListLayout, false);
                        productListLayout.addView(seperatorView);
                    }
                }
            }
        } else if (payInfo.getProducts() != null && !payInfo.getProducts().isEmpty()) {
            for (int i = 0; i < payInfo.getProducts().size(); i++) {
                ProductInfo info = payInfo.getProducts().get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product, productListLayout, false);
                TextView productNameText = (TextView) itemView.findViewById(R.id.productName);
                productNameText.setText(info.getName());
                TextView productInfoText = (TextView) itemView.findViewById(R.id.productInfo);
                productInfoText.setText(isComplement ? formatAmount(info.getComplementAmount()) : formatAmount(info.getRatio()));  // 需要乘以比例
                productListLayout.addView(itemView);

                if (i < payInfo.getProducts().size() - 1) {
                    View seperatorView = LayoutInflater.from(this).inflate(R.layout.layout_item_purchase_product_seperator, productListLayout, false);
                    productListLayout.addView(seperatorView);
                }
            }
        }
    }

    private void bindBankCard() {
        // The "$" in the card_suffix string is replaced with the card's tail digits and appended
        // to the bank name.
        payedNameText.setText(bankCard.getBankName() + getString(R.string.card_suffix).replace("$", bankCard.getCardTail()));
        payedDescText.setText(bankCard.getDescription());
    }

    final boolean isAmountEditable() {
        return "1".equalsIgnoreCase(purchaseType) || "3".equalsIgnoreCase(purchaseType);
    }

    final boolean isAppendType() {
        return "1".equalsIgnoreCase(purchaseType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every parameter comes from the URI query. Without data these stay null, which makes the
        // screen non-editable, non-complement and routed to the purchase endpoint.
        if (getIntent().getData() != null) {
            portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
            portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
            accountType = getIntent().getData().getQueryParameter("accountType");
            portfolioId = getIntent().getData().getQueryParameter("portfolioId");
            purchaseType = getIntent().getData().getQueryParameter("portfolioPurchaseType");
            isComplement = StringUtils.isNotEmpty(portfolioId) && "2".equalsIgnoreCase(purchaseType);
            favoriteId = getIntent().getData().getQueryParameter("favoriteId");
        }

        // The layout is set after the parameters are read because initViews branches on
        // purchaseType.
        setContentViewWithTitle(R.layout.activity_portfolio_pay, R.layout.title_common, R.string.bankcard_pay);

        initViews();

        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    public void onEvent(BankCardSelectedEvent event) {
        bankCard = event.card;
        bindBankCard();
    }

    /**
     * The card list inside payInfo is replaced in place; the card already on screen is not rebound
     * here.
     */
    public void onEvent(ProductsUpdatedEvent event) {
        if (payInfo != null && payInfo.getBankCards() != null) {
            payInfo.getBankCards().clear();
            payInfo.getBankCards().addAll(event.cardInfo.getBankCards());
        }
    }

    public void onEvent(CloseEvent event) {
        finish();
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        // Only raises the flag; the reload happens in the next onResume.
        needRefresh = true;
    }

    public void onEvent(CloseEvent2 event) {
        if (event.type.equals("1"))
            finish();
    }

    private View.OnClickListener payedLayoutClickListener = new PayedLayoutClickListener(this);

    private TextView.OnEditorActionListener editorActionListener = new PayEditorActionListener(this);

    private View.OnClickListener submitListener = new PaySubmitListener(this);

    private View.OnClickListener amountClickListener = new PayAmountClickListener(this);

    /**
     * Text seen at the last recalculation, used to skip layout passes where the amount did not
     * change.
     */
    String lastAmount = "";

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout changes before the first payInfo arrives are ignored. Afterwards, append mode
        // asks the server again because its fees depend on the amount, and other editable modes
        // rebuild rows locally through formatAmount.
        if (payInfo != null && !StringUtils.equalsIgnoreCase(lastAmount, amountInput.getText().toString())) {
            lastAmount = amountInput.getText().toString();
            if (isAppendType()) {
                loadPayInfo();
            } else {
                fillProductList();
            }
        }
    }

    private TextWatcher amountWatcher = new PayAmountTextWatcher(this);

    private View.OnFocusChangeListener focusChangeListener = new PayFocusChangeListener(this);

    private View.OnClickListener clearListener = new PayClearListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // needRefresh starts true, so the first resume loads. It is cleared before loading so
        // later resumes reload only after an AccountChangedEvent.
        if (needRefresh) {
            needRefresh = false;
            loadPayInfo();
        }
    }


}
