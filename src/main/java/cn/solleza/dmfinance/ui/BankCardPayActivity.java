/*
 * Purchase page where an amount is entered for a bank-card payment, with a fee estimate shown as
 * the user types. onCreate reads the title and product parameters from the data URI, then binds
 * the views and listeners. On resume, if no fee info is held yet and a refresh is pending, it
 * POSTs the account type, fund code and session values plus common parameters to the pay-info
 * endpoint. The chosen card arrives through BankCardSelectedEvent and fee tiers through
 * ProductsUpdatedEvent. updateFeeEstimate picks a tier from feeRateInfo and uses formatRate for
 * the rate labels, and FeeExplainSpan opens a dialog listing the fee details.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.solleza.dmfinance.watcher.AmountInputWatcher;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.MoneyUtils;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.BankCard;
import cn.solleza.projectfoundation.data.model.FeeRate;
import cn.solleza.projectfoundation.data.model.FeeRateInfo;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.BankCardSelectedEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.ProductsUpdatedEvent;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class BankCardPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content goes under the custom title layout title_common.
        setContentViewWithTitle(R.layout.activity_bankcard_pay, R.layout.title_common, "");
        // These fields must be set before initViews, because it writes title into the title bar;
        // with no data URI title stays null.
        if (getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundttType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }
        ActivityTracker.trackActivity(this);

        initViews();
        EventBus.getDefault().register(this);
    }

    private String title;
    String accountType;
    String fundttType;
    String fundCode;
    String callbackKey;

    TextView productNameText;

    private TextView payedNameText;

    private TextView payedDescText;
    TextView submitButton;
    /**
     * Starts true; onResume loads only when this is set and feeRateInfo is still null.
     */
    private boolean needsRefresh = true;

    private void initViews() {
        ((TextView) findViewById(R.id.title_text)).setText(title);
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        productNameText = (TextView) findViewById(R.id.productName);
        payedNameText = (TextView) findViewById(R.id.payedName);
        payedDescText = (TextView) findViewById(R.id.payedDesc);
        purchaseAmountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        purchaseAmountInput.setOnEditorActionListener(editorActionListener);
        // TextWatchers are called in the order they are added, so the amount formatter runs before
        // the two fee watchers on each change.
        purchaseAmountInput.addTextChangedListener(new AmountInputWatcher(purchaseAmountInput));
        purchaseAmountInput.addTextChangedListener(amountTextWatcher);
        purchaseAmountInput.addTextChangedListener(rateTextWatcher);
        purchaseAmountInput.setOnFocusChangeListener(focusChangeListener);
        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearClickListener);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        contentLayout = (LinearLayout) findViewById(R.id.contentView);
        errorMessage = (TextView) findViewById(R.id.error_message);
        instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);
        feeRateText = (TextView) findViewById(R.id.feeRate);
        originRateText = (TextView) findViewById(R.id.originRate);
        estimateFeeText = (TextView) findViewById(R.id.estimateFee);
    }

    private TextWatcher rateTextWatcher = new BankCardPayAmountTextWatcher(this);

    TextWatcher amountTextWatcher = new BankCardPayRateTextWatcher(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    LoadingDialog loadingDialog;

    private void loadPayInfo() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("accountType", accountType);
        params.put("fundCode", fundCode);
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);
        // Unlike the card-list pages, the URL gets no placeholder substitution and common
        // parameters are merged into the body; the response goes to a callback built with this
        // activity.
        HttpUtil.httpPost(ApiUrls.BANK_CARD_PAY_INFO_URL, new JSONObject(params).toString(), new BankCardPayCallback(this));
    }

    BankCard selectedCard;

    LinearLayout contentLayout;

    TextView errorMessage;

    LinearLayout instructionsFrame;

    TextView feeRateText;

    TextView originRateText;

    TextView estimateFeeText;

    EditText purchaseAmountInput;

    /**
     * Holds the fee tiers and fee details; it is set by ProductsUpdatedEvent, and once it is
     * non-null onResume no longer loads.
     */
    FeeRateInfo feeRateInfo;

    ImageView clearImage;

    final void showCardInfo() {
        // defaultString turns a null card tail into "", so the suffix text is shown with an empty
        // tail instead of the text "null".
        payedNameText.setText(selectedCard.getBankName() + getString(R.string.card_suffix).replace("$", StringUtils.defaultString(selectedCard.getCardTail())));
        payedDescText.setText(selectedCard.getDescription());
    }

    /**
     * Chooses the first tier, in list order, whose minimum (in units of 10,000) is at or below the
     * amount. With minimums 100 then 0, an amount of 2,000,000 matches 100 (1,000,000 ≤
     * 2,000,000), while 500,000 falls through to 0. The list order comes from sortFeeRates.
     */
    void updateFeeEstimate(double purchaseAmount, boolean inputingAmount) {
        FeeRate feeRate = null;
        // 取第一个起点金额(以万为单位)不超过购买金额的费率档
        if (feeRateInfo != null && feeRateInfo.getFeeRates() != null && !feeRateInfo.getFeeRates().isEmpty()) {
            for (FeeRate targetFeeRate : feeRateInfo.getFeeRates()) {
                if (targetFeeRate.getMinAmount() * 10000 <= purchaseAmount) {
                    feeRate = targetFeeRate;
                    break;
                }
            }
        }
        feeRateText.setText(formatRate(feeRate, false));
        originRateText.setText(formatRate(feeRate, true));

        // While typing, or when no tier matches, both placeholders in the estimate text show "--".
        if (inputingAmount || feeRate == null) {
            estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", "--").replace("{$2}", "--"));
        } else if ("FLOAT".equalsIgnoreCase(feeRate.getRateType())) {
            double discountRate = Double.parseDouble(feeRate.getDiscountRate());
            double originRate = Double.parseDouble(feeRate.getOriginRate());

            // FLOAT rates are fractions applied on top of the net amount. For amount 10000,
            // discount 0.0015 and origin 0.015: the net amount is 10000/1.0015 ≈ 9985.02, giving a
            // fee of ≈ 14.98, and the saving is 9985.02 − 10000/1.015 (≈ 9852.22) ≈ 132.81, each
            // passed to MoneyUtils.format with 2 places.
            String discountFee = MoneyUtils.format(purchaseAmount - purchaseAmount / (1 + discountRate), 2);
            String offFee = MoneyUtils.format(purchaseAmount / (1 + discountRate) - purchaseAmount / (1 + originRate), 2);

            estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", discountFee).replace("{$2}", offFee));
        } else {
            // For other rate types the strings are fixed amounts: discount "5" and origin "20"
            // show a fee of 5 and a saving of 15.
            double discountAmount = Double.parseDouble(feeRate.getDiscountRate());
            double originAmount = Double.parseDouble(feeRate.getOriginRate());

            String discountFee = MoneyUtils.format(discountAmount, 2);
            String offFee = MoneyUtils.format(originAmount - discountAmount, 2);
            estimateFeeText.setText(getString(R.string.estimate_fee_discount_fee).replace("{$1}", discountFee).replace("{$2}", offFee));
        }
    }

    private View.OnClickListener clearClickListener = new BankCardPayClearListener(this);

    private String formatRate(FeeRate feeRate, boolean origin) {
        String result = "";
        // A rate is formatted only if the requested field (origin or discount) is non-empty;
        // otherwise result stays "" and only the label prefix is returned.
        if (feeRate != null && ((origin && StringUtils.isNotEmpty(feeRate.getOriginRate())) || (!origin && StringUtils.isNotEmpty(feeRate.getDiscountRate())))) {
            String rate;
            if ("FLOAT".equalsIgnoreCase(feeRate.getRateType())) {
                // BigDecimal keeps the scale, so "0.0015" × 100 gives "0.1500", which the loop
                // below trims to "0.15" and shows as "0.15%".
                BigDecimal n = origin ? new BigDecimal(feeRate.getOriginRate()) : new BigDecimal(feeRate.getDiscountRate());
                n = n.multiply(new BigDecimal("100"));
                rate = n.toString();
            } else {
                rate = origin ? feeRate.getOriginRate() : feeRate.getDiscountRate();
            }

            // 去掉小数末尾多余的0和小数点
            if (StringUtils.isNotEmpty(rate)) {
                // Trimming runs only while a decimal point is present, so "1.00" becomes "1" but
                // an integer such as "100" keeps its zeros.
                while (rate.contains(".")) {
                    if (rate.endsWith("0")) {
                        rate = rate.substring(0, rate.length() - 1);
                    } else if (rate.endsWith(".")) {
                        rate = rate.substring(0, rate.length() - 1);
                        break;
                    } else {
                        break;
                    }
                }
            }
            if ("FLOAT".equalsIgnoreCase(feeRate.getRateType())) {
                result = rate + "%";
            } else {
                result = rate + getString(R.string.fee_rate_unit);
            }
        }
        // The origin rate is labelled with R.string.origin and the discounted rate with
        // R.string.fee_rate.
        return (origin) ? getString(R.string.origin) + result : getString(R.string.fee_rate) + result;
    }

    /**
     * Inner class, so it reads the activity's current feeRateInfo each time it is clicked.
     */
    class FeeExplainSpan extends ClickableSpan {

        @Override
        public void onClick(View widget) {
            ConfirmDialog dialog = new ConfirmDialog(BankCardPayActivity.this);
            dialog.setTitleColor(getResources().getColor(R.color.app_dark_red));
            // Inflated with no parent because the view is handed to the dialog rather than added
            // to this layout.
            View customView = LayoutInflater.from(BankCardPayActivity.this).inflate(R.layout.layout_dialog_redeem_fee_explaination, null);
            LinearLayout feeDetailFrame = (LinearLayout) customView.findViewById(R.id.detailFrame);
            if (feeRateInfo != null && feeRateInfo.getFeeDetails() != null && !feeRateInfo.getFeeDetails().isEmpty()) {
                for (FeeRate feeRate : feeRateInfo.getFeeDetails()) {
                    View view1 = LayoutInflater.from(BankCardPayActivity.this).inflate(R.layout.layout_redeem_fee_detail, feeDetailFrame, false);
                    TextView explain = (TextView) view1.findViewById(R.id.description);
                    explain.setText(feeRate.getDescription());
                    TextView value = (TextView) view1.findViewById(R.id.value);
                    value.setText(feeRate.getValue());
                    feeDetailFrame.addView(view1);
                }
            }
            dialog.setCustomView(customView);
            // Here "this" is the span, not the activity, so the button listener receives the
            // FeeExplainSpan together with the dialog.
            dialog.setPositiveButton(R.string.i_know, new BankCardPayDialogButtonListener(this, dialog));
            dialog.show();
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new BankCardPayEditorActionListener(this);

    /**
     * Sorts the list returned by getFeeRates with the comparator; updateFeeEstimate takes the
     * first match, so this order decides which tier applies.
     */
    void sortFeeRates(FeeRateInfo feeRateInfo) {
        if (feeRateInfo != null && feeRateInfo.getFeeRates() != null && !feeRateInfo.getFeeRates().isEmpty()) {
            Collections.sort(feeRateInfo.getFeeRates(), new BankCardPayFeeRateComparator(this));
        }
    }

    View.OnClickListener dismissClickListener  = new BankCardPayDismissListener(this);

    private View.OnClickListener submitClickListener = new BankCardPaySubmitListener(this);

    private View.OnFocusChangeListener focusChangeListener = new BankCardPayFocusChangeListener(this);

    public void onEvent(BankCardSelectedEvent event) {
        // Replaces the selected card and redraws its name and description at once.
        this.selectedCard = event.card;
        showCardInfo();
    }

    public void onEvent(ProductsUpdatedEvent event) {
        // Stores the fee info without redrawing; a non-null value also stops onResume from loading
        // pay info.
        this.feeRateInfo = event.feeRateInfo;
    }

    @Override
    public void onEvent(AccountChangedEvent event) {
        needsRefresh = true;
    }

    /**
     * Type "1" closes the page; any other type only removes focus from the amount input.
     */
    public void onEvent(CloseEvent2 event) {
        if (event.type.equals("1")) {
            finish();
        } else {
            purchaseAmountInput.clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before the request is sent, so the load runs once per pending
        // refresh and never once fee info is present.
        if (feeRateInfo == null && needsRefresh) {
            needsRefresh = false;
            loadPayInfo();
        }
    }
}
