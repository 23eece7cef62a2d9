package com.beldevel;

import android.content.Context;

import cn.solleza.foundation.network.JsonCallback;
import cn.solleza.foundation.network.error.NetworkError;

import com.beldevel.bean.AppLaunchInfo;
import com.squareup.okhttp.ad;

final class StartUpCallback extends JsonCallback<AppLaunchInfo>
{
    final Context context;

    StartUpCallback(Context context) {this.context = context;}

    @Override
    public void onFailure(ad request, Exception e, NetworkError error)
    {

    }

    @Override
    public void onResponse(AppLaunchInfo response)
    {
        MobileApplication.updateOrNot(response, context,
                                      true);
    }
}
