/*
 * Receives the account status after login on LoginAct. Failures close the waiting dialog and
 * report through the error display or a connect_error toast; success copies the status into
 * MobileApplication.accountType and the activity's STATUS_TAG and bind flag, stores the user name
 * in the UserSession singleton, and passes the whole reply on to sendBlackBox.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 檢測登录状态
 *
 */
class LoginStatusCallback extends CjjHttpCallback<BeanResp4Status> {

   final LoginAct loginAct;

   LoginStatusCallback(LoginAct loginAct) {
      this.loginAct = loginAct;
   }

   @Override
   public void onError(Request request, Exception e, ErrorResponse errorResponse) {
      LogUtils.infoWithTag("info>HomeAct>status>request:", request.toString());
      MobileApplication.stopWaitingDialog(this.loginAct.mContext);
      e.printStackTrace();
      if (errorResponse != null) {
         MobileApplication.showError(this.loginAct, errorResponse, this.loginAct.mContext);
      } else {
         ToastUtils.showLong(this.loginAct.mContext,
               this.loginAct.getResources().getString(R.string.connect_error));
      }
   }

   @Override
   public void onResponse(BeanResp4Status response) {
      LogUtils.i("info:getStatus =" + response.getMobile());
      // The same status value is kept both application-wide and on the activity.
      MobileApplication.accountType = response.getStatus();
      this.loginAct.STATUS_TAG = response.getStatus();
      this.loginAct.ISBIND_DEBITCARD = response.isBindDebitCard();
      UserSession.getInstance().setName(response.getName());

      this.loginAct.sendBlackBox(response);
   }
}
