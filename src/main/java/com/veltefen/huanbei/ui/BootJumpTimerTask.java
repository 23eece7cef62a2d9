package com.veltefen.huanbei.ui;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread and posts to jumpHandler, so the jump itself happens on the main
 * looper.
 */
final class BootJumpTimerTask extends TimerTask {
    final BootActivity activity;

    BootJumpTimerTask(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpHandler.sendEmptyMessage(0);
    }
}
