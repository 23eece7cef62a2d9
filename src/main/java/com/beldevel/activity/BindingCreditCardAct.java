/*
 * Lets the user bind a credit card. The number is typed, or scanned with card.io, which also
 * returns a card photo; the credit limit is typed. check validates the number and asks for the
 * bank name from its leading characters, and showDialog displays the number and limit for
 * confirmation. getBean4Security requests security values, and nextAction signs the card data with
 * the values held in resultBean and posts it. Each reply goes to a separate callback object given
 * this activity, and the text watchers, focus listener and dialog listeners are separate classes
 * built the same way.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;
import com.tendcloud.tenddata.TCAgent;

import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.HttpUtil;

import commutils.LogUtils;
import commutils.ToastUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BindingCreditCardAct extends BaseAct4BalaceTransfer {

    //Security
    Bean4Security resultBean;

   //card
    private int MY_SCAN_REQUEST_CODE = 100;
    /**
     * Sent as the version field of the request in getBean4Security; nothing in this class
     * reassigns it.
     */
    private String version = "";
    // 3des
    List<RequestParam> confidentialParamList = new ArrayList<RequestParam>();
    /**
     * Base64 of the scanned card photo, set in onActivityResult; it keeps its initial value when
     * the number was typed rather than scanned.
     */
    private String imageBase64 = "";
    ImageView testView;
    /**
     * 建议
     */
    TextView adviceTxtView;

    //basic
    TextView nameText;
    TextView bankView;
    EditText cardText;
    ImageView readView;
    EditText limitText;
    TextView nextView;
    /**
     * Set true when check starts and back to false only when the number fails validation, so it
     * stays true while the bank lookup runs.
     */
    boolean isLastCheck = false;
    //show
    private byte[] image;

    //request
    private String paramStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        setTopTitle("");
        loadViewContent(R.layout.act_bindingcreditcard);
        initView();
    }

    private void adviceAction() {
        Intent intent = new Intent();
        intent.putExtra("hintText", "#" + getTopTitle() + "#");
        intent.setClass(mContext, MyAdviceEditAct.class);
        startActivity(intent);
    }

    private void check() {
        isLastCheck = true;
        // A number passes when it has at least 15 characters after spaces are removed; for
        // example, "1234 5678 9012 345" strips to 15 and passes.
        if (org.apache.commons.lang3.StringUtils.isEmpty(cardText.getText()) || cardText.getText().toString().replace(" ", "").length() < 15) {
            ToastUtils.showLong(mContext, "请填写正确的信用卡卡号");
            isLastCheck = false;
        } else {
            // Sends the first 12 raw characters, spaces included; getBankName then strips spaces,
            // so "1234 5678 9012 345" becomes "1234 5678 90" and then the 10 digits 1234567890.
            getBankName(cardText.getText().subSequence(0, 12).toString(), Config4App.CREDIT);
        }
    }

    /**
     * Enables the next button with the blue background only when both the card number and the
     * limit fields hold text; otherwise the button is grey and not clickable.
     */
    final void checkNextStatus() {
        if (org.apache.commons.lang3.StringUtils.isEmpty(cardText.getText().toString())) {
            nextView.setBackgroundResource(R.drawable.bg_bt_coner_gray);
            nextView.setClickable(false);
        } else if (org.apache.commons.lang3.StringUtils.isEmpty(limitText.getText().toString())) {
            nextView.setBackgroundResource(R.drawable.bg_bt_coner_gray);
            nextView.setClickable(false);
        } else {
            nextView.setBackgroundResource(R.drawable.bg_bt_coner_blue);
            nextView.setClickable(true);
        }
    }

    final void getBankName(String cardNum, String cardType) {
        // Unlike the other requests here, this URL is not passed through ApiUrlBuilder; cardType
        // is Config4App.CREDIT when the call comes from check.
        String url = Config4App.getRootUrlLoan() + "/bankName";
        Map<String, String> params = new HashMap<String, String>();
        params.put("cardBin", cardNum.replace(" ", ""));
        params.put("cardType", cardType);
        HttpUtil.httpGet(url, params, new BankNameCallback2(this));
    }

    final void getBean4Security() {
        // Nothing in this method closes the waiting dialog it opens.
        MobileApplication.startWaitingDialog(BindingCreditCardAct.this);
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("version", version);
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), new JSONObject(params).toString(), new BindingCreditCardSecurityCallback(this));
    }

    // 初始化控件
    private void initView() {
        nameText = (TextView) findViewById(R.id.name_binding);
        nameText.setText(UserSession.getInstance().getName());
        bankView = (TextView) findViewById(R.id.bank_binding);

        adviceTxtView = (TextView) findViewById(R.id.ActBindCreditCard_adviceTxt);
        adviceTxtView.setOnClickListener(this);

        cardText = (EditText) findViewById(R.id.card_binding);
        cardText.addTextChangedListener(cardWatcher);
        cardText.setOnClickListener(this);

        readView = (ImageView) findViewById(R.id.read_card_binding);
        readView.setOnClickListener(this);

        limitText = (EditText) findViewById(R.id.limit_binding);
        limitText.addTextChangedListener(limitWatcher);
        limitText.setOnFocusChangeListener(onFocusChangeListener);

        nextView = (TextView) findViewById(R.id.next_binding);
        nextView.setOnClickListener(this);

        testView = (ImageView) findViewById(R.id.test_image);

    }

    /**
     * Requires resultBean to be non-null. It is not assigned anywhere in this class, so it must be
     * set on this activity before nextAction runs. Signing uses its version, tpk and spk, and its
     * token is sent beside the signed string.
     */
    final void nextAction() {
        String url = Config4App.getRootUrlLoan() + "/bindCreditCard";
        password3Des();
        try {
            paramStr = cn.solleza.foundation.crypto.RequestSigner.buildSignedListRequest(resultBean.getVersion(),
                    resultBean.getTpk(), resultBean.getSpk(), confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("", paramStr);
        params.put("token", resultBean.getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), new JSONObject(params).toString(), new BindingCreditCardBankNameCallback(this));
    }

    // 加密参数
    private void password3Des() {
        // start from an empty list so a retried submission does not send the parameters twice
        confidentialParamList.clear();
        // Six parameters in a fixed order: the session token, the card number without spaces, the
        // register id, a constant fourth value, the typed limit and the image Base64.
        RequestParam sessionIdParam = new RequestParam("", UserSession.getInstance().getToken(), false);
        RequestParam cardNoParam = new RequestParam("", cardText.getText().toString().replace(" ", ""), false);
        RequestParam uidParam = new RequestParam("", UserSession.getInstance().getRegisterId(), false);
        RequestParam origFqNoParam = new RequestParam("", "", false);
        RequestParam cardMoneyParam = new RequestParam("", limitText.getText().toString(), false);
        RequestParam cardImageParam = new RequestParam("", imageBase64, false);

        confidentialParamList.add(sessionIdParam);
        confidentialParamList.add(cardNoParam);
        confidentialParamList.add(uidParam);
        confidentialParamList.add(origFqNoParam);
        confidentialParamList.add(cardMoneyParam);
        confidentialParamList.add(cardImageParam);

    }

    private void readCard() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // Manual entry is suppressed, so the scanner returns only camera results, and the card
        // image is requested so that onActivityResult can encode it.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, true);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    final void showDialog() {
        // Only the limit is checked here; the card number is not validated again.
        if (org.apache.commons.lang3.StringUtils.isEmpty(limitText.getText())) {
            ToastUtils.showLong(mContext, "请填写信用卡额度");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(BindingCreditCardAct.this);
        builder.setMessage("请再次确认信用卡信息，一旦确认将不能修改！" + "\n\n信用卡号：" + cardText.getText().toString().replace(" ", "") + "\n信用卡额度：" + limitText.getText().toString() + "");
        // Both dialog buttons delegate to separate listener classes that receive this activity.
        builder.setPositiveButton("", new SecurityDialogClickListener(this));
        builder.setNegativeButton("", new BindingCreditCardDismissListener(this));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String resultStr = "";
        // Any returning result reaches the setText below, including one with null data; when no
        // scan result is present, resultStr stays blank and the card field is cleared.
        if (data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                // The formatted number contains spaces; they are stripped wherever the number is
                // validated or sent.
                resultStr = scanResult.getFormattedCardNumber();
            }
            if (data.hasExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE)) {
                image = data.getByteArrayExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE);

                // Base64.DEFAULT inserts line breaks into the encoded string.
                imageBase64 = Base64.encodeToString(image, Base64.DEFAULT);
                // preview card image
                testView.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
            }
        }
        cardText.setText(resultStr);
        // Places the cursor after the inserted number.
        cardText.setSelection(resultStr.length());

    }

    @Override
    public void onClick(View v) {

        // Most branches first record an analytics event through TCAgent before acting.
        switch (v.getId()) {
            case R.id.card_binding:
                TCAgent.onEvent(mContext, "绑定信用卡页_点击输入的次数");
                break;
            case R.id.read_card_binding:
                TCAgent.onEvent(mContext, "绑定信用卡页_相机识别的次数");
                readCard();
                break;
            case R.id.next_binding:
                check();
                break;
            // Handled here because this override replaces the base-class onClick that would
            // otherwise call topLeftBtAction.
            case R.id.base_topLeftBtVew:
                TCAgent.onEvent(mContext, "");
                finish();
                break;
            case R.id.ActBindCreditCard_adviceTxt:
                TCAgent.onEvent(mContext, "绑定信用卡页_问题反馈的次数");
                adviceAction();
                break;
            default:
                break;
        }
    }

    /**
     * Created during field initialisation, before onCreate runs, and attached to the fields in
     * initView.
     */
    private TextWatcher cardWatcher = new CardNumberTextWatcher(this);

    private TextWatcher limitWatcher = new LimitAmountWatcher(this);

    private View.OnFocusChangeListener onFocusChangeListener = new CardFieldFocusListener(this);

}
