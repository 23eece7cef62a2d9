/*
 * Handles the upload result for UserInformationAct: both outcomes close the waiting dialog and
 * delete the files named in outPutFileNames, then a dialog is picked for the result.
 */
package com.beldevel.activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.MobileApplication;
import com.squareup.okhttp.Request;
import commutils.LogUtils;

class UploadPhotosCallback extends CjjHttpCallback<String> {
    final UserInformationAct activity;

    UploadPhotosCallback(UserInformationAct act) {
        this.activity = act;
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        // The photos are deleted on failure as well, so a retry must produce new files.
        activity.deletePhotos(activity.outPutFileNames);
        LogUtils.infoWithTag("photos======", request.toString());
        e.printStackTrace();
        if (error != null ) {
            // Code 1006 goes to MobileApplication.showError; other server errors post
            // UploadErrorDialogRunnable, and a null error posts NetworkBusyDialogRunnable.
            if(error.getCode() == 1006){
                MobileApplication.showError(activity,error, activity.mContext);
            } else {
                // runOnUiThread is used so the AlertDialog is built on the activity's UI thread
                // whatever thread this callback runs on.
                activity.runOnUiThread(new UploadErrorDialogRunnable(this, error));
            }
        } else {
            activity.runOnUiThread(new NetworkBusyDialogRunnable(this));
        }
    }

    @Override
    public void onResponse(String aDouble) {
        MobileApplication.stopWaitingDialog(activity.mContext);
        activity.deletePhotos(activity.outPutFileNames);
        // The string body is ignored; success is shown only through the face-success dialog posted
        // to the UI thread.
        activity.runOnUiThread(new FaceSuccessDialogRunnable(this));
    }

}
