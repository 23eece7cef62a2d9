package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.FavoritePage;

import com.squareup.okhttp.Request;

/**
 * Answer of a page of favourites: appended (page 1 replaces), then the list or the empty view.
 */
public class FavoriteListCallback extends CjjHttpCallback<FavoritePage> {
    private final FavoriteActivity activity;
    private final int pageNo;

    public FavoriteListCallback(FavoriteActivity activity, int pageNo) {
        this.activity = activity;
        this.pageNo = pageNo;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
        activity.listView.onRefreshComplete();
    }

    @Override
    public void onResponse(FavoritePage page) {
        // Kept so FavoriteRefreshListener can read hasMore.
        activity.favoriteManager = page;
        // pageNo is stored only on success, so a failed load keeps the old page and the next pull
        // retries it.
        activity.pageNo = pageNo;
        // Page 1 replaces the list, as on a reload. Later pages append.
        if (pageNo == 1) {
            activity.favorites.clear();
        }
        if (page.getItems() != null) {
            activity.favorites.addAll(page.getItems());
        }
        activity.adapter.notifyDataSetChanged();
        boolean empty = activity.favorites.isEmpty();
        activity.listView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        activity.emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Existing items stay on a failure. The empty layout shows only when nothing has loaded.
        if (activity.favorites.isEmpty()) {
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
