/*
 * Handles the back-side ID photo upload. Success needs the issuing agency and both validity dates;
 * it fills those views, counts the upload in backFlag, and calls changeBt2Blue once card_param
 * holds two entries. Failure drops the "photoBack" entry and grays the button, then shows a retry
 * dialog whose button clears the back photo.
 */
package com.beldevel.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4IdentificationInfo_back;
import com.squareup.okhttp.Request;

import commutils.DateUtils;
import commutils.LogUtils;
import commutils.ToastUtils;

class IdCardBackUploadCallback extends CjjHttpCallback<BeanResp4IdentificationInfo_back> {

    final IdCardAct activity;

    IdCardBackUploadCallback(IdCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.uploadTag = false;
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The failed back photo leaves card_param, so it no longer counts toward the two entries
        // checked in onResponse.
        activity.card_param.remove("photoBack");
        activity.changeBt2Gray();
        LogUtils.infoWithTag("IdCardAct>uploadImg>error>request", request.toString());
        e.printStackTrace();
        if (error != null) {
            /**
             * 服务器返回1006，交给统一的错误处理
             */
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity, error,activity.mContext);
            } else {
                // Other server errors show the server's message with a retry button that clears
                // the back photo.
                new AlertDialog.Builder(activity.mContext).setTitle(error.getMessage()).setPositiveButton("重试", new IdCardBackRetryListener(this)).create().show();
            }
        } else {
            new AlertDialog.Builder(activity.mContext).setTitle("当前网络不给力，请重试").setPositiveButton("重试", new IdCardBackNetworkRetryListener(this)).create().show();
        }
    }

    @Override
    public void onResponse(BeanResp4IdentificationInfo_back json) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // A response missing any of these three fields counts as unrecognized and only shows a
        // toast; uploadTag keeps its earlier value.
        if (json.getValid_date_end() != null && json.getValid_date_begin() != null && json.getAgency() != null) {
            activity.uploadTag = true;
            activity.text02View.setVisibility(View.GONE);
            activity.addressInfoLayout.setVisibility(View.VISIBLE);
            activity.backFlag++;
            activity.issuedByView.setText(json.getAgency());
            // Shown as begin-end, with each date passed through DateUtils.reformatDate.
            activity.createCardTimeView.setText(DateUtils.reformatDate(json.getValid_date_begin()) + "-" + DateUtils.reformatDate(json.getValid_date_end()));

            // Two entries, for example photoFront and photoBack after both sides succeed, turn the
            // button blue.
            if (activity.card_param.size() == 2) {
                activity.changeBt2Blue();
            }
            LogUtils.infoWithTag("身份证反面返回内容", json.getAgency());
        } else {
            ToastUtils.showLong(activity.mContext, "未识别出，请重新拍照");
        }
    }
}
