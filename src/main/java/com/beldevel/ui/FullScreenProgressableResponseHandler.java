package com.beldevel.ui;

import android.app.Activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.ProgressHelper;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

/**
 * A request callback that covers the screen with the waiting indicator while the request runs,
 * hands a successful answer to {@link #onSuccess} and shows a failure's message.
 */
public abstract class FullScreenProgressableResponseHandler<T> extends CjjHttpCallback<T> {
    protected final Activity activity;

    public FullScreenProgressableResponseHandler(Activity activity) {
        this.activity = activity;
    }

    public abstract void onSuccess(T data);

    @Override
    public void onBefore(Request request, int id) {
        ProgressHelper.show(activity);
    }

    @Override
    public void onAfter(int id) {
        // Paired with onBefore. A subclass overriding one of them must keep showing and dismissing
        // the indicator in step.
        ProgressHelper.dismiss();
    }

    @Override
    public void onResponse(T data) {
        onSuccess(data);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Without an error body nothing is shown. The screen stays open either way.
        if (error != null) {
            ToastUtils.showLong(activity, error.getMessage());
        }
    }
}
