package cn.solleza.dmfinance.ui;

import android.view.View;
import android.view.animation.Animation;

/** Shows the fee details when their animation starts. */
class RedeemAnimationListener implements Animation.AnimationListener {
    private final RedeemActivity activity;

    RedeemAnimationListener(RedeemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Shown at the start rather than the end, so the frame is visible while it animates
        // instead of popping in afterwards.
        activity.estimateFeeDetailFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
