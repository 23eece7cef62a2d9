package cn.solleza.dmhuanbei.ui;

import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Counts the arc's centre text up as an amount of credit ("5,000"): the available limit, or the
 * limit on offer before the user has applied.
 */
class AvailableLimitListener implements ValueAnimator.AnimatorUpdateListener {
    final HuanbeiContainerFragment fragment;
    final TextView textView;

    AvailableLimitListener(HuanbeiContainerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame's value goes through the fragment's amount format, so 5000 shows as "5,000".
        textView.setText(fragment.amountFormat.format(animation.getAnimatedValue()));
    }
}
