package cn.solleza.dmlogin.ui;

import cn.solleza.foundation.customview.gestureLock.GestureLock;

/** The gesture the setting screen compares with: the saved one, or the one drawn to be confirmed. */
class GestureSettingAdapter implements GestureLock.Adapter {
    final GestureSettingActivity activity;

    GestureSettingAdapter(GestureSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public int[] getCorrectGestures() {
        // The event listener reassigns this once a new gesture is drawn, so the confirm step
        // compares with that draw.
        return activity.pattern;
    }

    @Override
    public int getUnmatchedBoundary() {
        // Shares the limit with the listener, which locks only in the verify step.
        return GestureSettingEventListener.MAX_TRIES;
    }
}
