/*
 * Applies download events from UpdateManager's worker thread on the thread that built the handler.
 * Message what 1 copies the owner's progress into the progress bar, and what 2 starts
 * installation.
 */
package commutils;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler{

    final UpdateManager owner;

    UpdateHandler(UpdateManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 更新进度条
                this.owner.progressBar.setProgress(this.owner.progress);
                break;
            case 2:
                // 安装文件
                this.owner.installApk();
                break;
            default:
                break;
        }
    }
}
