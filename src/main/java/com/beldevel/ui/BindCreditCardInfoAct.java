/*
 * Collects a credit card's number, credit limit and repayment day for the signed-in user and sends
 * them to the server in stages. Clicking next checks the number's length locally, then sends its
 * leading characters and any scanned card image as a card bin request. The non-private
 * checkCreditLimit and submitBinding carry later steps: the first can load data through
 * fetchBankInfo, the second sends the number, repay day, limit and image together with the
 * registerRequest field. The number can be typed or read by a card.io scan, whose image is kept
 * Base64-encoded in imgBase64. Entered values are saved to preferences as JSON in onStop and
 * restored at the end of initViews, only when the stored user id equals the session's.
 */
package com.beldevel.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.beldevel.R;
import com.beldevel.UrlConfig;
import com.beldevel.ProgressHelper;
import com.beldevel.annotation.Secured;
import com.beldevel.data.UserSession;
import com.beldevel.data.request.register.RegisterRequest;
import com.beldevel.tracking.EventTracker;
import com.beldevel.ui.views.dialog.builder.InterestTipDialogBuilder;
import com.veltefen.cjjanalytics.agent.AnalyticsAgent;
import cn.solleza.foundation.widget.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.account.AccountManager;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@Secured(
        enabled = true
)
public class BindCreditCardInfoAct extends BaseActivity2 {

    TextView repayDateText;  //还款日
    TextView bankNameText;
    EditText cardNumberEdit;

    /**
     * 扫描到的图片数组
     */
    private byte[] cardImageBytes;

    private TextView stepProgressText;
    private TextView nameBinding;
    private TextView nameBindingError;
    private ImageView readCardIcon;
    private EditText creditLimitEdit;
    private ImageView questionMarkIcon;
    private ImageView datePickerIcon;
    private TextView adviceText;
    private Button nextButton;
    private Dialog progressDialog;
    /**
     * Request code passed with the card.io scan intent; onActivityResult does not compare it, so
     * any result delivered to this activity is handled as a scan.
     */
    private int CARD_SCAN_REQUEST_CODE = 100;
    /**
     * Starts empty, so both the bin check and the binding request send an empty image string until
     * a scan returns a captured image.
     */
    private String imgBase64 = "";
    /**
     * Zero means no day has been picked; submitBinding then sends an empty string and restore
     * shows an empty label. Picked values lie in 1..28.
     */
    int repayDay = 0;
    /**
     * Read by submitBinding as its first request argument; nothing in this class assigns it.
     */
    RegisterRequest registerRequest;
    /**
     * Set on each next click and reset here only when the local length check fails.
     */
    boolean submitting = false;

    static {
        // Fills the inherited static eventTracker once, when the class is loaded.
        eventTracker = EventTracker.getInstance();
    }

    private TextWatcher cardNumberWatcher = new CardNumberWatcher(this);

    private TextWatcher creditLimitWatcher = new CreditLimitWatcher(this);

    /**
     * One listener serves both the card number and the credit limit fields.
     */
    private View.OnFocusChangeListener focusChangeListener = new FocusChangeListener(this);

    // 初始化views
    private void initViews() {
        repayDateText = (TextView) findViewById(R.id.repay_date);
        nameBinding = (TextView) findViewById(R.id.name_binding);
        // Relies on onCreate having set the customer name before initViews runs.
        nameBinding.setText(UserSession.getInstance().getCustomerName());
        nameBindingError = (TextView) findViewById(R.id.name_binding_error);
        nameBindingError.setVisibility(View.VISIBLE);
        nameBindingError.setOnClickListener(this);
        bankNameText = (TextView) findViewById(R.id.bank_binding);
        adviceText = (TextView) findViewById(R.id.ActBindCreditCard_adviceTxt);
        adviceText.setOnClickListener(this);
        cardNumberEdit = (EditText) findViewById(R.id.card_binding);
        cardNumberEdit.addTextChangedListener(cardNumberWatcher);
        cardNumberEdit.setOnFocusChangeListener(focusChangeListener);
        readCardIcon = (ImageView) findViewById(R.id.read_card_binding);
        readCardIcon.setOnClickListener(this);
        creditLimitEdit = (EditText) findViewById(R.id.limit_binding);
        creditLimitEdit.addTextChangedListener(creditLimitWatcher);
        creditLimitEdit.setOnFocusChangeListener(focusChangeListener);
        nextButton = (Button) findViewById(R.id.next_binding);
        nextButton.setOnClickListener(this);
        questionMarkIcon = (ImageView) findViewById(R.id.bindCreditCard_question_mark);
        questionMarkIcon.setOnClickListener(this);
        datePickerIcon = (ImageView) findViewById(R.id.date_picker_icon);
        datePickerIcon.setOnClickListener(this);
        stepProgressText = (TextView) findViewById(R.id.info_step_progress_text);
        // Step progress is fixed at 50, and the same 50 fills the formatted progress string below.
        setStepProgress(50);
        stepProgressText.setText(Html.fromHtml(getString(R.string.info_step_progress, 50)));
        repayDateText.setOnClickListener(this);
        // Runs last so the cached values go into fields whose text watchers are already attached.
        restoreTempCardInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("信用卡信息");
        setContentLayout(R.layout.act_bindingcreditcard);

        setBackButtonVisible(true);

        // An "hbCustomerName" extra overrides the session name; otherwise the account's real name
        // is used only if the session has none yet.
        Intent intent = getIntent();
        if (!TextUtils.isEmpty(intent.getStringExtra("hbCustomerName"))) {
            UserSession.getInstance().setCustomerName(intent.getStringExtra("hbCustomerName"));
        } else if (TextUtils.isEmpty(UserSession.getInstance().getCustomerName())) {
            UserSession.getInstance().setCustomerName(AccountManager.getInstance().getRealName());
        }

        initViews();
        pageId = getString(R.string.page_id_creditCardDetail);
        pageName = getString(R.string.page_name_creditCardDetail);
    }

    @Override
    public void onBackPressed() {
        // Opens the app shell with FLAG_ACTIVITY_CLEAR_TOP before the default back handling
        // finishes this screen.
        AnalyticsAgent.onEvent(this, "信用卡验证_返回");
        Navigator.getInstance().open(this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each branch logs its event first and then performs the action; ids not listed here fall
        // through after the base class handling.
        int ID = v.getId();
        if (ID == R.id.read_card_binding) {
            EventTracker.getInstance().onScanCardClick(context);
            scanCard();
        } else if (ID == R.id.next_binding) {
            EventTracker.getInstance().onNextClick(context);
            submitCardInfo();
        } else if (ID == R.id.name_binding_error) {
            goToIdCardPage();
            AnalyticsAgent.onEvent(context, "信用卡验证_姓名有误");
        } else if (ID == R.id.ActBindCreditCard_adviceTxt) {
            EventTracker.getInstance().onAdviceClick(context);
            openFeedback();
        } else if (ID == R.id.bindCreditCard_question_mark) {
            EventTracker.getInstance().onQuestionMarkClick(context);
            new InterestTipDialogBuilder().setMessage("信用卡额度是指您本张信用卡的固定额度。\n可以通过致电所属的信用卡中心、网上或手机银行来查询信用卡的固定额度。")
                    .setButtonText(getString(R.string.i_know_it)).show(this, "bindCreditCard_question_mark");
        } else if (ID == R.id.date_picker_icon || ID == R.id.repay_date) {
            AnalyticsAgent.onEvent(this, "信用卡验证_设置还款日");
            // Offers days 1 to 28; confirming hands the picker to DatePickerConfirmListener.
            NumberPicker picker = new NumberPicker(BindCreditCardInfoAct.this);
            picker.setMinValue(1);
            picker.setMaxValue(28);
            new AlertDialog.Builder(BindCreditCardInfoAct.this).setView(picker).
                    setPositiveButton(getString(android.R.string.ok), new DatePickerConfirmListener(this, picker))
                    .show();
        }
    }

    /**
     * Spaces are removed from the given prefix before sending, and the image string is sent as is,
     * possibly empty.
     */
    private void verifyCardNumber(String bin, String imgBase64) {
        new com.beldevel.data.request.card.CardBinRequest().buildParams(bin.replace(" ", ""),
                imgBase64).requestResource(context, new VerifyCardCallback(this));
    }

    /**
     * Reopens the ID card page with load_from_server set, clearing activities above it, and
     * finishes this one so the name can be corrected there.
     */
    private void goToIdCardPage() {
        Intent intent = new Intent(this, IdCardAct.class);
        intent.putExtra("load_from_server", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void openFeedback() {
        AnalyticsAgent.onEvent(this, "信用卡验证_问题反馈");
        Intent intent = new Intent();
        // Wraps the screen title in # marks as the feedback page's hint text.
        intent.putExtra("hintText", "#" + getTitleText() + "#");
        intent.setClass(context, FeedBackAct.class);
        startActivity(intent);
    }

    private void scanCard() {
        AnalyticsAgent.onEvent(this, "信用卡验证_信用卡卡号拍照");
        Intent scanIntent = new Intent(BindCreditCardInfoAct.this, CardIOActivity.class);
        // Manual entry is suppressed and the captured card image is requested, which is what fills
        // cardImageBytes on return.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, true);
        startActivityForResult(scanIntent, CARD_SCAN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty when data is null or holds no scan result, so the card number field is set
        // to empty text in those cases.
        String cardNumber = "";
        if (data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
                cardNumber = scanResult.getFormattedCardNumber();
            }
            if (data.hasExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE)) {
                cardImageBytes = data.getByteArrayExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE);
                // Overwritten only when an image comes back; otherwise the previous value is kept.
                imgBase64 = Base64.encodeToString(cardImageBytes, Base64.DEFAULT);
            }
            AnalyticsAgent.onEvent(this, "信用卡验证_信用卡卡号拍照_成功");

        } else {
            AnalyticsAgent.onEvent(this, "信用卡验证_信用卡卡号拍照_取消");
        }
        cardNumberEdit.setText(cardNumber);
        // Places the cursor after the new text.
        cardNumberEdit.setSelection(cardNumber.length());
    }

    private void submitCardInfo() {
        submitting = true;
        // Length counts digits only, so "6225 8801 2345 6789" passes with 16. The prefix below
        // takes the first 12 characters of the raw text, here "6225 8801 23", which
        // verifyCardNumber sends as "6225880123".
        if (!StringUtils.isEmpty(cardNumberEdit.getText()) && cardNumberEdit.getText().toString().replace(" ", "")
                .length() >= 15) {
            AnalyticsAgent.onEvent(this, "信用卡验证_下一步");
            verifyCardNumber(cardNumberEdit.getText().subSequence(0, 12).toString(), imgBase64);
        } else {
            ToastUtils.show(context, "请填写正确的信用卡卡号", Toast.LENGTH_LONG);
            Map<String, String> map = new HashMap<>();
            map.put("checkError", "请填写正确的信用卡卡号");
            AnalyticsAgent.onEvent(this, "信用卡验证_下一步", map);
            submitting = false;
        }
    }

    /**
     * An empty limit only shows a toast. Otherwise fetchBankInfo runs unless progressDialog is set
     * and showing; no line in this class assigns that field.
     */
    final void checkCreditLimit() {
        if (StringUtils.isEmpty(creditLimitEdit.getText())) {
            ToastUtils.show(context, "请填写信用卡额度", Toast.LENGTH_LONG);
        } else {
            if (progressDialog == null || !progressDialog.isShowing()) {
                fetchBankInfo();
            }
        }
    }

    //绑定新增信用卡
    final void submitBinding() {
        // The number is sent without spaces and the limit text unchanged; the literal true is
        // passed as a fixed argument.
        new com.beldevel.data.request.card.BindCardRequest().buildParams(context, registerRequest,
                cardNumberEdit.getText().toString().replace(" ", ""), repayDay == 0 ? "" : String.valueOf(repayDay), true,
                creditLimitEdit.getText().toString(), imgBase64).requestResource(context, new SubmitBindingCallback(this));
    }

    /**
     * Shows a progress indicator before issuing the request, whose result goes to
     * BankInfoCallback2.
     */
    private void fetchBankInfo() {
        ProgressHelper.show(this);
        new RegisterRequest().buildParams().requestResource(this, new BankInfoCallback2(this));
    }

    /**
     * Does nothing when no entry is cached or the cached user id differs from the session's, so
     * one user's card data is not shown to another.
     */
    private void restoreTempCardInfo() {
        String cachedCardInfoString = cn.solleza.foundation.storage.PreferenceStore.getString(this, "tempCreditCardInfo", "");
        if (!TextUtils.isEmpty(cachedCardInfoString)) {
            Gson gson = new Gson();
            CachedCardInfo cachedCardInfo = gson.fromJson(cachedCardInfoString, CachedCardInfo.class);
            if (UserSession.getInstance().getUserId().equals(cachedCardInfo.getUserId())) {

                cardNumberEdit.setText(cachedCardInfo.getCreditCardNum());
                // A stored limit of 0, which is also the default when nothing was entered, shows
                // as an empty field.
                creditLimitEdit.setText(cachedCardInfo.getCreditCardCredit() > 0 ?
                        String.valueOf(cachedCardInfo.getCreditCardCredit()) : "");
                // The long stored day is turned back into an int via its decimal string, e.g. 15
                // becomes 15.
                repayDay = Integer.valueOf(String.valueOf(cachedCardInfo.getRepayDate()));
                repayDateText.setText(repayDay > 0 ? getString(R.string.repay_day, repayDay) : "");
            }
        }
    }

    @Override
    protected void onStop() {
        // Saved before the base class stop handling, so the values are kept each time the screen
        // leaves view.
        saveTempCardInfo();
        super.onStop();
    }

    private void saveTempCardInfo() {
        CachedCardInfo myCardInfo = new CachedCardInfo();
        myCardInfo.setUserId(UserSession.getInstance().getUserId());
        // Empty fields are left unset, so the JSON holds a null number and a 0 limit, which
        // restore treats as no value.
        if (!StringUtils.isEmpty(cardNumberEdit.getText())) {
            myCardInfo.setCreditCardNum(cardNumberEdit.getText().toString());
        }
        if (!StringUtils.isEmpty(creditLimitEdit.getText())) {
            // The limit text is parsed as a long.
            myCardInfo.setCreditCardCredit(Long.valueOf(creditLimitEdit.getText().toString()));
        }
        myCardInfo.setRepayDate(repayDay);

        Gson gson = new Gson();
        String jsonString = gson.toJson(myCardInfo);
        cn.solleza.foundation.storage.PreferenceStore.putString(this, "tempCreditCardInfo", jsonString);
    }

    /**
     * JSON shape of the cached draft; the SerializedName keys fix the field names written to and
     * read from preferences.
     */
    public static class CachedCardInfo {
        @SerializedName("userId")
        String userId;
        @SerializedName("creditCardNum")
        String creditCardNum;
        @SerializedName("creditCardCredit")
        long creditCardCredit;
        @SerializedName("repayDate")
        long repayDate;

        public String getUserId() {
            return userId;
        }

        public void setCreditCardCredit(long creditCardCredit) {
            this.creditCardCredit = creditCardCredit;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getCreditCardNum() {
            return creditCardNum;
        }

        public void setRepayDate(long repayDate) {
            this.repayDate = repayDate;
        }

        public void setCreditCardNum(String creditCardNum) {
            this.creditCardNum = creditCardNum;
        }

        public long getCreditCardCredit() {
            return creditCardCredit;
        }

        public long getRepayDate() {
            return repayDate;
        }
    }

}
