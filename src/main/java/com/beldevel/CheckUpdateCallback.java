package com.beldevel;

import android.content.Context;

import cn.solleza.foundation.network.JsonCallback;
import cn.solleza.foundation.network.error.NetworkError;

import com.beldevel.bean.AppLaunchInfo;
import com.squareup.okhttp.ad;

import commutils.LogUtils;
import commutils.ToastUtils;

final class CheckUpdateCallback extends JsonCallback<AppLaunchInfo>
{
    final Context context;
    final boolean showNoUpdateHint;

    CheckUpdateCallback(Context context, boolean showNoUpdateHint) {this.context = context;this.showNoUpdateHint = showNoUpdateHint;}

    @Override
    public void onFailure(ad request, Exception e, NetworkError error)
    {
        if (error != null)
        {
            ToastUtils.showShort(
                    context, error.getMessage());
            LogUtils.infoWithTag("", error.getMessage());
        }
        else
        {
            ToastUtils.showLong(
                    context,
                    context.getResources().getString(R.string
                                                             .connect_error));
        }
    }

    @Override
    public void onResponse(AppLaunchInfo response)
    {
        MobileApplication.updateOrNot(response, context,
                                      showNoUpdateHint);
    }
}
