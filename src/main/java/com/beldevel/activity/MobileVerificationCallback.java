/*
 * Handles the reply to the mobile service-password check in MobileVerificationAct. Both outcomes
 * close the waiting dialog and set the shared OkHttp client's connect and read timeouts to 60
 * seconds. A successful check moves on to gotoAuditingAct; otherwise the error code selects an
 * error alert, the SMS verification screen, or no action.
 */
package com.beldevel.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.zhy.http.okhttp.OkHttpUtils;
import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4verifyUserMobile;
import com.squareup.okhttp.Request;
import commutils.LogUtils;
import commutils.ToastUtils;

import java.util.concurrent.TimeUnit;

/**
 * 服务密码验证回调
 *
 */
class MobileVerificationCallback extends CjjHttpCallback<BeanResp4verifyUserMobile> {

	final MobileVerificationAct verificationAct;

	MobileVerificationCallback(MobileVerificationAct verificationAct) {
		this.verificationAct = verificationAct;
	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		MobileApplication.stopWaitingDialog(this.verificationAct.mContext);
		// The timeouts are set on the OkHttpUtils singleton's client, so they apply to every later
		// request that uses it, not just this screen.
		OkHttpUtils.getInstance()
				.getOkHttpClient()
				.setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance()
				.getOkHttpClient()
				.setReadTimeout(60, TimeUnit.SECONDS);
		LogUtils.infoWithTag("info>MobileVericationAct>error:", request.toString());
		e.printStackTrace();
		if (errorResponse != null) {
			MobileApplication.showError(this.verificationAct, errorResponse, this.verificationAct.mContext);
		} else {
			ToastUtils.showLong(this.verificationAct.mContext,
					this.verificationAct.getResources().getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(BeanResp4verifyUserMobile response) {
		MobileApplication.stopWaitingDialog(this.verificationAct.mContext);
		OkHttpUtils.getInstance()
				.getOkHttpClient()
				.setConnectTimeout(60, TimeUnit.SECONDS);
		OkHttpUtils.getInstance()
				.getOkHttpClient()
				.setReadTimeout(60, TimeUnit.SECONDS);
		// Token and website are stored before the success check, so they are updated even when the
		// server reports an error code.
		verificationAct.token = response.getToken();
		verificationAct.mobile_website = response.getWebsite();
		if (response.isSuccess()) {
			this.verificationAct.gotoAuditingAct();
		} else {
			// Codes 3001 and 3006 to 3009 show the server's error_message in an alert, 3002 opens
			// SMS verification, and any other code does nothing visible.
			switch (response.getError_code()) {
				case 3001:
					this.verificationAct.setEroorAlert(response.getError_message());
					break;
				case 3002:// 需要短信验证
					// 跳转至短信验证界面
					Intent intent = new Intent();
					intent.setClass(this.verificationAct.mContext, SMSVericationAct.class);
					Bundle bundle = new Bundle();
					// The whole reply is passed as a Serializable extra, together with the trimmed
					// password from passwordView under the key severPwd.
					bundle.putSerializable("BeanResp4verifyUserMobile", response);
					intent.putExtras(bundle);
					intent.putExtra("severPwd",
							this.verificationAct.passwordView.getEditableText()
									.toString()
									.trim());
					this.verificationAct.startActivity(intent);
					break;
				case 3006:
					this.verificationAct.setEroorAlert(response.getError_message());
					break;
				case 3007:
					this.verificationAct.setEroorAlert(response.getError_message());
					break;
				case 3008:
					this.verificationAct.setEroorAlert(response.getError_message());
					break;
				case 3009:
					this.verificationAct.setEroorAlert(response.getError_message());
					break;
			}
		}
		LogUtils.infoWithTag("info>MobileVericationAct>response", response.toString());
	}

}
