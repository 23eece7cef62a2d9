package cn.solleza.dmhuanbei.ui;

import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * Counts the arc's centre text up as a percentage of the application done ("75%").
 */
class ArcProgressListener implements ValueAnimator.AnimatorUpdateListener {
    final HuanbeiContainerFragment fragment;
    final TextView textView;

    ArcProgressListener(HuanbeiContainerFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value is joined as it is: an int animator gives "75%", a float one would
        // give "75.3%".
        textView.setText(animation.getAnimatedValue() + "%");
    }
}
