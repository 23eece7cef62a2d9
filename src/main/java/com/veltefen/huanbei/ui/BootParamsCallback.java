package com.veltefen.huanbei.ui;

import android.text.SpannableStringBuilder;

import cn.solleza.foundation.network.CjjHttpCallback;

import java.util.Map;
import java.util.Timer;

import org.apache.commons.lang3.StringUtils;

/**
 * The server's answer to the start-up report: the splash picture and its link. With a picture
 * the splash shows it and counts down on the skip button.
 */
final class BootParamsCallback extends CjjHttpCallback<Map<String, String>> {
    final BootActivity activity;

    BootParamsCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Map<String, String> params) {
        String image = params.get("splashImage");
        // A late answer after the shell has opened is ignored, as is one without a picture; no
        // countdown timer is made then.
        if (activity.jumped || StringUtils.isEmpty(image)) {
            return;
        }
        activity.splashImage.setImageUrl(image);
        // The link rides on the view's tag for BootSplashClickListener, and without a link the
        // picture stays disabled.
        activity.splashImage.setTag(params.get("splashLink"));
        activity.splashImage.setEnabled(StringUtils.isNotEmpty(params.get("splashLink")));
        activity.splashShown = true;
        activity.hintText = new SpannableStringBuilder();
        // A daemon timer whose first tick runs at once (delay 0), then every 1000 ms.
        activity.timer = new Timer(true);
        activity.timer.schedule(activity.new SplashTimerTask(), 0, 1000);
    }
}
