package cn.solleza.dmprofile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up on the follows or fans list: loads the next page.
 */
public class LoadMoreRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final AttentionOrFansActivity activity;

    public LoadMoreRefreshListener(AttentionOrFansActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before loading. FansRequestCallback lowers it again on an empty page or an error.
        activity.pageNo++;
        activity.loadData();
    }
}
