package cn.solleza.dmprofile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up on a user's homepage: loads the next page of the feed.
 */
public class UserRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final UserActivity activity;

    public UserRefreshListener(UserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        activity.pageNo++;
        activity.requestHomeData();
    }
}
