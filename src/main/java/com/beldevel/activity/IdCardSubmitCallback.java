/*
 * Handles the final ID card submission. Success deletes the local photo files, saves the name to
 * the session, closes this screen and opens BindingCreditCardAct. Failure sends code 1006 to
 * showError and otherwise shows the server's message or a network notice in a dialog.
 */
package com.beldevel.activity;

import android.app.AlertDialog;
import android.content.Intent;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.data.UserSession;
import com.squareup.okhttp.Request;

import commutils.LogUtils;

class IdCardSubmitCallback extends CjjHttpCallback<String> {

    final IdCardAct activity;

    IdCardSubmitCallback(IdCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        LogUtils.infoWithTag("info>identificationPhotos>request", request.toString());
        e.printStackTrace();
        // Neither dialog resubmits: their buttons only dismiss, so the user must start the
        // submission again.
        if (error != null) {
            /**
             * 服务器返回1006，交给统一的错误处理
             */
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity,error,activity.mContext);
            } else {
                new AlertDialog.Builder(activity.mContext).setTitle(error.getMessage()).setPositiveButton("重试", new IdCardSubmitServerErrorListener(this)).create().show();
            }
        } else {
            new AlertDialog.Builder(activity.mContext).setTitle("当前网络不给力，请重试").setPositiveButton("重试", new IdCardSubmitNetworkErrorListener(this)).create().show();
        }
    }

    @Override
    public void onResponse(String json) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The photo files are deleted only once the server has accepted them; the session name
        // then comes from the trimmed text of the name field.
        activity.deletePhotos(activity.outPutFileNames);
        // 跳到添加信用卡页面
        UserSession.getInstance().setName(activity.nameView.getEditableText().toString().trim());
        LogUtils.infoWithTag("info;identificationPhotos", json);
        // finish() only schedules the close, so the following startActivity still runs and the new
        // screen replaces this one.
        activity.finish();
        activity.startActivity(new Intent(activity.mContext, BindingCreditCardAct.class));
    }
}
