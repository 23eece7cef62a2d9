package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.customview.gestureLock.GestureLock;

/** The saved gesture the gesture login compares with. */
class GestureLoginAdapter implements GestureLock.Adapter {
    final GestureLoginActivity activity;

    GestureLoginAdapter(GestureLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public int[] getCorrectGestures() {
        return activity.gesturePattern;
    }

    @Override
    public int getUnmatchedBoundary() {
        // Shares the limit defined for gesture setting, so changing it there changes it here too.
        return GestureSettingEventListener.MAX_TRIES;
    }
}
