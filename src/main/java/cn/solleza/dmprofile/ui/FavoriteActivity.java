/*
 * Screen showing the logged-in user's favorites, with paging by pulling up and deleting an item
 * from a menu. initViews shows a loading dialog, wires the list and requests page 1, and the page
 * number is passed to a FavoriteListCallback. Delete flow: showDeleteDialog(i) opens an OptionMenu
 * holding position i. deleteClickListener reads that position from the clicked view's tag.
 * deleteFavorite(i) then sends the request, with i passed to a DeleteFavoriteCallback. The uid is
 * formatted into each request URL. The favorites list is shared with the adapter.
 */
package cn.solleza.dmprofile.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solleza.dmprofile.R;
import cn.solleza.dmprofile.adapter.FavoriteAdapter;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.dialog.OptionMenu;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.FavoriteItem;
import cn.solleza.projectfoundation.model.FavoritePage;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteActivity extends BaseActivity {

    PullToRefreshListView listView;
    LoadingDialog loadingDialog;
    RelativeLayout emptyLayout;
    FavoriteAdapter adapter;
    FavoritePage favoriteManager;
    /**
     * The adapter reads this same list, so replace its contents rather than reassigning the field.
     */
    List<FavoriteItem> favorites = new ArrayList<>();
    int pageNo = 1;
    /**
     * Only the most recent menu is kept; an earlier one still showing is dismissed before it is
     * replaced.
     */
    OptionMenu deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app theme has no window title, so the title layout goes above the content.
        setContentViewWithTitle(R.layout.activity_favorite, R.layout.title_common, R.string.profile_favourite);
        initViews();
        ActivityTracker.register(this);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this, R.string.loading, true);
        // Shown before the first request is sent; this class never dismisses it.
        loadingDialog.show();
        ((TextView) findViewById(R.id.title_text))
                .setText(R.string.profile_favourite);
        findViewById(R.id.title_back).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        listView.setPullToRefreshOverScrollEnabled(false);
        emptyLayout = (RelativeLayout) findViewById(R.id.no_favorite_relative);
        listView.setVisibility(View.INVISIBLE);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The labels apply to the bottom loading layout, because the mode allows pulling only from
        // the end.
        ILoadingLayout loadingLayout = listView.getLoadingLayoutProxy();
        loadingLayout.setPullLabel(getString(R.string.pullup_to_load_more));
        loadingLayout.setRefreshingLabel(getString(R.string.getting_more));
        loadingLayout.setReleaseLabel(getString(R.string.release_to_get_more));
        adapter = new FavoriteAdapter(this, favorites);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);

        loadFavorites(pageNo);
    }

    /**
     * Field initialisers run at construction, before onCreate, so this is non-null when initViews
     * attaches it even though it is declared later.
     */
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new FavoriteRefreshListener(this);

    /**
     * Expects the clicked view's tag to hold the Integer position; a view with no tag sends no
     * request.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) deleteFavorite(((Integer) v.getTag()).intValue());
        }
    };

    /**
     * The index is handed to the menu, so choosing delete on a menu opened with i=2 deletes
     * favorites.get(2).
     */
    public void showDeleteDialog(int i) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = new OptionMenu(this);
        deleteDialog.setTitle(R.string.delete);
        deleteDialog.setPosition(i);
        deleteDialog.setClickListener(deleteClickListener);
        deleteDialog.show();
    }

    /**
     * Reads the item at index i at the moment of the click, and the callback gets the same i.
     * Query params are baked into the URL by buildUrl, which is why httpGet receives null params.
     */
    private void deleteFavorite(int i) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("itemId", favorites.get(i).getItemId());
        params.put("itemType", String.valueOf(favorites.get(i).getItemType()));
        HttpUtil.httpGet(ApiUrlBuilder.buildUrl(this, params,
                        String.format(ApiUrls.DELETE_FAVORITE, UserSession.getInstance().getUid())),
                null, new DeleteFavoriteCallback(this, i));
    }

    /**
     * The argument shadows the pageNo field, and only the argument is used, e.g. initViews passes
     * the field's initial 1. An empty map is passed because the page param is already in the URL.
     */
    final void loadFavorites(int pageNo) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNo", String.valueOf(pageNo));
        String url = ApiUrlBuilder.buildUrl(this, params,
                String.format(ApiUrls.FAVORITE_LIST, UserSession.getInstance().getUid()));
        HttpUtil.httpGet(url, new HashMap<String, String>(), new FavoriteListCallback(this, pageNo));
    }
}
