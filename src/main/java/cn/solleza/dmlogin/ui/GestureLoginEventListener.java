package cn.solleza.dmlogin.ui;

import android.view.View;

import cn.solleza.dmlogin.R;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.gestureLock.GestureLock;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * A matching gesture logs in; a wrong one shows a tip; too many wrong ones lock the gesture and
 * offer to log in with the password.
 */
class GestureLoginEventListener implements GestureLock.OnGestureEventListener {
    final GestureLoginActivity activity;

    GestureLoginEventListener(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockSelected(int position) {
        // Any new touch hides the last error tip, so a stale tip doesn't stay over a fresh
        // attempt.
        activity.errorTipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onGestureEvent(boolean matched) {
        if (matched) {
            // Only a matching gesture reaches the login. A miss just shows the tip and leaves the
            // pad usable until the limit is hit.
            activity.login();
        } else {
            activity.errorTipView.setVisibility(View.VISIBLE);
            activity.errorTipView.setText(R.string.gesture_password_wrong);
        }
    }

    @Override
    public void onUnmatchedExceedBoundary() {
        // The lock is stored in the session before the pad is frozen, so it is kept beyond this
        // screen's own state.
        UserSession.getInstance().setGestureLocked(true);
        activity.gestureLock.setMode(2);
        activity.gestureLock.setTouchable(false);
        activity.errorTipView.setVisibility(View.VISIBLE);
        activity.errorTipView.setText(R.string.gesture_password_locked);
        // A locked pad offers only this dialog: password login or leaving.
        new ConfirmDialog(activity)
                .setMessage(R.string.gesture_password_locked)
                .setPositiveButton(R.string.login_with_password, activity.positiveClickListener)
                .setNegativeButton(R.string.profile_cancel, activity.negativeClickListener)
                .show();
    }
}
