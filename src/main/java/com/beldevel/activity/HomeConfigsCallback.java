/*
 * Receives the result of the home screen's configuration request: on success the response object
 * goes to MobileApplication, and on failure a toast is shown.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4Configs;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * Stores the server-supplied configuration in MobileApplication. A failure leaves the earlier
 * values in place.
 */
class HomeConfigsCallback extends CjjHttpCallback<BeanResp4Configs> {

    final HomeAct activity;

    HomeConfigsCallback(HomeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // A server error shows its own message and logs it with its code appended; with no error
        // object the generic connection string is shown.
        if (error != null) {
            ToastUtils.showLong(activity.mContext, error.getMessage());
            LogUtils.infoWithTag("errorResponse", error.getMessage() + error.getCode());
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
        }
    }

    @Override
    public void onResponse(BeanResp4Configs beanResp4Configs) {
        // Logs the register contract URL, then stores the whole response object.
        LogUtils.infoWithTag("info:beanResp4Configs", beanResp4Configs.getRegisterContractUrl());
        MobileApplication.setConfigs(beanResp4Configs);
    }
}
