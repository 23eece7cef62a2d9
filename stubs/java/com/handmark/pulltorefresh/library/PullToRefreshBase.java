// Stand-in for the PullToRefresh library's PullToRefreshBase (not served by any registry): a vertical
// LinearLayout holding a refreshable view between a start and an end indicator. A pull past an edge
// (or a fling, see OverscrollHelper) calls the refresh listener; the indicator shows until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allows(boolean fromStart) {
            return this == BOTH || this == (fromStart ? PULL_FROM_START : PULL_FROM_END);
        }
    }

    /** Look of the indicator; this stand-in draws both alike. */
    public enum AnimationStyle { ROTATE, FLIP }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The two-way listener: one call per edge. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode = Mode.PULL_FROM_START;
    private T refreshableView;
    private Indicator start, end;
    boolean overScrollEnabled = true;
    private boolean ready, scrollingWhileRefreshing, refreshing;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private int pulling; // 1 from start, -1 from end, 0 none

    public PullToRefreshBase(Context context) { this(context, (AttributeSet) null); }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) { this(context, mode, AnimationStyle.ROTATE); }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context);
        setMode(mode);
    }

    /** Creates the view that scrolls the content, from the attributes the layout gave this view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        start = new Indicator(context, "Pull to refresh");
        end = new Indicator(context, "Pull to load more");
        refreshableView = createRefreshableView(context, attrs);
        if (refreshableView.getId() == getId()) refreshableView.setId(View.NO_ID);
        if (attrs != null) { // the refreshable view took the padding; visibility stays with this view
            setPadding(0, 0, 0, 0);
            refreshableView.setVisibility(VISIBLE);
        }
        super.addView(start, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(end, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ready = true;
    }

    /** Children declared inside this view in a layout go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ready && refreshableView instanceof ViewGroup && !(refreshableView instanceof AdapterView)) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() { return refreshableView; }

    public final void setMode(Mode mode) { this.mode = mode == null ? Mode.DISABLED : mode; }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) { overScrollEnabled = enabled; }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) { scrollingWhileRefreshing = enabled; }

    public final void setOnRefreshListener(OnRefreshListener<T> l) { listener = l; listener2 = null; }

    public final void setOnRefreshListener(OnRefreshListener2<T> l) { listener2 = l; listener = null; }


    /** Shows the start indicator as refreshing; the caller loads the data itself. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored in this stub; the library scrolls the start indicator into view when
        // it is true.
        refreshing = true;
        end.show(0);
        start.show(2);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        start.show(0);
        end.show(0);
    }

    public final ILoadingLayout getLoadingLayoutProxy() { return getLoadingLayoutProxy(true, true); }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            public void setLastUpdatedLabel(CharSequence s) { set(0, s); }
            public void setLoadingDrawable(Drawable d) {
                if (includeStart) start.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
                if (includeEnd) end.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
            }
            public void setPullLabel(CharSequence s) { set(1, s); }
            public void setRefreshingLabel(CharSequence s) { set(2, s); }
            public void setReleaseLabel(CharSequence s) { set(3, s); }
            private void set(int which, CharSequence s) {
                if (includeStart) start.set(which, s);
                if (includeEnd) end.set(which, s);
            }
        };
    }

    /** A finished pull: enter the refreshing state and tell the listener. */
    final void pullFinished(boolean fromStart) {
        if (refreshing || !mode.allows(fromStart)) return;
        refreshing = true;
        (fromStart ? start : end).show(2);
        (fromStart ? end : start).show(0);
        if (listener != null) listener.onRefresh(this);
        else if (listener2 != null && fromStart) listener2.onPullDownToRefresh(this);
        else if (listener2 != null) listener2.onPullUpToRefresh(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return refreshing && !scrollingWhileRefreshing;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY, slop = 8 * getResources().getDisplayMetrics().density;
            if (dy > slop && mode.allows(true) && !refreshableView.canScrollVertically(-1)) pulling = 1;
            else if (-dy > slop && mode.allows(false) && !refreshableView.canScrollVertically(1)) pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED) {
            return refreshing && !scrollingWhileRefreshing;
        }
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
            return true;
        }
        if (pulling == 0 && dy != 0 && mode.allows(dy > 0)) pulling = dy > 0 ? 1 : -1;
        boolean far = pulling != 0 && dy * pulling > 48 * getResources().getDisplayMetrics().density;
        Indicator ind = pulling > 0 ? start : end;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling != 0) ind.show(far ? 3 : 1);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int which = pulling;
                pulling = 0;
                ind.show(0);
                if (far && ev.getActionMasked() == MotionEvent.ACTION_UP) pullFinished(which > 0);
                break;
        }
        return true;
    }

    /** One indicator: a centred label with the text of its state (0 hidden, 1 pull, 2 refreshing, 3 release). */
    private static final class Indicator extends TextView {
        private final CharSequence[] labels = new CharSequence[4]; // [0] is the last-updated line
        private int state;

        Indicator(Context context, CharSequence pullLabel) {
            super(context);
            labels[1] = pullLabel;
            labels[2] = "Loading...";
            labels[3] = "Release to refresh";
            setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            setVisibility(GONE);
        }

        void show(int newState) {
            state = newState;
            CharSequence label = labels[state];
            setText(state == 0 || TextUtils.isEmpty(labels[0]) ? label : TextUtils.concat(label, "\n", labels[0]));
            setVisibility(state == 0 ? GONE : VISIBLE);
        }

        void set(int which, CharSequence s) {
            labels[which] = s;
            show(state);
        }
    }
}
