package com.veltefen.huanbei.ui;

import android.view.View;

/**
 * "跳过": leaves the splash at once.
 */
final class BootJumpTextClickListener implements View.OnClickListener {
    final BootActivity activity;

    BootJumpTextClickListener(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Goes through jumpHandler so that the handler's once-only guard also covers the skip.
        activity.jumpHandler.sendEmptyMessage(0);
    }
}
