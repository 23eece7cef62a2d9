/*
 * Handles the front-side ID photo upload. A non-null response fills the name and ID number views,
 * keeps any address, counts the upload in frontFlag, and turns the button blue when card_param
 * holds two entries. A failure removes "photoFront", grays the button and offers a retry that
 * clears the front photo.
 */
package com.beldevel.activity;

import android.app.AlertDialog;
import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.bean.BeanResp4IdentificationInfo;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

class IdCardFrontUploadCallback extends CjjHttpCallback<BeanResp4IdentificationInfo> {

    final IdCardAct activity;

    IdCardFrontUploadCallback(IdCardAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        activity.uploadTag = false;
        LogUtils.infoWithTag("IdCardAct>uploadImg>error>request", request.toString());
        e.printStackTrace();
        activity.changeBt2Gray();
        // Dropping the failed front photo keeps it from counting toward the two entries checked in
        // onResponse.
        activity.card_param.remove("photoFront");
        if (error != null) {
            /**
             * 服务器返回1006，交给统一的错误处理
             */
            if (error.getCode() == 1006) {
                MobileApplication.showError(activity, error,activity.mContext);
            } else {
                new AlertDialog.Builder(activity.mContext).setTitle(error.getMessage()).setPositiveButton("重试", new IdCardFrontRetryListener(this)).create().show();
            }
        } else {
            new AlertDialog.Builder(activity.mContext).setTitle("当前网络不给力，请重试").setPositiveButton("重试", new IdCardFrontNetworkRetryListener(this)).create().show();
        }
    }

    @Override
    public void onResponse(BeanResp4IdentificationInfo json) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // Set before the null check, so a null response still leaves uploadTag true.
        activity.uploadTag = true;
        if (json != null) {
            activity.frontFlag++;
            activity.text01View.setVisibility(View.GONE);
            activity.infoLayoutView.setVisibility(View.VISIBLE);
            activity.nameView.setText(json.getName());
            activity.idNumView.setText(json.getIdentificationNo());
            // A null address keeps the previously stored one instead of clearing it.
            if (json.getAddress() != null) {
                activity.address = json.getAddress();
            }
            // Same two-entry test as the back side: with both photos present, the button turns
            // blue.
            if (activity.card_param.size() == 2) {
                activity.changeBt2Blue();
            }
        } else {
            ToastUtils.showLong(activity.mContext, "未识别出，请重新拍照");
        }
    }
}
