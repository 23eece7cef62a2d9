package cn.solleza.dmprofile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up on the comment tab: loads the next page (the page number the last answer left).
 */
public class DynaDetailCommentRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final DynaDetailCommentFragment fragment;

    public DynaDetailCommentRefreshListener(DynaDetailCommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Pull-down does nothing on this tab; only pull-up loads.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Passes false here, where the delete callback passes true after removing a row.
        DynaDetailCommentFragment.access$3400(fragment, false);
    }
}
