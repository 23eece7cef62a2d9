/*
 * Login password change screen. onCreate builds the views and at once requests security data from
 * the security service start URL. Two show icons toggle each password field between hidden and
 * visible text. Submit runs editSubmit, which requires six characters in each field after
 * trimming. nextAction then signs the token, both passwords and the register id with values from
 * resultBean and posts them with resultBean's token to the modifyLoginPwd URL.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyLoginPwdEditAct extends BaseAct4BalaceTransfer {

    TextView submit;
    EditText old_password;
    ImageView show_old_pwd;
    EditText new_password;
    ImageView show_new_pwd;

    Bean4Security resultBean;
    List<RequestParam> confidentialParamList = new ArrayList<RequestParam>();
    /**
     * Sent unchanged as the version field of the security start request.
     */
    private String version = "";
    private String paramStr;

    /**
     * One focus listener is shared by both password fields.
     */
    private View.OnFocusChangeListener onFocusChanged = new LoginPwdFocusListener(this);

    private TextWatcher txtWatcher = new PasswordTextWatcher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setTopTitle("");
        loadViewContent(R.layout.act_my_loginpwdedit);
        initView();
        // Requested before any submit is possible. nextAction needs resultBean to be set and reads
        // it without a null check.
        getBean4Security();
    }

    /**
     * The submit button takes clicks only when both fields are non-empty; with the old field
     * filled and the new one empty, it becomes unclickable. Length is not checked here, so
     * editSubmit still applies the six-character rule.
     */
    final void checkNextStatus(){
        if(org.apache.commons.lang3.StringUtils.isEmpty(old_password.getText().toString())){
            submit.setBackgroundColor(Color.parseColor(""));
            submit.setClickable(false);
        }else if(org.apache.commons.lang3.StringUtils.isEmpty(new_password.getText().toString())){
            submit.setBackgroundColor(Color.parseColor(""));
            submit.setClickable(false);
        }else{
            submit.setBackgroundResource(R.drawable.bg_bt_coner_blue);
            submit.setClickable(true);
        }
    }

    private void editSubmit(){
        // The old password is checked first, so when both are too short only the old-password
        // toast appears. Because of trimming, six spaces pass isEmpty but count as length 0 and
        // fail.
        if(!org.apache.commons.lang3.StringUtils.isEmpty(old_password.getText().toString()) && old_password.getText().toString().trim().length()>=6){
            if(!org.apache.commons.lang3.StringUtils.isEmpty(new_password.getText().toString()) && new_password.getText().toString().trim().length()>=6){
                nextAction();
            }else{
                ToastUtils.showLong(mContext, "新密码不能小于6位");
            }
        }else{
            ToastUtils.showLong(mContext, "旧密码不能小于6位");
        }
    }

    private void getBean4Security(){
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
        Map<String,String> req = new HashMap<String, String>();
        req.put("version",version);
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url),new JSONObject(req).toString(),new LoginPwdEditSecurityCallback(this));
    }

    private void initView(){
        //获取控件
        old_password = (EditText) findViewById(R.id.my_login_oldpwd);
        old_password.setOnFocusChangeListener(onFocusChanged);
        show_old_pwd = (ImageView) findViewById(R.id.my_login_showoldpwd);
        // Tag 0 means the text is masked and 1 means it is visible. isShowPwdViewAction reads this
        // tag as an int, so the tag must be set before the first click.
        show_old_pwd.setTag(0);
        show_old_pwd.setOnClickListener(this);
        new_password = (EditText) findViewById(R.id.my_login_newpwd);
        new_password.setOnFocusChangeListener(onFocusChanged);
        show_new_pwd = (ImageView) findViewById(R.id.my_login_shownewpwd);
        show_new_pwd.setTag(0);
        show_new_pwd.setOnClickListener(this);
        submit = (TextView) findViewById(R.id.my_login_editsubmit);
        submit.setOnClickListener(this);
    }

    /***
     * 点击右边的图标来处理
     * @param v 视图上的控件对象
     */
    private void isShowPwdViewAction(View v){
        // The clicked icon's tag is read once, and then the view id decides which field and which
        // icon to update.
        int tag=(int) v.getTag();
        if(v.getId()==R.id.my_login_showoldpwd) {
            if (tag == 0) {
                // 设置EditText文本为可见的
                old_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                show_old_pwd.setTag(1);
            } else if (tag == 1) {
                // 设置EditText文本为隐藏的
                old_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                show_old_pwd.setTag(0);
            }
            // 切换后将EditText光标置于末尾
            old_password.setSelection(old_password.getEditableText().length());
        }else if(v.getId() == R.id.my_login_shownewpwd){
            if (tag == 0) {
                // 设置EditText文本为可见的
                new_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                show_new_pwd.setTag(1);
            } else if (tag == 1) {
                // 设置EditText文本为隐藏的
                new_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                show_new_pwd.setTag(0);
            }
            // 切换后将EditText光标置于末尾
            new_password.setSelection(new_password.getEditableText().length());
        }
    }

    private void nextAction(){
        MobileApplication.startWaitingDialog(this);
        String url = Config4App.getRootUrl() + "/clientfaceloan/f/userloan/modifyLoginPwd";
        // password3Des must run first, because the signer reads confidentialParamList.
        password3Des();
        try {
            paramStr = RequestSigner.buildSignedListRequest(resultBean.getVersion(),resultBean.getTpk(),resultBean.getSpk(),confidentialParamList);
            LogUtils.infoWithTag("info:paramStr===",paramStr);
        } catch (Exception e) {
            // A signing failure is only printed. paramStr keeps its earlier value, which is null
            // on the first try, and the post still goes out.
            e.printStackTrace();
        }
        Map<String,String> map = new HashMap<String, String>();
        map.put("",paramStr);
        // resultBean's token is sent unsigned beside the signed string.
        map.put("token", resultBean.getToken());
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(mContext,url),new JSONObject(map).toString(),new PasswordChangeCallback(this));
    }

    private void password3Des() {
        RequestParam param1 = new RequestParam("", UserSession.getInstance().getToken(), false);
        // The two passwords are the only entries built with true as the third argument; the token
        // and register id use false. The list order is token, old password, register id, new
        // password.
        RequestParam param2 = new RequestParam("", old_password.getText().toString(), true);
        RequestParam param3 = new RequestParam("", UserSession.getInstance().getRegisterId(), false);
        // Passwords are taken untrimmed, so leading or trailing spaces that editSubmit ignored for
        // the length check are still sent.
        RequestParam param4 = new RequestParam("", new_password.getText().toString(), true);

        confidentialParamList.add(param1);
        confidentialParamList.add(param2);
        confidentialParamList.add(param3);
        confidentialParamList.add(param4);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both show icons share one handler, which tells them apart by view id.
        switch (v.getId()){
            case R.id.my_login_showoldpwd:
                isShowPwdViewAction(v);
                break;
            case R.id.my_login_shownewpwd:
                isShowPwdViewAction(v);
                break;
            case R.id.my_login_editsubmit:
                editSubmit();
                break;
            default:
                break;
        }
    }
}
