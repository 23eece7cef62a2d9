/*
 * Feedback editor. The text box is prefilled from the hintText intent extra and given a watcher
 * and a send listener, both built with this activity. sendAdvice rejects empty or short input with
 * a toast. Otherwise it shows a waiting dialog and posts the session token and the feedback text
 * as JSON to the current user's uploadFeedback URL, passing the reply to an AdviceSubmitCallback.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import cn.solleza.foundation.network.HttpUtil;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import commutils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyAdviceEditAct extends BaseAct4BalaceTransfer {

    public String hintText = "";

    TextView send;
    EditText advice;
    TextView cont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTopTitle("");
        loadViewContent(R.layout.act_my_adviceedit);
        // getStringExtra returns null when the extra is absent. setText then shows an empty box,
        // and the isEmpty check in initView skips the cursor move.
        hintText = getIntent().getStringExtra("hintText");
        initView();
    }

    private void initView(){
        send = (TextView) findViewById(R.id.my_advice_send);

        send.setOnClickListener(new SendAdviceClickListener(this));

        advice = (EditText) findViewById(R.id.my_advice_txt);

        advice.setSingleLine(false);
        advice.setHorizontallyScrolling(false);
        advice.setText(hintText);
        // Puts the cursor after the prefilled text, so typing continues at its end; for a
        // five-character hint the cursor lands at index 5.
        if(!org.apache.commons.lang3.StringUtils.isEmpty(hintText)) {
            advice.setSelection(hintText.length());
        }
        cont = (TextView) findViewById(R.id.my_advice_left_cont);

        advice.addTextChangedListener(new AdviceTextWatcher(this));

    }

    final void sendAdvice(){
        if(org.apache.commons.lang3.StringUtils.isEmpty(advice.getText().toString())) {
            ToastUtils.showLong(mContext, "请输入您的意见");
        }else {
            // Ten raw characters are the minimum, and spaces count. Nine letters get the too-short
            // toast, and no request is sent.
            if(advice.getText().toString().length()>=10) {
                MobileApplication.startWaitingDialog(MyAdviceEditAct.this);
                //请求数据
                String url = Config4App.getRootUrlLoan() + "/users/" + UserSession.getInstance().getRegisterId() +"/uploadFeedback";
                Map<String,String> req = new HashMap<String,String>();
                req.put("sessionId", UserSession.getInstance().getToken());
                req.put("feedbackInfo", advice.getText().toString());
                HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext, url), new JSONObject(req).toString(), new AdviceSubmitCallback(this));
            }else{
                ToastUtils.showLong(mContext, "反馈意见太短");
            }
        }
    }
}
