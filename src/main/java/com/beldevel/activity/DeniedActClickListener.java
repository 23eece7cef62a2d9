/*
 * Handles the two buttons on the denial screen; both close the activity, and the help button also
 * calls adviceAction.
 */
package com.beldevel.activity;

import android.view.View;

import com.beldevel.R;

/**
 * 拒绝页面按钮监听
 */
class DeniedActClickListener implements View.OnClickListener {

    final DeniedAct activity;

    DeniedActClickListener(DeniedAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ActDenied_bt:     // 寻求帮助
                // finish() only schedules the close, so adviceAction below still runs on this
                // activity.
                activity.finish();
                activity.adviceAction();
                break;
            case R.id.ActDenied_ok_bt:  // 确定
                activity.finish();
                break;
            default:
                break;
        }
    }
}
