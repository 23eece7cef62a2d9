package cn.solleza.dmlogin.ui;

import android.view.View;
import android.widget.Toast;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * Drives the setting flow: verify the saved gesture (then turn it off, or go on to a new one),
 * draw a new gesture of at least four cells, draw it again to confirm, save it.
 */
class GestureSettingEventListener implements GestureLock.OnGestureEventListener {
    /** wrong tries in a row before the gesture password locks */
    static final int MAX_TRIES = 5;
    /** the fewest cells a new gesture has */
    static final int MIN_CELLS = 4;
    final GestureSettingActivity activity;

    GestureSettingEventListener(GestureSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockSelected(int position) {
        activity.errorTipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGestureEvent(boolean matched) {
        // The drawn cells are used only by the init step below.
        int[] drawn = activity.gestureLock.getSelectedGestures();
        // step is the stage of this screen. mode is the flow it was opened for.
        if (activity.step == GestureSettingActivity.MODE_VERIFY) {
            if (!matched) {
                showTip(R.string.gesture_password_wrong);
            } else if (activity.mode == GestureSettingActivity.MODE_VERIFY_OLD) {
                // A right gesture in this mode turns the gesture off and ends the screen, with no
                // new gesture drawn.
                UserSession.getInstance().setGesturePassword("");
                activity.finishSetup();
            } else {
                // Any other mode goes on to draw a new gesture after the old one is verified.
                startNewPattern(R.string.please_swipe_to_set_new_password);
            }
        } else if (activity.step == GestureSettingActivity.MODE_INIT) {
            // Fewer than four cells are refused and the step stays in init. For example, a 3-cell
            // draw shows the tip and a 4-cell one moves on.
            if (drawn.length < MIN_CELLS) {
                showTip(R.string.gesture_too_short);
                return;
            }
            // Kept as the pattern the adapter returns, so the next draw is matched against it.
            activity.pattern = drawn;
            activity.markSelected(drawn);
            activity.previewAdapter.notifyDataSetChanged();
            activity.step = GestureSettingActivity.MODE_CONFIRM;
            activity.titleView.setText(R.string.please_confirm_password);
            // The pad is cleared after the step switch so the confirming draw starts empty.
            activity.gestureLock.clear();
        } else if (matched) {
            activity.savePattern();
            ToastUtils.show(activity, R.string.gesture_set_success, Toast.LENGTH_SHORT);
            activity.finishSetup();
        } else {
            startNewPattern(R.string.gesture_not_same);
        }
    }

    @Override
    public void onUnmatchedExceedBoundary() {
        // Misses lock only while verifying the saved gesture. In the init and confirm steps they
        // do nothing here.
        if (activity.step == GestureSettingActivity.MODE_VERIFY) {
            UserSession.getInstance().setGestureLocked(true);
            activity.gestureLock.setMode(2);
            activity.gestureLock.setTouchable(false);
            showTip(R.string.gesture_password_locked);
        }
    }

    /** Starts drawing a new gesture, showing the given title. */
    private void startNewPattern(int titleRes) {
        // Back to init: the pattern and preview cells are reset so the earlier draw is neither
        // compared with nor shown.
        activity.step = GestureSettingActivity.MODE_INIT;
        activity.clearPattern();
        activity.resetCells();
        activity.previewAdapter.notifyDataSetChanged();
        activity.previewGrid.setVisibility(View.VISIBLE);
        activity.titleView.setText(titleRes);
        activity.gestureLock.clear();
    }

    private void showTip(int textRes) {
        activity.errorTipView.setVisibility(View.VISIBLE);
        activity.errorTipView.setText(textRes);
    }
}
