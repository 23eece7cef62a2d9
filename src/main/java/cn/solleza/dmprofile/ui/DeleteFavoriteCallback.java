package cn.solleza.dmprofile.ui;

import android.view.View;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * Answer of deleting a favourite: the row goes; the empty view shows when none are left.
 */
public class DeleteFavoriteCallback extends CjjHttpCallback<JSONObject> {
    private final FavoriteActivity activity;
    /**
     * The row's index when the delete was asked. It must still point at the same favourite when
     * the answer arrives.
     */
    private final int position;

    public DeleteFavoriteCallback(FavoriteActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(JSONObject data) {
        // Removes by index, then tells the adapter, so the list and its rows stay in step.
        activity.favorites.remove(position);
        activity.adapter.notifyDataSetChanged();
        activity.showToast(activity.getString(R.string.delete_success));
        // Once the last one goes, the list is hidden (INVISIBLE keeps its space) and the empty
        // layout takes its place.
        if (activity.favorites.isEmpty()) {
            activity.listView.setVisibility(View.INVISIBLE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        activity.showToast(error == null ? e.getMessage() : error.getMessage());
    }
}
