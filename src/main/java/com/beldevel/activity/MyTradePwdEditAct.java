/*
 * Lets the user reset the trade password by entering an SMS code, a real name, an ID card number
 * and a new password in a grid view. onCreate binds the views and posts to the security service
 * for encryption parameters, with the reply going to TradePwdEditSecurityCallback. Submitting then
 * reads version, tpk, spk and token from resultBean. The code button posts a MODIFY_PAY_PWD send
 * request handled by TradePwdEditSeqNoCallback, and seqNo must be non-empty before a submit goes
 * through. A valid submit builds a signed parameter list with RequestSigner and posts it to
 * /resetTransPwd, with the reply going to TradePwdChangeSuccessCallback.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.solleza.foundation.crypto.RequestSigner;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.beldevel.other.Config4App;

import commutils.LogUtils;
import commutils.TimeButton;
import commutils.ToastUtils;
import commutils.gridpasswordview.GridPasswordView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyTradePwdEditAct extends BaseAct4BalaceTransfer {
    EditText vcode_txt;
    EditText name_txt;
    EditText id_txt;
    TextView phone_number;
    TextView pwdsubmit;
    TimeButton vcode_btn;
    ImageView clearName;
    ImageView clearId;
    ImageView my_trade_showpwd;
    GridPasswordView my_trade_pwd;
    Bean4Security resultBean;
    /**
     * Empty until a sequence number is stored; saveSubmit compares it with the empty literal and
     * stops while it is still that value.
     */
    String seqNo = "";
    /**
     * Holds RequestParam entries in a fixed order; password3Des fills it and nextAction hands it
     * to RequestSigner.
     */
    List<RequestParam> confidentialParamList = new ArrayList<RequestParam>();
    private String paramStr;
    /**
     * Posted as the version field by getBean4Security; it is empty unless something reassigns it.
     */
    private String version = "";

    /**
     * One listener instance is shared by the code, name and ID fields.
     */
    private View.OnFocusChangeListener onFocusChange = new TradePwdEditFocusListener(this);

    /**
     * Shared by the same three text fields, so an edit in any of them reaches the same watcher.
     */
    private TextWatcher txtWatcher = new TradePwdTextWatcher(this);

    private void initView() {
        phone_number = (TextView) findViewById(R.id.my_trade_phone);
        phone_number.setText(H4SubStr.subPhoneNum(UserSession.getInstance()
                .getMobile()));
        vcode_txt = (EditText) findViewById(R.id.my_trade_vcode);
        vcode_txt.addTextChangedListener(txtWatcher);
        vcode_txt.setOnFocusChangeListener(onFocusChange);

        vcode_btn = (TimeButton) findViewById(R.id.my_trade_vcodebtn);
        vcode_btn.setOnClickListener(this);

        name_txt = (EditText) findViewById(R.id.my_trade_name);
        name_txt.addTextChangedListener(txtWatcher);
        name_txt.setOnFocusChangeListener(onFocusChange);

        id_txt = (EditText) findViewById(R.id.my_trade_idcard);
        id_txt.addTextChangedListener(txtWatcher);
        id_txt.setOnFocusChangeListener(onFocusChange);

        pwdsubmit = (TextView) findViewById(R.id.my_trade_pwdsubmit);
        pwdsubmit.setOnClickListener(this);
        // Submit starts grey and unclickable; checkNextStatus switches it to blue and clickable
        // once all three text fields hold text.
        pwdsubmit.setBackgroundResource(R.drawable.bg_bt_coner_gray);
        pwdsubmit.setClickable(false);

        my_trade_pwd = (GridPasswordView) findViewById(R.id.my_trade_pwd);
        my_trade_pwd.addOnLayoutChangeListener(new TradePwdLayoutChangeListener(this));

        my_trade_showpwd = (ImageView) findViewById(R.id.my_trade_showpwd);
        my_trade_showpwd.setOnClickListener(this);
        // The tag records visibility: 0 means the password is hidden and 1 means it is shown.
        my_trade_showpwd.setTag(0);

        clearId = (ImageView) findViewById(R.id.my_trade_clear_id);
        clearId.setOnClickListener(this);
        clearName = (ImageView) findViewById(R.id.my_trade_clear_name);
        clearName.setOnClickListener(this);
    }

    /**
     * Checks the code, name and ID fields in that order and greys out submit at the first empty
     * one. For example, a code of 1234 and a filled name with an empty ID leaves submit grey. The
     * new password is not checked here; saveSubmit validates it.
     */
    final void checkNextStatus() {
        if (org.apache.commons.lang3.StringUtils.isEmpty(vcode_txt.getText().toString())) {
            pwdsubmit.setBackgroundResource(R.drawable.bg_bt_coner_gray);
            pwdsubmit.setClickable(false);
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(name_txt.getText().toString())) {
            pwdsubmit.setBackgroundResource(R.drawable.bg_bt_coner_gray);
            pwdsubmit.setClickable(false);
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(id_txt.getText().toString())) {
            pwdsubmit.setBackgroundResource(R.drawable.bg_bt_coner_gray);
            pwdsubmit.setClickable(false);
            return;
        }
        pwdsubmit.setBackgroundResource(R.drawable.bg_bt_coner_blue);
        pwdsubmit.setClickable(true);
    }

    private void getVcodeAction() {
        // The countdown starts before the request is posted, so it runs whatever the request's
        // outcome.
        vcode_btn.startCountdown();

        String url = Config4App.getRootUrlLoan() + "/vcode/send";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("uid", UserSession.getInstance().getRegisterId());
        parameters.put("sessionId", UserSession.getInstance().getToken());
        // phoneNum is taken from the displayed text, which is the session mobile after
        // H4SubStr.subPhoneNum, not the raw session mobile the other screens send.
        parameters.put("phoneNum", phone_number.getText().toString());
        parameters.put("vcodeTemplate", "MODIFY_PAY_PWD");
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(parameters).toString(), new TradePwdEditSeqNoCallback(
                        this));
    }

    /**
     * Appends seven entries in this order: code, new trade password, register id, seqNo, session
     * token, ID number and name. Only the trade password is built with the third argument set to
     * true.
     */
    private void password3Des() {
        RequestParam rprammob_vcode = new RequestParam("", vcode_txt.getText()
                .toString(), false);
        RequestParam tradePwdParam = new RequestParam("", my_trade_pwd.getPassWord(), true);
        RequestParam uidParam = new RequestParam("", UserSession.getInstance().getRegisterId(), false);
        RequestParam seqNoParam = new RequestParam("", seqNo, false);
        RequestParam sessionIdParam = new RequestParam("", UserSession.getInstance().getToken(), false);
        RequestParam identityNoParam = new RequestParam("", id_txt.getText().toString(), false);
        RequestParam identityNameParam = new RequestParam("", name_txt.getText().toString(), false);

        confidentialParamList.add(rprammob_vcode);
        confidentialParamList.add(tradePwdParam);
        confidentialParamList.add(uidParam);
        confidentialParamList.add(seqNoParam);
        confidentialParamList.add(sessionIdParam);
        confidentialParamList.add(identityNoParam);
        confidentialParamList.add(identityNameParam);
    }

    private void isShowPwdViewAction() {

        // Tag 0 means hidden, so this branch shows the password and sets 1; the else branch hides
        // it again and sets 0.
        if (Integer.parseInt(my_trade_showpwd.getTag().toString()) == 0) {
            my_trade_pwd.setPasswordVisibility(true);
            my_trade_showpwd.setTag(1);
        } else {
            my_trade_pwd.setPasswordVisibility(false);
            my_trade_showpwd.setTag(0);
        }
    }

    /**
     * Checks code, seqNo, name, ID and password in order, stopping with a toast at the first
     * failure. The ID must be exactly 18 characters and the password at least 6, so a 17-character
     * ID or a 5-digit password never reaches nextAction.
     */
    private void saveSubmit() {

        if (org.apache.commons.lang3.StringUtils.isEmpty(vcode_txt.getText().toString())) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        if (seqNo == "") {
            ToastUtils.showLong(mContext, "");
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(name_txt.getText().toString())) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(id_txt.getText().toString()) || id_txt.getText().toString().length() != 18) {
            ToastUtils.showLong(mContext, "");
            return;
        }
        if (org.apache.commons.lang3.StringUtils.isEmpty(my_trade_pwd.getPassWord()) || my_trade_pwd.getPassWord().length() < 6) {
            ToastUtils.showLong(mContext, "密码不能小于6位");
            return;
        }
        nextAction();
    }

    private void nextAction() {
        MobileApplication.startWaitingDialog(this);
        String url = Config4App.getRootUrlLoan() + "/resetTransPwd";
        // password3Des must run before signing, because buildSignedListRequest reads the list it
        // fills.
        password3Des();
        try {
            // Signing uses version, tpk and spk from resultBean, so the security-service reply
            // must already be handled when the user submits.
            paramStr = RequestSigner.buildSignedListRequest(resultBean.getVersion(), resultBean.getTpk(), resultBean.getSpk(), confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> param = new HashMap<>();
        param.put("", paramStr);
        // The token from the same security bean goes alongside the signed payload in one JSON
        // body.
        param.put("token", resultBean.getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), new JSONObject(param).toString(),
                new TradePwdChangeSuccessCallback(this));
    }

    private void getBean4Security() {
        // Unlike the other requests on this screen, this one is built on getRootUrl rather than
        // getRootUrlLoan.
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("version", version);
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url),
                new JSONObject(parameters).toString(), new TradePwdEditSecurityCallback(this));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_trade_vcodebtn:
                getVcodeAction();
                break;
            case R.id.my_trade_clear_name:
                // The clear icons only empty their field; the text watcher then sees the change.
                name_txt.setText("");
                break;
            case R.id.my_trade_clear_id:
                id_txt.setText("");
                break;
            case R.id.my_trade_showpwd:
                isShowPwdViewAction();
                break;
            // Submit is reachable only while checkNextStatus has left the button clickable.
            case R.id.my_trade_pwdsubmit:
                saveSubmit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // 标题
        setTopTitle("");
        // 加载资源
        loadViewContent(R.layout.act_my_tradepwdedit);
        // Views are bound before the security request is posted.
        initView();
        //获取加密参数
        getBean4Security();
    }
}
