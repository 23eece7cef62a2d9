package cn.solleza.dmfinance.ui;

import cn.solleza.caijiajia.sharelib.ShareManager;

/**
 * How the share of a trade's activity ended: when it went through, the activity's reward is
 * requested as the result screen comes back (onResume, pendingRefresh).
 */
public class ShareResultListener implements ShareManager.ShareListener {
    private final FinanceTransactionSuccessActivity.ShareClickListener listener;

    public ShareResultListener(FinanceTransactionSuccessActivity.ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onComplete() {
        // Only a completed share leads to the reward request; cancel and error do nothing.
        listener.onShared();
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
    }
}
