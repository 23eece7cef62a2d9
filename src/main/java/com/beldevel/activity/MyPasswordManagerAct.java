/*
 * Shows a screen with two rows that open the login-password and trade-password edit screens, and
 * asks the loan server for the borrower's status when it opens. onCreate first stores the instance
 * in the static act field. It then reads accountType and isBindDebitCard from the launching
 * Intent, sends the status GET and binds the rows. The reply goes to a
 * PasswordManagerStatusCallback built around this activity.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import java.util.HashMap;
import java.util.Map;

public class MyPasswordManagerAct extends BaseAct4BalaceTransfer {
    /**
     * Static handle to the screen, overwritten by every onCreate, so it refers to the most
     * recently created instance.
     */
    public static MyPasswordManagerAct act;
    RelativeLayout login_pwd;
    RelativeLayout trade_pwd;
    View lineView;


    private CjjHttpCallback<BeanResp4Status> statusCallback = new PasswordManagerStatusCallback(this);

    String accountType;
    boolean isBindDebitCard;

    private void initView() {
        login_pwd = (RelativeLayout) findViewById(R.id.my_login_layout);
        login_pwd.setOnClickListener(this);
        trade_pwd = (RelativeLayout) findViewById(R.id.my_trade_layout);
        trade_pwd.setOnClickListener(this);
        lineView = findViewById(R.id.ActMyPwd_line);
    }

    /**
     * 获取借款人状态
     */
    private void loadData4Status() {
        MobileApplication.startWaitingDialog(this);
        // The URL is the loan root plus /users/{registerId}/status; the session token is not put
        // in the path but passed separately as the sessionId parameter.
        String url = Config4App.getRootUrlLoan() + "/users/" +
                UserSession.getInstance().getRegisterId() + "/status";

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("sessionId", UserSession.getInstance().getToken());
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(mContext, url), parameters, statusCallback);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.my_login_layout:
                this.startActivity(new Intent(this, MyLoginPwdEditAct.class));
                break;
            case R.id.my_trade_layout:
                this.startActivity(new Intent(this, MyTradePwdEditAct.class));
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext has to be set before loadData4Status runs, because that method passes it to
        // ApiUrlBuilder.buildUrl.
        mContext = this;
        act = this;
        setTopTitle("");
        loadViewContent(R.layout.act_my_password);
        //获取传递过来的accountType
        accountType = getIntent().getStringExtra("accountType");
        // Defaults to false when the launcher supplied no isBindDebitCard extra; accountType is
        // null in the same case.
        isBindDebitCard = getIntent().getBooleanExtra("isBindDebitCard", false);
        loadData4Status();
        initView();
    }
}
