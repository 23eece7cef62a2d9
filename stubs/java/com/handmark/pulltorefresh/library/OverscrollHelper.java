// Stand-in for the PullToRefresh library's OverscrollHelper (not served by any registry): turns an
// overscroll past an edge of the refreshable view into a refresh, when the view allows it.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {
    private OverscrollHelper() { }

    /** From overScrollBy: a fling more than fuzzyThreshold px past the top or bottom refreshes. */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY,
            int scrollY, int fuzzyThreshold, boolean isTouchEvent) {
        if (!view.overScrollEnabled || isTouchEvent) return;
        if (scrollY + deltaY < -fuzzyThreshold) view.pullFinished(true);
        else if (deltaY > fuzzyThreshold && !view.getRefreshableView().canScrollVertically(1)) view.pullFinished(false);
    }
}
