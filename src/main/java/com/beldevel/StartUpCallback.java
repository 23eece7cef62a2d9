/*
 * Callback for the start-up report posted by MobileApplication.startUp. A reply goes to
 * updateOrNot with upToDate true, so only an upgrade offer shows a dialog; errors are ignored.
 */
package com.beldevel;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.AppLaunchInfo;
import com.squareup.okhttp.Request;

final class StartUpCallback extends CjjHttpCallback<AppLaunchInfo>
{
    final Context context;

    StartUpCallback(Context context) {this.context = context;}

    @Override
    public void onError(Request request, Exception e, ErrorResponse error)
    {

    }

    @Override
    public void onResponse(AppLaunchInfo response)
    {
        MobileApplication.updateOrNot(response, context,
                                      true);
    }
}
