package com.veltefen.huanbei.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.solleza.projectfoundation.Navigator;

/**
 * Leaves the boot screen for the app's shell, once.
 */
final class BootJumpHandler extends Handler {
    final BootActivity activity;

    BootJumpHandler(BootActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The timer, the skip button and a splash tap all end up here, and the jumped flag makes
        // the shell open only once.
        if (activity.jumped || activity.isFinishing()) {
            return;
        }
        activity.jumped = true;
        // timer is created only once a splash picture arrives, so it may be null here.
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        activity.jumpTimer.cancel();
        Navigator.getInstance().open(activity, "dmlife://appShell");
        activity.finish();
    }
}
