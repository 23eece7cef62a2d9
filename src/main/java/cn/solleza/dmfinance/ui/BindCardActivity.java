/*
 * Builds and runs a bank-card binding form. onCreate reads settings and any prefilled identity
 * data from the launching URI's query parameters, then initTitleBar wires the title bar and has
 * initFormViews inflate four sections: card, personal info, bank-kept mobile with verification
 * code, and protocol agreement with submit. Every input and both protocol checkboxes route changes
 * to updateButtonStates, which enables the verification-code and submit buttons only when the
 * fields pass isInputValid. requestVerifyCode starts a one-second Timer countdown and posts the
 * mobile number with session identifiers. Clicks, countdown ticks and the server reply go to
 * separate listener and handler classes that are given this activity.
 */
package cn.solleza.dmfinance.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleza.dmfinance.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.text.CardNoFormatWatcher;
import cn.solleza.foundation.text.CharacterFilter;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.ui.BaseActivity;

public class BindCardActivity extends BaseActivity {
    /**
     * Fields and methods left package-private rather than private can be reached by the BindCard*
     * listener and handler classes in this package, which are built with this activity.
     */
    String accountType;
    String bankCode;
    String bankName;
    String fundCode;
    String callbackKey;
    String fundttType;
    boolean isPortfolioPay = false;
    String portfolioCode = null;
    String portfolioAmount = null;
    TextView vcodeButton;
    TextView submitButton;
    CheckBox investmentCheckBox;
    CheckBox bankTransferCheckBox;
    EditText cardNoInput;
    EditText nameInput;
    EditText idNoInput;
    EditText mobileInput;
    EditText verifyCodeInput;
    String extraText;
    boolean isOpenAccount;
    /**
     * Set to true by requestVerifyCode. While it is true, updateButtonStates never re-enables the
     * verification-code button, though it can still disable it.
     */
    boolean isCountingDown = false;
    LoadingDialog loadingDialog;
    /**
     * A new daemon Timer is created on each verification-code request.
     */
    Timer timer;
    boolean isHbCardUseForInvest;
    private String mobile;
    private String shortCardNo;
    private String certificateNo;
    private String customerName;
    /**
     * Sent with the verification-code request only when it is non-empty and not the literal text
     * "null".
     */
    String hbCardId;

    /**
     * These listeners are created in field initializers, so they already exist when onCreate runs
     * and are attached later in initFormViews.
     */
    private View.OnClickListener investmentProtocolListener = new BindCardInvestmentProtocolListener(this);

    private View.OnClickListener bankTransferProtocolListener = new BindCardTransferProtocolListener(this);

    // 输入变化时刷新按钮状态
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateButtonStates();
        }
    };

    private View.OnClickListener vcodeClickListener = new BindCardVcodeClickListener(this);

    /**
     * Reset to 60 on each request. The countdown advances only through the once-a-second messages
     * that CountdownTask sends to countdownHandler.
     */
    int countdownSeconds = 60;

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new BindCardCountdownHandler(this);

    private View.OnClickListener submitClickListener = new BindCardSubmitClickListener(this);

    /**
     * Toggling either protocol checkbox re-evaluates the buttons, because submit requires both
     * boxes to be checked.
     */
    private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateButtonStates();
        }
    };

    /**
     * Measures the field's full text length against acceptedCount. An operator of 0 needs an exact
     * match, a positive operator needs a longer text and a negative one a shorter text. For
     * example, (mobileInput, 11, 0) accepts only 11 characters, and (idNoInput, 15, 1) needs 16 or
     * more. An acceptedCount of 0 with a positive operator therefore just means non-empty.
     */
    private boolean isInputValid(EditText inputView, int acceptedCount, int operator) {
        boolean valid = true;

        if (inputView.getText() == null || !StringUtils.isNotEmpty(inputView.getText().toString())) {
            // empty input is never valid
            valid = false;
        } else {
            if (operator == 0) {
                if (inputView.getText().toString().length() != acceptedCount) {
                    valid = false;
                }
            } else if (operator > 0) {
                if (inputView.getText().toString().length() <= acceptedCount) {
                    valid = false;
                }
            } else {
                if (inputView.getText().toString().length() >= acceptedCount) {
                    valid = false;
                }
            }
        }
        return valid;
    }

    /**
     * Besides the title bar, this also builds the whole form. It must run after onCreate has read
     * the URI parameters, because initFormViews uses them for the bank name and the prefills.
     */
    private void initTitleBar() {
        findViewById(R.id.title_back).setOnClickListener(backClickListener);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.bind_card);

        initFormViews();
    }

    private void initFormViews() {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        contentLayout.requestFocus();
        // Clearing the container first makes a repeat call rebuild the form instead of appending a
        // second copy.
        contentLayout.removeAllViews();

        // 银行账户信息
        View bankAccountView = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_info,
                contentLayout, false);
        TextView bankAccountDesc = (TextView) bankAccountView.findViewById(R.id.itemDesc);
        bankAccountDesc.setText(R.string.my_bank_card);
        TextView bankCardTitle = (TextView) bankAccountView.findViewById(R.id.firstItemTitle);
        bankCardTitle.setText(R.string.bank_card);
        EditText bankNameInput = (EditText) bankAccountView.findViewById(R.id.firstItemInput);
        bankNameInput.setText(bankName);
        // The bank name comes from the bankName URI parameter and is display-only. It has no
        // watcher, so it plays no part in validation.
        bankNameInput.setEnabled(false);
        TextView cardNoTitle = (TextView) bankAccountView.findViewById(R.id.secondItemTitle);
        cardNoTitle.setText(R.string.card_no);
        cardNoInput = (EditText) bankAccountView.findViewById(R.id.secondItemInput);
        cardNoInput.setHint(R.string.input_bank_card_no);
        cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoInput.addTextChangedListener(inputWatcher);
        // The field has two watchers. The validation watcher is registered first, and the text it
        // measures includes anything the format watcher adds.
        cardNoInput.addTextChangedListener(new CardNoFormatWatcher(cardNoInput));
        // The text is capped at 23 characters, while updateButtonStates requires more than 10, so
        // 11 to 23 characters pass.
        cardNoInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        contentLayout.addView(bankAccountView);

        // 个人信息输入
        View personalInfoView = LayoutInflater.from(this).inflate(R.layout.layout_bank_card_info,
                contentLayout, false);
        TextView personalInfoDesc = (TextView) personalInfoView.findViewById(R.id.itemDesc);
        personalInfoDesc.setText(R.string.bank_card_personal_info);

        TextView nameTitle = (TextView) personalInfoView.findViewById(R.id.firstItemTitle);
        nameTitle.setText(R.string.real_name);
        nameInput = (EditText) personalInfoView.findViewById(R.id.firstItemInput);
        nameInput.setHint(R.string.input_name);
        nameInput.setSingleLine();
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(60)});
        nameInput.addTextChangedListener(inputWatcher);

        TextView idNoTitle = (TextView) personalInfoView.findViewById(R.id.secondItemTitle);
        idNoTitle.setText(R.string.id_no);
        idNoInput = (EditText) personalInfoView.findViewById(R.id.secondItemInput);
        idNoInput.setHint(R.string.input_id_no);
        idNoInput.setInputType(InputType.TYPE_CLASS_TEXT);
        idNoInput.addTextChangedListener(inputWatcher);
        // The ID number is capped at 18 characters and must exceed 15 to be valid, so only 16 to
        // 18 characters pass. An entry of exactly 15 characters fails.
        idNoInput.setFilters(new InputFilter[]{
                new CharacterFilter("0123456789Xx*"),
                new InputFilter.LengthFilter(18)});

        contentLayout.addView(personalInfoView);

        // 银行预留手机号码
        View mobileView = LayoutInflater.from(this).inflate(R.layout
                .layout_bank_mobile_verify, contentLayout, false);
        TextView mobileDesc = (TextView) mobileView.findViewById(R.id.itemDesc);
        mobileDesc.setText(R.string.kept_mobile_number_in_bank);
        TextView mobileTitle = (TextView) mobileView.findViewById(R.id.firstItemTitle);
        mobileTitle.setText(R.string.mobile_number);
        mobileInput = (EditText) mobileView.findViewById(R.id.firstItemInput);
        mobileInput.setHint(R.string.input_mobile_number_in_bank);
        mobileInput.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileInput.addTextChangedListener(inputWatcher);
        // The cap of 11 combined with the exact-11 check means the number is valid only when the
        // field is full.
        mobileInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});

        TextView vcodeTitle = (TextView) mobileView.findViewById(R.id.secondItemTitle);
        vcodeTitle.setText(R.string.verify_code);
        verifyCodeInput = (EditText) mobileView.findViewById(R.id.secondItemInput);
        verifyCodeInput.setHint(R.string.input_verify_code);
        verifyCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        verifyCodeInput.addTextChangedListener(inputWatcher);

        vcodeButton = (TextView) mobileView.findViewById(R.id.vcodeAction);
        vcodeButton.setText(R.string.get_vcode);
        vcodeButton.setOnClickListener(vcodeClickListener);

        // The code is capped at 6 digits, but updateButtonStates only requires it to be non-empty.
        verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});

        contentLayout.addView(mobileView);

        // 提交区域
        View submitView = LayoutInflater.from(this).inflate(R.layout.layout_agree_submit,
                contentLayout, false);

        TextView investmentProtocolText = (TextView) submitView.findViewById(R.id
                .investment_protocol_label);
        // Html.fromHtml renders markup in the string resource. The whole label is clickable, not
        // just a link span inside it.
        investmentProtocolText.setText(Html.fromHtml(getString(R.string.investment_protocol)));
        investmentProtocolText.setOnClickListener(investmentProtocolListener);

        TextView bankTransferProtocolText = (TextView) submitView.findViewById(R.id
                .bank_transfer_protocol_label);
        bankTransferProtocolText.setText(Html.fromHtml(getString(R.string.banktransfer_protocol)));
        bankTransferProtocolText.setOnClickListener(bankTransferProtocolListener);

        submitButton = (TextView) submitView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitClickListener);

        investmentCheckBox = (CheckBox) submitView.findViewById(R.id.check_investment_protocol);
        investmentCheckBox.setOnCheckedChangeListener(checkChangeListener);

        bankTransferCheckBox = (CheckBox) submitView.findViewById(R.id.check_bank_transfer_protocol);
        bankTransferCheckBox.setOnCheckedChangeListener(checkChangeListener);

        // A parameter equal to the text "null" is treated as absent. Prefilled fields are made
        // non-focusable so they cannot be edited. setText fires inputWatcher, and
        // updateButtonStates then dereferences both buttons and both checkboxes, so this block
        // must stay after they are assigned.
        if (StringUtils.isNotEmpty(customerName) && !"null".equals(customerName)) {
            nameInput.setText(customerName);
            nameInput.setFocusable(false);
        }
        if (StringUtils.isNotEmpty(certificateNo) && !"null".equals(certificateNo)) {
            idNoInput.setText(certificateNo);
            idNoInput.setFocusable(false);
        }
        if (StringUtils.isNotEmpty(shortCardNo) && !"null".equals(shortCardNo)) {
            // The length check measures the resource prefix plus shortCardNo, not the short number
            // alone.
            cardNoInput.setText(getString(R.string.card_no_ciphertext) + shortCardNo);
            cardNoInput.setFocusable(false);
        }

        contentLayout.addView(submitView);
    }

    /**
     * The first four fields decide whether the code button may be enabled. Submit also needs a
     * non-empty verification code and both protocol boxes checked. When any of the first four is
     * invalid, both buttons are disabled, even mid-countdown. This method only runs from the
     * watchers and checkbox listener, so buttons keep their layout state until the first change.
     */
    final void updateButtonStates() {
        if (isInputValid(cardNoInput, 10, 1) && isInputValid(nameInput, 0, 1) && isInputValid(idNoInput, 15, 1) && isInputValid
                (mobileInput, 11, 0)) {
            // During a countdown the button is left as it is rather than enabled.
            if (!isCountingDown) {
                vcodeButton.setEnabled(true);
            }

            if (isInputValid(verifyCodeInput, 0, 1) && investmentCheckBox.isChecked() && bankTransferCheckBox.isChecked()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else {
            submitButton.setEnabled(false);
            vcodeButton.setEnabled(false);
        }
    }

    /**
     * The countdown starts before the request is sent and does not depend on whether the request
     * succeeds.
     */
    final void requestVerifyCode() {
        // start countdown
        timer = new Timer(true);
        countdownSeconds = 60;
        isCountingDown = true;
        // A delay of 0 makes the first tick fire immediately, then every 1000 ms.
        timer.schedule(new CountdownTask(), 0, 1000);

        Map<String, String> params;
        params = new HashMap<>();
        // accountType is sent as the constant "1" here, not taken from the accountType field.
        params.put("accountType", "1");
        if (StringUtils.isNotEmpty(hbCardId) && !"null".equals(hbCardId)) {
            params.put("hbCardId", hbCardId);
        }
        // hbUid is included only when the session holds a non-empty value.
        if (StringUtils.isNotEmpty(UserSession.getInstance().getHbUid())) {
            params.put("hbUid", UserSession.getInstance().getHbUid());
        }
        params.put("mobilePhone", mobileInput.getText().toString());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("uid", UserSession.getInstance().getUid());

        loadingDialog = new LoadingDialog(this, R.string.processing, false);
        loadingDialog.show();

        // The parameters travel as a JSON string body, and BindCardVcodeResponseHandler receives
        // this activity to act on the reply.
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.BIND_CARD_SEND_VCODE),
                new JSONObject(params).toString(), new BindCardVcodeResponseHandler(this));
    }

    /**
     * Runs on the Timer's background thread and only forwards each tick as a message to
     * countdownHandler, without touching any view.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            countdownHandler.obtainMessage().sendToTarget();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_bind_card, R.layout.title_common, "");

        // Without a data URI every parameter field keeps its default (null or false), and
        // initFormViews prefills nothing.
        if (getIntent().getData() != null) {
            try {
                bankName = getIntent().getData().getQueryParameter("bankName");
                bankCode = getIntent().getData().getQueryParameter("bankCode");
                accountType = getIntent().getData().getQueryParameter("accountType");
                isOpenAccount = getIntent().getData().getBooleanQueryParameter("isOpenAccount", false);
                customerName = getIntent().getData().getQueryParameter("customerName");
                mobile = getIntent().getData().getQueryParameter("mobile");
                certificateNo = getIntent().getData().getQueryParameter("certificateNo");
                fundCode = getIntent().getData().getQueryParameter("fundCode");
                callbackKey = getIntent().getData().getQueryParameter("callbackKey");
                fundttType = getIntent().getData().getQueryParameter("fundttType");
                isPortfolioPay = getIntent().getData().getBooleanQueryParameter("isPortfolioPay", false);
                portfolioCode = getIntent().getData().getQueryParameter("portfolioCode");
                portfolioAmount = getIntent().getData().getQueryParameter("portfolioAmount");
                shortCardNo = getIntent().getData().getQueryParameter("shortCardNo");
                hbCardId = getIntent().getData().getQueryParameter("hbCardId");
                isHbCardUseForInvest = getIntent().getData().getBooleanQueryParameter("isHbCardUseForInvest", false);
            } catch (Exception e) {
                Logger.error("BindCardActivity", "parameters error");
            }

        }

        ActivityTracker.trackActivity(this);

        initTitleBar();
    }
}
