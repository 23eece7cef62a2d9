package com.veltefen.huanbei.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/**
 * A tap on the splash picture opens the shell, then the picture's link over it.
 */
final class BootSplashClickListener implements View.OnClickListener {
    final BootActivity activity;

    BootSplashClickListener(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String link = (String) v.getTag();
        // Calls handleMessage directly, so the shell opens and this activity finishes before the
        // link is opened over it.
        activity.jumpHandler.handleMessage(activity.jumpHandler.obtainMessage());
        Navigator.getInstance().open(activity, link);
    }
}
