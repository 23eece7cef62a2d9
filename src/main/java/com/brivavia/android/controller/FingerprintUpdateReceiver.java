/*
 * Handles the alarm broadcast set by UpdateScheduler by regenerating the fingerprint without a
 * callback. A successful response arms the next alarm, so refreshes repeat.
 */
package com.brivavia.android.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivavia.android.core.FingerprintManager;
import com.brivavia.android.util.Logger;

/**
 * 定时更新广播接收器，收到广播后重新生成指纹
 */
public class FingerprintUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("Received Update Broadcast");
        if (intent != null) {
            String TAG = intent.getStringExtra("TAG");
            // The TAG extra must match the one UpdateScheduler attaches; other broadcasts are
            // ignored.
            if (TAG == null || !TAG.equals("BSFIT")) {
                Logger.warn("Illegal Broadcast TAG");
                return;
            }
            if (context != null) {
                FingerprintManager.getInstance().create(context);
            } else {
                Logger.warn("UpdateReceiver received Context is null");
            }
        } else {
            Logger.warn("UpdateReceiver received Intent is null");
        }
    }

}
