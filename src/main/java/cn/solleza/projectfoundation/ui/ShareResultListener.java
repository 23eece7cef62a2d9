package cn.solleza.projectfoundation.ui;

import cn.solleza.caijiajia.sharelib.ShareManager;

/**
 * How a share started from a web page ended: when it went through and the page named an activity,
 * the reward request is sent as the screen comes back (onResume).
 */
public class ShareResultListener implements ShareManager.ShareListener {
    private final CjjWebActivity activity;

    public ShareResultListener(CjjWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Assigned, not only set: a completed share without an activityCode clears an earlier
        // pending flag.
        activity.pendingShareCallback = activity.activityCode != null;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
    }
}
