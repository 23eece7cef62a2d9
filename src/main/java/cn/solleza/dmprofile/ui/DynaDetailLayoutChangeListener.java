package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;

/**
 * Watches the screen shrink or grow by more than a third of its height, i.e. the keyboard opening
 * or closing: when it closes on an empty comment box, the box leaves reply mode and loses focus.
 */
public class DynaDetailLayoutChangeListener implements View.OnLayoutChangeListener {
    private final DynaDetailActivity activity;

    public DynaDetailLayoutChangeListener(DynaDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        // oldBottom 0 is the first layout and is skipped. Only growth counts: with
        // thirdScreenHeight 640, bottom going from 1200 to 1900 (+700) passes. A non-empty box
        // keeps reply mode.
        if (oldBottom != 0 && bottom - oldBottom > activity.thirdScreenHeight
                && activity.commentEdit.getText().toString().trim().length() == 0) {
            activity.commentEdit.setTag(null);
            activity.commentEdit.setHint(R.string.comment_hint);
            activity.commentEdit.clearFocus();
        }
    }
}
