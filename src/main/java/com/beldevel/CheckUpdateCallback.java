/*
 * HTTP callback for the version check. A successful AppLaunchInfo goes to
 * MobileApplication.updateOrNot, while a failure becomes a toast. showNoUpdateHint is passed
 * through unchanged as updateOrNot's upToDate argument, where false makes the no-upgrade case show
 * a notice dialog.
 */
package com.beldevel;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.bean.AppLaunchInfo;
import com.squareup.okhttp.Request;

import commutils.LogUtils;
import commutils.ToastUtils;

final class CheckUpdateCallback extends CjjHttpCallback<AppLaunchInfo>
{
    final Context context;
    final boolean showNoUpdateHint;

    CheckUpdateCallback(Context context, boolean showNoUpdateHint) {this.context = context;this.showNoUpdateHint = showNoUpdateHint;}

    @Override
    public void onError(Request request, Exception e, ErrorResponse error)
    {
        // A non-null error carries the server's own message, which is shown briefly and logged. A
        // null error means there is no usable reply, so the generic connect_error string is shown
        // for longer.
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
