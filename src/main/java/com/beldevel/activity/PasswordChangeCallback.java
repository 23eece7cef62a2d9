/*
 * Handles the password-change reply for MyLoginPwdEditAct. Failures close the waiting dialog and
 * report the error; success closes it, clears the UserSession and shows a dialog telling the user
 * to log in again.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4BankName;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;
import commutils.ToastUtils;

class PasswordChangeCallback extends CjjHttpCallback<BeanResp4BankName> {

	final MyLoginPwdEditAct loginPwdAct;

	PasswordChangeCallback(MyLoginPwdEditAct argAct) {

		this.loginPwdAct = argAct;

	}

	@Override
	public void onError(Request request, Exception e, ErrorResponse errorResponse) {
		// 加载数据对话框
		MobileApplication.stopWaitingDialog(this.loginPwdAct.mContext);
		if (errorResponse != null) {
			MobileApplication.showError(this.loginPwdAct, errorResponse, this.loginPwdAct.mContext);
		} else {
			ToastUtils.showLong(this.loginPwdAct.mContext,
					this.loginPwdAct.getResources()
							.getString(R.string.connect_error));
		}
	}

	@Override
	public void onResponse(BeanResp4BankName response) {
		MobileApplication.stopWaitingDialog(this.loginPwdAct.mContext);
		// The session is cleared as soon as the server accepts the change, before the user
		// confirms the dialog.
		UserSession.getInstance().clear();
		AlertDialog.Builder builder = new AlertDialog.Builder(this.loginPwdAct);
		builder.setMessage("密码修改成功，请重新登录！");
		builder.setPositiveButton("确定", new PasswordChangeDialogListener(this));
		// The dialog cannot be cancelled, so its single button, handled by
		// PasswordChangeDialogListener, is the only way to leave it and reach the login screen.
		builder.setCancelable(false);
		builder.show();
	}

}
