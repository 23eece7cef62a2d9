/*
 * Credit card binding screen. The card number is typed in or scanned with the card.io activity,
 * which can also return a card image; that image is kept as Base64 and previewed. Tapping submit
 * runs check, which validates the number and requests the bank name by card BIN. nextAction packs
 * the session token, card number, register id and image into confidentialParamList, signs the list
 * through RequestSigner using resultBean's version, tpk and spk, and posts the result with
 * resultBean's token to the bindCreditCard URL. showDialog builds a confirmation box for the
 * number.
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

import cn.solleza.foundation.crypto.RequestSigner;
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

public class MyBindingCreditCardAct extends BaseAct4BalaceTransfer {

    /**
     * Request code passed to startActivityForResult when the scanner is launched.
     */
    private int MY_SCAN_REQUEST_CODE = 100;

    TextView nameText,bankView;
    EditText cardText;

    Bean4Security resultBean;
    private String version = "";
    List<RequestParam> confidentialParamList = new ArrayList<RequestParam>();
    TextView nextView;
    ImageView readView;
    ImageView testView;
    /**
     * Stays null until a scan returns a captured card image, so for typed-in numbers the last
     * signed parameter is null.
     */
    private String imageBase64 = null;

    private byte[] image;

    /**
     * Set to true when check starts and back to false when validation rejects the number. It
     * therefore stays true once the bank lookup has been requested.
     */
    boolean isLastCheck = false;

    private String paramStr;

    private TextWatcher cardWatcher = new CreditCardTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTopTitle("");
        loadViewContent(R.layout.act_my_bindingcreditcard);
        initView();
    }

    //检验信用卡是否合法，并获取银行信息
    private void check(){
        isLastCheck = true;
        // Length is measured with spaces removed, because scanned numbers arrive formatted. A
        // number of 14 digits fails, and nothing is sent.
        if(org.apache.commons.lang3.StringUtils.isEmpty(cardText.getText()) || cardText.getText().toString().replace(" ","").length()<15){
            ToastUtils.showLong(mContext, "请填写正确的信用卡卡号");
            isLastCheck = false;
            return;
        }
        // The first 12 characters still include spaces. A number shown as 1234 5678 9012 3456
        // yields 1234 5678 90, which getBankName strips to the 10-digit BIN 1234567890. The check
        // above guarantees at least 15 characters, so subSequence cannot run past the end.
        getBankName(cardText.getText().subSequence(0,12).toString(), Config4App.CREDIT);
    }

    final void getBankName(String name,String cardType){
        String url = Config4App.getRootUrlLoan() +"/bankName";
        Map<String,String> req = new HashMap<String,String>();
        req.put("cardBin", name.replace(" ",""));
        req.put("cardType",cardType);
        HttpUtil.httpGet(url,req,new CreditCardBankNameCallback(this));
    }

    final void getBean4Security(){
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
        Map<String,String> req = new HashMap<String, String>();
        req.put("version",version);
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url),new JSONObject(req).toString(),new CreditCardSecurityCallback(this));
    }

    private void initView(){
        nameText = (TextView) findViewById(R.id.my_name_binding);
        nameText.setText(UserSession.getInstance().getName());
        bankView = (TextView) findViewById(R.id.my_bank_binding);
        cardText = (EditText) findViewById(R.id.my_card_binding);
        cardText.addTextChangedListener(cardWatcher);
        readView = (ImageView) findViewById(R.id.my_read_card_binding);
        readView.setOnClickListener(this);
        nextView = (TextView) findViewById(R.id.my_submit_binding);
        nextView.setOnClickListener(this);
        testView = (ImageView) findViewById(R.id.my_test_image);
    }

    final void nextAction(){
        MobileApplication.startWaitingDialog(this);
        String url = Config4App.getRootUrlLoan()+"/bindCreditCard";
        // password3Des must run first because the signer reads confidentialParamList. resultBean
        // must already be set, because its version, tpk, spk and token are read here.
        password3Des();
        try {
            paramStr = RequestSigner.buildSignedListRequest(resultBean.getVersion(),resultBean.getTpk(),resultBean.getSpk(),confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===",paramStr);
        } catch (Exception e) {
            // A signing failure is only printed. paramStr keeps its earlier value, which is null
            // on a first attempt, and the request is still posted.
            e.printStackTrace();
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("",paramStr);
        map.put("token", resultBean.getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url),new JSONObject(map).toString(),new CreditCardBankNameFinishCallback(this));
    }

    private void password3Des() {
        // Entries go into the list in a fixed order: token, card number without spaces, register
        // id, cvn2, valid date, image. The list is handed to the signer in that order.
        RequestParam param1 = new RequestParam("", UserSession.getInstance().getToken(), false);
        RequestParam param2 = new RequestParam("", cardText.getText().toString().replace(" ",""), false);
        RequestParam param3 = new RequestParam("", UserSession.getInstance().getRegisterId(), false);
        RequestParam cvn2 = new RequestParam("","",false);
        RequestParam validDate = new RequestParam("",null,false);
        RequestParam sdkStr = new RequestParam("", imageBase64, false);

        confidentialParamList.add(param1);
        confidentialParamList.add(param2);
        confidentialParamList.add(param3);
        confidentialParamList.add(cvn2);
        confidentialParamList.add(validDate);
        confidentialParamList.add(sdkStr);
    }

    private void readCard(){
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // Manual entry is suppressed, the card.io logo is hidden, the app theme is kept and the
        // card image is requested, so a result can carry both a number and an image.
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_HIDE_CARDIO_LOGO, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_KEEP_APPLICATION_THEME, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_RETURN_CARD_IMAGE, true);
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    final void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String sure =  "请再次确认信用卡信息，一旦确认将不能修改！\n\n信用卡号：" + cardText.getText().toString().replace(" ", "");

        builder.setMessage(sure );
        builder.setPositiveButton("", new CreditCardConfirmListener(this));
        builder.setNegativeButton("", new CreditCardDismissListener(this));

        builder.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither requestCode nor resultCode is checked, and the card field is overwritten on
        // every return. With null data or no scan result, the field is cleared.
        String resultDisplayStr = "";
        if (data != null) {
            if (data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
                CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

                resultDisplayStr = scanResult.getFormattedCardNumber();
            }
            if(data.hasExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE)){
                image = data.getByteArrayExtra(CardIOActivity.EXTRA_CAPTURED_CARD_IMAGE);
                //转为base64格式发送
                imageBase64 = Base64.encodeToString(image,Base64.DEFAULT);
                testView.setImageBitmap(BitmapFactory.decodeByteArray(image,0,image.length));
            }
        }
        cardText.setText(resultDisplayStr);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch(view.getId()){
            case R.id.my_read_card_binding:
                readCard();
                break;
            case R.id.my_submit_binding:
                check();
                break;
        }
    }
}
