package com.beldevel.activity;

import android.view.View;

/**
 * Re-checks the trade password form whenever the password grid is laid out again (it grows as
 * digits are typed).
 */
class TradePwdLayoutChangeListener implements View.OnLayoutChangeListener {

    final MyTradePwdEditAct activity;

    TradePwdLayoutChangeListener(MyTradePwdEditAct activity) {
        this.activity = activity;
    }

    /**
     * Old and new bounds are not compared, so any layout change, a move as well as a growth, runs
     * the check.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                               int oldRight, int oldBottom) {
        activity.checkNextStatus();
    }
}
