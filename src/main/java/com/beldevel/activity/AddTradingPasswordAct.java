/*
 * Collects a trade password and finishes binding the debit card prepared on the previous screen.
 * initView reads the Bean4AddDebitCard from the intent extras for seqNo, default flag, mobile,
 * card number and code, takes uid and sessionId from UserSession, and routes both button clicks to
 * TradingPwdClickListener. getBean4Security fills resultBean through SecurityCallback, and
 * addTradingPwdAction then builds the confidential list, signs it with those keys and posts it
 * with the token to the bind endpoint, so resultBean must be set first.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4AddDebitCard;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import cn.solleza.foundation.crypto.RequestSigner;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.HttpUtil;

import commutils.KeyboardUtils;
import commutils.LogUtils;
import commutils.PasswordInputView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddTradingPasswordAct
  extends BaseActivity
{
  TextView disBtView;
  Context mContext;
  private String pageTag;
  PasswordInputView2 pwdTextView;
  Bean4Security resultBean;
  TextView setBtView;
  public static AddTradingPasswordAct act = null;
  private String version = "";
  List<RequestParam> confidentialParamList = new ArrayList();
  
  private String seqNo;
  private String setDefault;
  private String mobile;
  private String debitCardNo;
  private String vCode;
  private String uid;
  private String sessionId;
  private String paramStr;
  private String cipherTransPwd;
  
  final void addTradingPwdAction()
  {
    MobileApplication.startWaitingDialog(this);
    String httpUrl = Config4App.getRootUrlLoan() + "/bindDebitCard";
    // Builds the list at click time, so the password currently in pwdTextView is the one signed;
    // if signing throws, the post still goes out with whatever paramStr holds.
    password3Des();
    try
    {
      this.paramStr = RequestSigner.buildSignedListRequest(this.resultBean.getVersion(), this.resultBean.getTpk(), this.resultBean.getSpk(), this.confidentialParamList);
      LogUtils.infoWithTag("info:paramStr===", this.paramStr);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    Map<String, String> m1 = new HashMap();
    m1.put("", this.paramStr);
    m1.put("token", this.resultBean.getToken());
    HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this.mContext, httpUrl), new JSONObject(m1).toString(), new TradingPwdCallback(this));
  }
  
  final void getBean4Security()
  {
    // Posts the current version to the security service start endpoint; SecurityCallback receives
    // the reply.
    String httpUrl = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
    Map<String, String> m1 = new HashMap();
    m1.put("version", this.version);
    HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this.mContext, httpUrl), new JSONObject(m1).toString(), new SecurityCallback(this));
  }
  
  private void initView()
  {
    this.pwdTextView = ((PasswordInputView2)findViewById(R.id.ActAddTradingPwd_pwdText));
    this.setBtView = ((TextView)findViewById(R.id.ActAddTradingPwd_setBt));
    this.disBtView = ((TextView)findViewById(R.id.ActAddTradingPwd_disBt));
    Intent getIntentObj = getIntent();
    this.pageTag = getIntentObj.getStringExtra("pageTag");
    Bundle getBundleObj = getIntentObj.getExtras();
    // Bean serialized by AddDebitCardAct.commitAction; a launch without extras leaves getBundleObj
    // null and this line throws.
    Bean4AddDebitCard bean4AddDebitCard = (Bean4AddDebitCard)getBundleObj.getSerializable("");
    this.seqNo = bean4AddDebitCard.getSeqNo();
    this.setDefault = bean4AddDebitCard.getSetDefault();
    this.mobile = bean4AddDebitCard.getMobile();
    this.debitCardNo = bean4AddDebitCard.getDebitCardNo();
    this.vCode = bean4AddDebitCard.getVcode();
    // uid and sessionId come from the current session rather than from the bean.
    this.uid = UserSession.getInstance().getRegisterId();
    this.sessionId = UserSession.getInstance().getToken();
    this.setBtView.setOnClickListener(this.clicked);
    this.disBtView.setOnClickListener(this.clicked);
  }
  
  private View.OnClickListener clicked = new TradingPwdClickListener(this);
  
  // Collects the parameters that are encrypted into the bind request; the trade password is flagged
  private void password3Des()
  {
    LogUtils.infoWithTag("info:", "setDefault==" + this.setDefault);
    RequestParam paramSetDefault = new RequestParam("", this.setDefault, false);
    RequestParam paramPhoneSeqNo = new RequestParam("", this.seqNo, false);
    RequestParam paramMobile = new RequestParam("", this.mobile, false);
    RequestParam paramDebitCardNo = new RequestParam("", this.debitCardNo, false);
    RequestParam paramSessionId = new RequestParam("", this.sessionId, false);
    RequestParam paramVcode = new RequestParam("", this.vCode, false);
    // Only the trade password passes true as the third argument; the other seven values pass
    // false.
    RequestParam paramCipherTransPwd = new RequestParam("", this.pwdTextView.getText().toString(), true);
    RequestParam paramUid = new RequestParam("", this.uid, false);
    
    this.confidentialParamList.add(paramSetDefault);
    this.confidentialParamList.add(paramPhoneSeqNo);
    this.confidentialParamList.add(paramMobile);
    this.confidentialParamList.add(paramDebitCardNo);
    this.confidentialParamList.add(paramSessionId);
    this.confidentialParamList.add(paramVcode);
    this.confidentialParamList.add(paramCipherTransPwd);
    this.confidentialParamList.add(paramUid);
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.act_addtradingpassword);
    this.mContext = this;
    act = this;
    initView();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Hides the soft keyboard opened for the password field whenever the screen leaves the
    // foreground.
    KeyboardUtils.hideKeyboard(this.pwdTextView, this.mContext);
  }
}
