/*
 * Cashes a coupon to one of the user's bank cards after SMS verification. onCreate reads couponId,
 * amount and callbackKey from the URI. It then starts the bank-card request and binds the views.
 * sendVerificationCode and submitCashRedeem share processingDialog, and submitCashRedeem sends
 * seqNo, verifyCode and the selected card held in fields. A one-second Timer drives the resend
 * countdown through countdownHandler, and listener, watcher and callback classes receive this
 * activity to read and update its state.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.dmfinance.adapter.BankCardAdapter;
import cn.solleza.foundation.customview.AutoExpandedListView;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.data.model.BankCard;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.manager.UserSession;

import com.solleza.dmfinance.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Show RedeemCash page
 */
public class RedeemCashActivity extends BaseActivity {
    private String couponId;
    private String amount;
    String callbackKey;

    private TextView cashMoneyView;

    /**
     * The same list instance is handed to BankCardAdapter in setupBankCardList.
     */
    List<BankCard> bankCards = new ArrayList<BankCard>();
    BankCard selectedCard;

    BankCardAdapter bankCardAdapter;
    private AutoExpandedListView bankCardList;

    String seqNo;
    String verifyCode;
    EditText codeEdit;
    TextView codeActionView;

    TextView submitButton;

    /**
     * Reset to 60 on every startCountdown call.
     */
    int countdownSeconds = 60;
    Timer countdownTimer;

    LoadingDialog loadingDialog;
    LoadingDialog processingDialog;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new RedeemCashCountdownHandler(this);

    /**
     * Runs on the Timer's thread and only posts an empty message, so the countdown logic runs in
     * countdownHandler.
     */
    private class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownHandler.obtainMessage().sendToTarget();
        }
    }

    private View.OnClickListener codeActionClickListener = new RedeemCashCodeClickListener(this);

    private View.OnClickListener submitClickListener = new RedeemCashSubmitClickListener(this);

    private AdapterView.OnItemClickListener bankCardClickListener = new RedeemCashCardItemClickListener(this);

    private TextWatcher codeTextWatcher = new RedeemCashCodeTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            couponId = getIntent().getData().getQueryParameter("couponId");
            amount = getIntent().getData().getQueryParameter("amount");
            callbackKey = getIntent().getData().getQueryParameter("callbackKey");
        }

        setContentViewWithTitle(R.layout.activity_redeem_cash, R.layout.title_common, R.string.cash_redeem);
        // The card request is asynchronous, so it is started before bindViews; setupBankCardList
        // still needs bankCardList bound before it runs.
        loadBankCards();
        bindViews();
    }

    private void bindViews() {
        cashMoneyView = (TextView) findViewById(R.id.cash_money);
        if (StringUtils.isNotEmpty(amount)) {
            try {
                // amount must be a whole number: "25" becomes "25.00" and replaces the "$" in the
                // amount string. A value such as "25.5" throws NumberFormatException, which is
                // swallowed, and the view keeps its layout text.
                int cashMoney = Integer.valueOf(amount);
                String moneyText = String.format("%2.2f", cashMoney / 1.00);
                cashMoneyView.setText(getString(R.string.amount).replace("$", moneyText));
            } catch (Exception ex) {
            }
        }

        codeEdit = (EditText) findViewById(R.id.code_edit);
        codeEdit.addTextChangedListener(codeTextWatcher);

        codeActionView = (TextView) findViewById(R.id.code_action);
        codeActionView.setOnClickListener(codeActionClickListener);

        submitButton = (TextView) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        bankCardList = (AutoExpandedListView) findViewById(R.id.bankcard_list);
    }

    /**
     * selectedCard must be non-null here, because its card id is passed to the adapter.
     */
    final void setupBankCardList() {
        bankCardAdapter = new BankCardAdapter(this, bankCards, selectedCard.getCardId());
        bankCardList.setAdapter(bankCardAdapter);
        bankCardList.setOnItemClickListener(bankCardClickListener);
    }

    /**
     * Disables the send-code button and starts a new daemon Timer whose first tick fires
     * immediately and then every 1000 ms.
     */
    final void startCountdown() {
        codeActionView.setEnabled(false);
        countdownTimer = new Timer(true);
        countdownSeconds = 60;
        countdownTimer.schedule(new CountdownTask(), 0L, 1000L);
    }

    private void loadBankCards() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        loadingDialog.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());

        ApiUrlBuilder.addCommonParams(this, params);
        HttpUtil.httpGet(ApiUrls.BANK_CARD_LIST, params, new RedeemCashBankCardsCallback(this));
    }

    /**
     * Reuses processingDialog if it is still showing, so a resend during another request does not
     * stack dialogs.
     */
    final void sendVerificationCode() {
        if (processingDialog == null || !processingDialog.isShowing()) {
            processingDialog = new LoadingDialog(this, R.string.processing, true);
            processingDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());

        // The "{$}" slot in the endpoint template is filled with "redeemCash", and the uid is sent
        // as a JSON body.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.SEND_VERIFY_CODE.replace("{$}", "redeemCash")), new JSONObject(params).toString(),
                new RedeemCashSendCodeCallback(this));
    }

    final void submitCashRedeem() {
        if (processingDialog == null || !processingDialog.isShowing()) {
            processingDialog = new LoadingDialog(this, R.string.processing, true);
            processingDialog.show();
        }
        // seqNo and verifyCode are sent exactly as currently held in the fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("seqNo", seqNo);
        params.put("vcode", verifyCode);
        // cardId is sent only when a card is selected; the other keys are always put.
        if (selectedCard != null) {
            params.put("cardId", selectedCard.getCardId());
        }
        params.put("couponId", couponId);

        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.REDEEM_CASH), new JSONObject(params).toString(),
                new RedeemCashSubmitCallback(this));
    }

}
