/*
 * Shows a dialog saying face recognition could not start and asking the user to check the network;
 * its one button closes the screen through FaceStartFailClickListener, and setCancelable is not
 * called, so the dialog keeps AlertDialog's default cancelable behavior.
 */
package com.beldevel.activity;

import android.app.AlertDialog;

class FaceStartFailDialogRunnable implements Runnable {
    final UserInformationAct activity;

    FaceStartFailDialogRunnable(UserInformationAct act) {
        this.activity = act;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity.mContext)
                .setTitle("抱歉，启动人脸识别失败")
                .setMessage("请检查网络，返回并重新尝试")
                .setPositiveButton("知道了!", new FaceStartFailClickListener(this))
                .create().show();
    }

}
