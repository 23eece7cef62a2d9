/*
 * Receives the credit limit information for the approved home screen and hands a successful
 * response to the activity's initData.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.BeanResp4LendInfo;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

/**
 * 已通过的获取授信额情况
 */
class HomePassLendInfoCallback extends CjjHttpCallback<BeanResp4LendInfo> {

    final HomePassAct activity;

    HomePassLendInfoCallback(HomePassAct activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // The request is logged first on every failure.
        LogUtils.infoWithTag("url", request.toString());
        // A server error goes to MobileApplication.showError; without one, the connection-error
        // toast appears and the exception's stack trace is printed.
        if (error != null) {
            MobileApplication.showError(activity, error, activity.mContext);
        } else {
            ToastUtils.showLong(activity.mContext, activity.getResources().getString(R.string.connect_error));
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(BeanResp4LendInfo beanResp4LendInfo) {
        LogUtils.infoWithTag("info:lendInfo:", beanResp4LendInfo.toString());
        // The response is logged with toString before initData fills the screen from it.
        activity.initData(beanResp4LendInfo);
    }
}
