package cn.solleza.dmprofile.ui;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull-up on the favourites: loads the next page while the last one said more follow.
 */
public class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private final FavoriteActivity activity;

    public FavoriteRefreshListener(FavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Before the first answer there is no page, so a load is tried. hasMore false ends the
        // pull at once.
        if (activity.favoriteManager != null && !activity.favoriteManager.isHasMore()) {
            refreshView.onRefreshComplete();
            return;
        }
        // The callback stores the new pageNo. Nothing is stored here.
        activity.loadFavorites(activity.pageNo + 1);
    }
}
