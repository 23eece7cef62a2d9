/*
 * Shows a fund transfer form. On resume it fetches the fund's transfer info over HTTP, turns the
 * first entry of fundItemList into a FundItem, and binds it through the same
 * onEvent(FundItemEvent) path that EventBus deliveries use, building one selectable row per bank
 * card. The amount field, card rows, clear icon and redeem-all link all share the fields fundItem,
 * selectedCard and selectedCardView, so bindLoanInfo must have run before the card and amount
 * logic has anything to read. The submit button checks the amount against the fund's minimum and
 * shows or hides the error text. EventBus registration spans onCreate to onDestroy, and a
 * CloseEvent2 with status "1" finishes the screen.
 */
package cn.solleza.dmfinance.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmfinance.watcher.AmountInputWatcher;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.BankCardInfo;
import cn.solleza.projectfoundation.data.model.FundDetail;
import cn.solleza.projectfoundation.data.model.FundItem;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.event.CloseEvent2;
import cn.solleza.projectfoundation.event.FundItemEvent;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;
import com.google.gson.reflect.TypeToken;
import com.solleza.dmfinance.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceTransferActivity extends BaseActivity {
    TextView submitButton;
    EditText amountInput;
    LinearLayout instructionsFrame;
    /**
     * Row view of the currently checked card: bindLoanInfo sets it to the first row, and
     * cardClickListener swaps it and reads it to uncheck the old row.
     */
    View selectedCardView;
    LinearLayout contentView;
    private LinearLayout payCardFrame;
    private RelativeLayout payFundFrame;
    TextView productName;
    private TextView payedName;
    ImageView clearImage;
    TextView errorMessage;
    LoadingDialog loadingDialog;
    List<FundItem> fundItems = new ArrayList<>();
    private TextView redeemAllView;

    /**
     * Checked in onResume, where a fetch may start only while this is null.
     */
    FundDetail fundDetail;
    FundItem fundItem;
    /**
     * Card whose available amount the redeem-all link copies; it is null until bindLoanInfo finds
     * at least one card.
     */
    BankCardInfo selectedCard;

    /**
     * Starts true so the first onResume fetches; it is cleared when a fetch starts and set again
     * by AccountChangedEvent.
     */
    private boolean needsRefresh = true;
    private String title;
    /**
     * These three are read from the launch URI's query in onCreate and reused as request
     * parameters and in the fund-selection link; they are null when the intent has no data URI.
     */
    String accountType;
    String fundTtType;
    String fundCode;
    String extra;

    /**
     * Formats with grouping and exactly two decimals, so 12345.6 gives "12,345.60" and 0 gives
     * "0.00"; any formatting exception yields an empty string instead of propagating.
     */
    private String formatAmount(Number amount) {
        String result = "";
        try {
            result = (new DecimalFormat("###,##0.00")).format(amount);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Looks up views and attaches listeners, so it must run after setContentViewWithTitle. The
     * amount field gets AmountInputWatcher before amountTextWatcher, and TextView calls its
     * watchers in the order they were added.
     */
    private void initViews() {
        productName = (TextView) findViewById(R.id.productName);
        payedName = (TextView) findViewById(R.id.payedName);
        amountInput = (EditText) findViewById(R.id.purchaseAmountInput);
        amountInput.setOnEditorActionListener(editorActionListener);
        amountInput.addTextChangedListener(new AmountInputWatcher(amountInput));
        amountInput.addTextChangedListener(amountTextWatcher);
        amountInput.setOnFocusChangeListener(amountFocusListener);
        clearImage = (ImageView) findViewById(R.id.clearImage);
        clearImage.setOnClickListener(clearClickListener);
        payCardFrame = (LinearLayout) findViewById(R.id.payCardFrame);
        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);
        contentView = (LinearLayout) findViewById(R.id.contentView);
        payFundFrame = (RelativeLayout) findViewById(R.id.payFundFrame);
        payFundFrame.setOnClickListener(payFundClickListener);
        redeemAllView = (TextView) findViewById(R.id.redeemAll);
        redeemAllView.setOnClickListener(redeemAllClickListener);
        errorMessage = (TextView) findViewById(R.id.error_message);
        instructionsFrame = (LinearLayout) findViewById(R.id.instructionsFrame);
    }


    /**
     * Pressing Done clears the amount field's focus, which makes amountFocusListener hide the
     * clear icon; returning false lets the default IME action handling continue.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                amountInput.clearFocus();
            }
            return false;
        }
    };

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Defaults apply when parsing fails. An unparsable amount counts as 0, and a missing
            // or unparsable minimum falls back to 10000; that includes a null fundItem, whose
            // exception is caught.
            double purchaseAmount = 0;
            double minPurchaseAmount = 10000;

            try {
                purchaseAmount = Double.parseDouble(amountInput.getText()
                        .toString());
            } catch (Exception exception) {

            }

            try {
                minPurchaseAmount = Double.parseDouble(fundItem.getMinPurchaseAmount());
            } catch (Exception exception) {

            }

            // Zero, empty or unparsable input shows the "please input" message and moves focus to
            // the container.
            if (purchaseAmount == 0) {
                errorMessage
                        .setText(R.string.please_input_purchase_amount_fin);
                errorMessage.setVisibility(View.VISIBLE);
                contentView.requestFocus();
                return;
            }

            // Positive amounts below the minimum show min_buy_amount with "$" replaced by the
            // formatted minimum, so 500 against a minimum of 1000 shows "1,000.00".
            if (purchaseAmount > 0 && purchaseAmount < minPurchaseAmount) {
                String hint = getString(R.string.min_buy_amount);
                hint = hint.replace("$", formatAmount(minPurchaseAmount));

                errorMessage.setText(hint);
                errorMessage.setVisibility(View.VISIBLE);
                contentView.requestFocus();
                return;
            }

            // Reached when the amount is at least the minimum.
            errorMessage.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Fills the amount field with the selected card's available amount at two decimals, so 1234.5
     * becomes "1234.50" with no grouping; the setText fires both text watchers. It does nothing
     * before a card is bound.
     */
    private View.OnClickListener redeemAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (selectedCard == null) {
                return;
            }
            errorMessage.setVisibility(View.INVISIBLE);
            amountInput
                    .setText(String.format("%.2f", selectedCard.getAvailableAmount()));
            amountInput.setTextColor(getResources().getColor(
                    R.color.app_black));
        }
    };
    /**
     * Each card row carries its BankCardInfo as its tag. Tapping a different row makes that card
     * selectedCard, shows its check mark and hides the previous row's. Tapping the already checked
     * row is ignored, because the swap would otherwise hide its own check mark.
     */
    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (selectedCardView == v) {
                return;
            }

            selectedCard = (BankCardInfo) v.getTag();
            View currentSelection = selectedCardView;
            selectedCardView = v;
            selectedCardView.findViewById(R.id.bankCardChecked)
                    .setVisibility(View.VISIBLE);
            currentSelection.findViewById(R.id.bankCardChecked).setVisibility(
                    View.INVISIBLE);
        }
    };

    /**
     * Opens the fund-selection screen through Navigator with fundTtType, type=pf and fundCode in
     * the link, forwarding the current extras. It is ignored until a fund with a card list has
     * been bound.
     */
    private View.OnClickListener payFundClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (fundItem != null && fundItem.getBankCards() != null) {
                Navigator.getInstance().open(
                        FinanceTransferActivity.this,
                        "dmlife://selectFundItem?fitf=" + fundTtType
                                + "&type=pf"
                                + "&fundCode=" + fundCode,
                        getIntent().getExtras());

            }
        }
    };

    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        // Recolours the first card row's desc line, which turns to the hint colour only when the
        // entry exceeds the first card's balance and that is the only card. With a balance of 500
        // and input of 800, one card gives the hint colour, while two cards or an input of 300
        // give the tip colour. Either way the text is reset to the balance in place of "{$}".
        // Parse errors, or a missing fundItem or cards, leave the flag false and the balance 0.
        @Override
        public void afterTextChanged(Editable s) {

            boolean firstCardBalanceLow = false;
            double cardBalance = 0;
            try {
                cardBalance = fundItem.getBankCards().get(0).getAvailableAmount();
                if (s != null && s.toString().trim() != null
                        && s.toString().trim().length() > 0) {
                    double purchaseAmount = Double.parseDouble(s.toString()
                            .trim());

                    if (purchaseAmount <= cardBalance
                            || fundItem.getBankCards().size() > 1) {
                        firstCardBalanceLow = false;
                    } else {
                        firstCardBalanceLow = true;
                    }
                }
            } catch (Exception e) {

            }

            // getChildAt(0) is null until bindLoanInfo has added rows, and then nothing changes.
            View firstCardLayout = payCardFrame.getChildAt(0);

            if (firstCardLayout != null) {
                TextView desc = (TextView) firstCardLayout
                        .findViewById(R.id.desc);
                if (firstCardBalanceLow) {
                    desc.setTextColor(getResources().getColor(
                            R.color.app_text_hint));
                    String hint = getString(R.string.transfer_available_amount);
                    hint = hint.replace("{$}", formatAmount(cardBalance));
                    desc.setText(hint);
                } else {
                    desc.setTextColor(getResources().getColor(
                            R.color.app_text_tip));
                    String hint = getString(R.string.transfer_available_amount);
                    hint = hint.replace("{$}", formatAmount(cardBalance));

                    desc.setText(hint);
                }
            }
        }
    };

    /**
     * The clear icon is visible only while the amount field has focus.
     */
    private View.OnFocusChangeListener amountFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                clearImage.setVisibility(View.VISIBLE);
            } else {
                clearImage.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Empties the field, restores the main text colour that redeem-all replaces with black, and
     * refocuses the field, which shows the clear icon again.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            amountInput.setText("");
            amountInput.setTextColor(getResources().getColor(
                    R.color.app_text_main));
            amountInput.requestFocus();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a data URI all four query fields stay null, including the title.
        if (getIntent().getData() != null) {
            title = getIntent().getData().getQueryParameter("title");
            accountType = getIntent().getData().getQueryParameter("accountType");
            fundTtType = getIntent().getData().getQueryParameter("fundttType");
            fundCode = getIntent().getData().getQueryParameter("fundCode");
        }

        setContentViewWithTitle(R.layout.activity_finance_transfer, R.layout.title_common, title);
        initViews();
        // Registered after the views exist, because onEvent(FundItemEvent) writes to them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Stores the delivered fund and rebinds the card list and hint; requestLoanInfo's response
     * also calls this directly.
     */
    public void onEvent(FundItemEvent event) {


        fundItem = event.fundItem;
        bindLoanInfo();
    }

    /**
     * Marks the data stale, so the next onResume fetches again as long as fundDetail is still
     * null.
     */
    @Override
    public void onEvent(AccountChangedEvent event) {
        needsRefresh = true;
    }

    /**
     * Finishes only on a status of exactly "1", compared case-sensitively.
     */
    public void onEvent(CloseEvent2 closeEvent) {
        if ("1".equals(closeEvent.status)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches only when no detail is held, the data is marked stale and no loading dialog is
        // showing. Clearing needsRefresh first stops a second resume from issuing a duplicate
        // request.
        if (fundDetail == null && needsRefresh
                && (loadingDialog == null || !loadingDialog.isShowing())) {
            needsRefresh = false;
            requestLoanInfo();

        }
    }

    /**
     * Shows a loading dialog, sends a GET to FUND_TRANSFER_INFO with session, uid, token, fund
     * code, account type and fundtt type plus the common params, and dismisses the dialog on
     * either outcome.
     */
    private void requestLoanInfo() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();

        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());

        params.put("fundCode", fundCode);
        params.put("accountType", accountType);
        params.put("fundttType", fundTtType);
        params.put("token", UserSession.getInstance().getUserToken());
        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.FUND_TRANSFER_INFO, params,
                new CjjHttpCallback<String>() {
                    @Override
                    public void onError(Request request, Exception t, ErrorResponse error) {
                        // A failed request just dismisses the dialog. Because needsRefresh is
                        // already false, nothing retries until an AccountChangedEvent arrives.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String obj) {

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Only the first element of fundItemList is used. A missing array,
                        // malformed JSON or a Gson failure is swallowed, and nothing is bound.
                        try {
                            JSONObject jsonObject = new JSONObject(obj.toString());
                            JSONArray fundItemListJSONArray = jsonObject.getJSONArray("fundItemList");
                            if (fundItemListJSONArray != null && fundItemListJSONArray.length() > 0) {
                                JSONObject fundItemJSONObject = fundItemListJSONArray.getJSONObject(0);

                                if (fundItemJSONObject != null) {
                                    Gson gson = new Gson();
                                    FundItem fund = gson.fromJson(fundItemJSONObject.toString(), new TypeToken<FundItem>() {
                                    }.getType());
                                    FundItemEvent itemEvent = new FundItemEvent();
                                    itemEvent.fundItem = fund;
                                    // Routed through the event handler so that direct fetches and
                                    // EventBus deliveries bind the same way.
                                    onEvent(itemEvent);
                                }

                            }
                        } catch (Exception exception) {

                        }
                    }


                });
    }

    /**
     * Requires a non-null fundItem. It sets the fund name and, when cards exist, rebuilds the card
     * rows with the first card preselected and sets the amount hint to the minimum purchase. With
     * no cards, the previous rows, selection and hint stay as they were.
     */
    final void bindLoanInfo() {

        payedName.setText(fundItem.getFundName());

        if (fundItem.getBankCards() != null && !fundItem.getBankCards().isEmpty()) {
            selectedCard = fundItem.getBankCards().get(0);
            // Clearing first keeps repeated binds from stacking duplicate rows.
            payCardFrame.removeAllViews();
            for (int i = 0; i < fundItem.getBankCards().size(); i++) {
                // The tracking call sits inside the loop, so it fires once per card; three cards
                // log multiple_bank_cards three times.
                if (fundItem.getBankCards().size() > 1) {
                    ActivityTracker.trackEvent("multiple_bank_cards", FinanceTransferActivity.this);
                } else {
                    ActivityTracker.trackEvent("single_bank_card", FinanceTransferActivity.this);
                }

                BankCardInfo card = fundItem.getBankCards().get(i);
                View bankCardView = LayoutInflater.from(this).inflate(
                        R.layout.layout_bank_card_transfer, payCardFrame, false);

                if (i == 0) {
                    selectedCardView = bankCardView;
                    bankCardView.findViewById(R.id.bankCardChecked)
                            .setVisibility(View.VISIBLE);
                }

                // A single card shows its balance in the title and hides the vertical separator.
                // With several cards, the title is the bank name and the balance goes in desc, for
                // example with "{$}" replaced by "2,000.00".
                if (fundItem.getBankCards().size() == 1) {
                    ((TextView) bankCardView.findViewById(R.id.title))
                            .setText(getString(
                                    R.string.transfer_available_amount).replace(
                                    "{$}", formatAmount(card.getAvailableAmount())));
                    bankCardView.findViewById(R.id.vseperator).setVisibility(
                            View.INVISIBLE);
                } else {
                    ((TextView) bankCardView.findViewById(R.id.title))
                            .setText(card.getBankName());

                    ((TextView) bankCardView.findViewById(R.id.desc))
                            .setText(getString(
                                    R.string.transfer_available_amount).replace(
                                    "{$}", formatAmount(card.getAvailableAmount())));
                }

                // The last row hides its bottom separator.
                if (i == fundItem.getBankCards().size() - 1) {
                    bankCardView.findViewById(R.id.seperator).setVisibility(
                            View.INVISIBLE);
                }
                // The tag lets cardClickListener recover the card from the tapped row.
                bankCardView.setTag(card);
                bankCardView.setOnClickListener(cardClickListener);
                payCardFrame.addView(bankCardView);
            }

            // The hint's fallback minimum is 100 when the fund's value is missing or unparsable.
            double minutes = 100;

            try {
                minutes = Double.parseDouble(fundItem.getMinPurchaseAmount());
            } catch (Exception e) {

            }

            amountInput.setHint(getString(
                    R.string.min_buy_amount).replace("$", formatAmount(minutes)));
        }
    }
}
