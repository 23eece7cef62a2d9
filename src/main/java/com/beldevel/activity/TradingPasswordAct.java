/*
 * Collects a trading password and submits it in one of three flows chosen by the pageTag extra:
 * PhoneKeyAct creates a stage order, PhoneKey4RConfirmAct repays an order, and setDefaultDebitCard
 * sets a default card. initView reads the extras each flow needs, plus uid and sessionId from
 * UserSession. The complete button only posts a version to the security service start endpoint
 * through TradingPasswordSecurityCallback. The package-visible commit methods, not called within
 * this class, build the flow's parameter list, sign it with resultBean's version, tpk and spk, and
 * post it with resultBean's token. repaySuccessAction tears down the repayment screens and returns
 * to HomePassAct.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.solleza.foundation.crypto.RequestSigner;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.KeyboardUtils;
import commutils.LogUtils;
import commutils.PasswordInputView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description:交易密码输入页面
 */
public class TradingPasswordAct extends BaseActivity implements
        View.OnClickListener {

    Context mContext;
    TextView completeBtView;
    TextView disBtView;
    PasswordInputView2 PwdTextView;
    TextView forgetBtView;

    String pageTag;
    private String seqNo;
    private String cardId;
    private String creditCardId;
    private String stage;
    String principle;
    private String debitCardId;
    private String orderId;
    private String uid;
    private String sessionId;
    private ArrayList<String> stagePlanNoList;
    private String vCode;

    private String paramStr;
    private String cipherTransPwd;


    String version = "";

    /**
     * Starts as an empty bean; the commit methods read its version, tpk, spk and token, so it must
     * be filled before any of them runs.
     */
    Bean4Security resultBean = new Bean4Security();
    /**
     * Shared by the three builder methods below; each call appends its entries to this list.
     */
    List<RequestParam> confidentialParamList = new ArrayList<>();

    /**
     * Repayment parameters, eight entries in a fixed order; only the password entry gets true as
     * its last argument. The loop joins plan numbers with commas, so [a, b, c] becomes a,b,c.
     * stagePlanNoList is filled only when pageTag is PhoneKey4RConfirmAct.
     */
    private void Password3Des4PhoneKey4RconfirmAct() {
        RequestParam seqNo_ = new RequestParam("", seqNo, false);
        RequestParam debitCardId_ = new RequestParam("", debitCardId, false);
        RequestParam sessionId_ = new RequestParam("", sessionId, false);
        RequestParam orderId_ = new RequestParam("", orderId, false);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stagePlanNoList.size(); i++) {
            String id = stagePlanNoList.get(i);
            if (i == stagePlanNoList.size() - 1)
                sb.append(id);
            else
                sb.append(id + ",");
        }
        LogUtils.infoWithTag("stagePlanNoList", sb.toString());
        RequestParam stagePlanNos = new RequestParam("", sb.toString(), false);
        RequestParam vCode_ = new RequestParam("", vCode, false);
        RequestParam transPass_ = new RequestParam("", PwdTextView.getText()
                .toString(), true);
        RequestParam uid_ = new RequestParam("", uid, false);

        confidentialParamList.add(seqNo_);
        confidentialParamList.add(debitCardId_);
        confidentialParamList.add(sessionId_);
        confidentialParamList.add(orderId_);
        confidentialParamList.add(stagePlanNos);
        confidentialParamList.add(vCode_);
        confidentialParamList.add(transPass_);
        confidentialParamList.add(uid_);
    }

    /**
     * Stage-order parameters: seqNo, creditCardId, sessionId, stage, principle, vCode, the
     * password and uid. principle has already been multiplied by 100 in initView.
     */
    private void Password3Des4PhoneKeyAct() {
        RequestParam seqNo_ = new RequestParam("", seqNo, false);
        RequestParam creditCardId_ = new RequestParam("", creditCardId, false);
        RequestParam sessionId_ = new RequestParam("", sessionId, false);
        RequestParam stage_ = new RequestParam("", stage, false);
        RequestParam principle_ = new RequestParam("", principle, false);
        RequestParam vCode_ = new RequestParam("", vCode, false);
        RequestParam transPass_ = new RequestParam("", PwdTextView.getText()
                .toString(), true);
        RequestParam uid_ = new RequestParam("", uid, false);

        confidentialParamList.add(seqNo_);
        confidentialParamList.add(creditCardId_);
        confidentialParamList.add(sessionId_);
        confidentialParamList.add(stage_);
        confidentialParamList.add(principle_);
        confidentialParamList.add(vCode_);
        confidentialParamList.add(transPass_);
        confidentialParamList.add(uid_);
    }

    /**
     * Default-card parameters: card id, password, uid and session id. Unlike the other builders,
     * it reads the password through getEditableText rather than getText.
     */
    private void Password3Des4SetDefaultDebitCard() {
        RequestParam cardId2 = new RequestParam("", cardId, false);
        RequestParam transPass = new RequestParam("", PwdTextView
                .getEditableText().toString(), true);
        RequestParam uid2 = new RequestParam("", uid, false);
        RequestParam sessionId2 = new RequestParam("", sessionId, false);

        confidentialParamList.add(cardId2);
        confidentialParamList.add(transPass);
        confidentialParamList.add(uid2);
        confidentialParamList.add(sessionId2);
    }

    /**
     * 关闭所有的activity
     */
    private void closeAll() {
        // Finishes this screen and then the static instances of the five screens on the repayment
        // path, relying on each of those static references being set.
        finish();
        PhoneKey4RConfirmAct.act.finish();
        RepaymentConfirmAct.act.finish();
        BorrowAlsoDealAct.act.finish();
        BorrowAlsoRecordAct.act.finish();
        HomePassAct.act.finish();
    }


    /**
     * 卡的设置
     */
    final void commit4SetDefaultDebitCard() {
        // Signing failures are caught and printed; the request below is then built from whatever
        // paramStr holds at that point.
        Password3Des4SetDefaultDebitCard();
        try {
            paramStr = RequestSigner.buildSignedListRequest(resultBean.getVersion(), resultBean.getTpk(),
                    resultBean.getSpk(), confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MobileApplication.startWaitingDialog(this);

        String url = Config4App.getRootUrlLoan() + "/setDefaultDebitCard";
        Map<String, String> map = new HashMap<>();
        // The signed string is sent under its own key beside resultBean's token; the response goes
        // to SetDefaultDebitCardCallback.
        map.put("", paramStr);
        map.put("token", resultBean.getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(map).toString(), new SetDefaultDebitCardCallback(this));
    }

    /**
     * 借款订单的确认
     */
    final void commit4createStageOrder() {

        // Uses creditCardId, stage and principle, which initView sets only in the PhoneKeyAct
        // flow.
        Password3Des4PhoneKeyAct();
        try {
            paramStr = RequestSigner.buildSignedListRequest(resultBean.getVersion(), resultBean.getTpk(),
                    resultBean.getSpk(), confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===", paramStr);

        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileApplication.startWaitingDialog(this);


        String url = Config4App.getRootUrlLoan() + "/createStageOrder";// 设置HTTP请求路径
        Map<String, String> map = new HashMap<>();
        map.put("", paramStr);
        map.put("token", resultBean.getToken());

        // The response is handled by BorrowSuccessCallback, built with this activity.
        HttpUtil.httpPost(
                ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(map).toString(), new BorrowSuccessCallback(this));
    }

    /**
     * 还款订单的确认
     */
    final void commit4repayOrder() {
        Password3Des4PhoneKey4RconfirmAct();

        try {
            paramStr = RequestSigner
                    .buildSignedListRequest(resultBean.getVersion(), resultBean.getTpk(),
                            resultBean.getSpk(), confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MobileApplication.startWaitingDialog(this);
        // The shared list of selected plans is cleared before the request is posted, so it is
        // empty whatever the outcome.
        BorrowAlsoDealAct.stagePlanNoList.clear();


        String requestUrl = Config4App.getRootUrlLoan() + "/repayOrder";

        Map<String, String> map = new HashMap<>();
        map.put("", paramStr);
        map.put("token", resultBean.getToken());


        HttpUtil.httpPost(
                ApiUrlBuilder.buildUrl(mContext, requestUrl),
                new JSONObject(map).toString(), new RepayOrderCallback(this));
    }

    /**
     * 完成按钮的点击事件
     * 加密
     */
    private void completeAction() {
        // Completing does not submit yet; it first fetches the security data that the commit
        // methods sign with.
        getBean4Security();

    }

    /**
     * 获取加密所需的服务端信息
     */
    private void getBean4Security() {
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
        Map<String, String> map = new HashMap<>();
        map.put("version", version);
        LogUtils.i("" + ApiUrlBuilder.buildUrl(this, url));
        HttpUtil.httpPost(
                ApiUrlBuilder.buildUrl(this, url),
                new JSONObject(map).toString(), new TradingPasswordSecurityCallback(this));
    }

    /**
     * 跳转到修改密码
     */
    private void gotoMyTradPWDAction() {
        Intent intent = new Intent(TradingPasswordAct.this,
                MyTradePwdEditAct.class);
        startActivity(intent);
        // Finishing after starting the edit screen removes this entry page from the back stack.
        finish();
    }

    private void initView() {
        completeBtView = (TextView) findViewById(R.id.ActTradingPwd_completeBt);
        disBtView = (TextView) findViewById(R.id.ActTradingPwd_disBt);
        PwdTextView = (PasswordInputView2) findViewById(R.id.ActTradingPwd_pwdText);
        forgetBtView = (TextView) findViewById(R.id.ActTradingPwd_forgetBt);
        disBtView.setOnClickListener(this);
        completeBtView.setOnClickListener(this);
        forgetBtView.setOnClickListener(this);
        Intent intent = getIntent();

        uid = UserSession.getInstance().getRegisterId();
        sessionId = UserSession.getInstance().getToken();

        pageTag = intent.getStringExtra("pageTag");
        // A pageTag matching none of the three branches loads no flow-specific extras.
        if (pageTag.equals("PhoneKeyAct")) {
            seqNo = intent.getStringExtra("seqNo");
            creditCardId = intent.getStringExtra("creditCardId");
            stage = intent.getStringExtra("stage");
            String s = intent.getStringExtra("principle");

            // For example, an extra of 15 becomes 1500; a non-numeric value makes parseInt throw
            // NumberFormatException.
            principle = Integer.parseInt(s) * 100 + "";// 乘以100，返回整数

            vCode = intent.getStringExtra("vCode");
        } else if (pageTag.equals("PhoneKey4RConfirmAct")) {
            debitCardId = intent.getStringExtra("debitCardId");
            orderId = intent.getStringExtra("orderId");
            seqNo = intent.getStringExtra("seqNo");
            vCode = intent.getStringExtra("vCode");
            // Read from the stageOrderIdList extra and joined later for the repayment request.
            stagePlanNoList = intent.getStringArrayListExtra("stageOrderIdList");
        } else if (pageTag.equals("setDefaultDebitCard")) {
            cardId = intent.getStringExtra("cardId");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ActTradingPwd_disBt:
                finish();
                break;
            case R.id.ActTradingPwd_completeBt:
                completeAction();
                break;
            case R.id.ActTradingPwd_forgetBt:
                gotoMyTradPWDAction();
                break;
            default:
                break;
        }
    }

    /**
     * 还款成功时，关闭所有的页面
     */
    public void repaySuccessAction() {
        // closeAll already finishes this screen and the existing HomePassAct, so a fresh
        // HomePassAct is started after the plan list is cleared.
        closeAll();
        //清除已还款的分期的id
        BorrowAlsoDealAct.stagePlanNoList.clear();
        Intent intent = new Intent(TradingPasswordAct.this,
                HomePassAct.class);
        startActivity(intent);
        finish();
    }


    /**
     * The most recently created instance, set in onCreate so other classes can reach it.
     */
    public static TradingPasswordAct act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_tradingpassword);
        mContext = this;
        act = this;
        initView();

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard opened for the password field whenever the screen leaves the
        // foreground.
        KeyboardUtils.hideKeyboard(PwdTextView, mContext);
    }
}
