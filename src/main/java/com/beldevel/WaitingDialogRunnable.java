/*
 * Holds a LoadingManager and its message so that startWaitingDialog can run dialog.start on the UI
 * thread through runOnUiThread.
 */
package com.beldevel;

import commutils.LoadingManager;

final class WaitingDialogRunnable implements Runnable
{
    final LoadingManager dialog;
    final String message;

    WaitingDialogRunnable(LoadingManager dialog, String message) {this.dialog = dialog;this.message = message;}

    @Override
    public void run()
    {
        dialog.start(message);
    }
}
