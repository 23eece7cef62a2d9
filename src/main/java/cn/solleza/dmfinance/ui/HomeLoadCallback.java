package cn.solleza.dmfinance.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.manager.MessageDataCache;
import cn.solleza.projectfoundation.manager.UserSession;
import cn.solleza.projectfoundation.model.bean.HomeData;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

/**
 * The finance home's answer: kept for the next start, its fund market lists go to the cache and
 * the home is drawn again.
 */
class HomeLoadCallback extends CjjHttpCallback<String> {
    private final FinanceFragment fragment;

    HomeLoadCallback(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(String data) {
        // Each key present is cached as its JSON text. Missing keys leave earlier cache entries as
        // they are. A body that is not a JSON object skips this step but is still stored and
        // parsed below.
        try {
            JSONObject json = new JSONObject(data);
            for (String key : new String[]{"fundCategories", "fundPeriods", "funds"}) {
                if (json.has(key)) {
                    MessageDataCache.getInstance().put(key, json.get(key).toString());
                }
            }
        } catch (Exception ignored) {
        }
        // The raw text is stored before parsing, for the next start.
        UserSession.getInstance().setHomeJson(data);
        fragment.homeData = new Gson().fromJson(data, HomeData.class);
        // Cleared on success and set by onError.
        fragment.hasPendingUpdate = false;
        // The fragment may be detached when the answer arrives. The data is kept, and drawing is
        // skipped.
        if (fragment.getActivity() != null) {
            fragment.renderHome();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        fragment.hasPendingUpdate = true;
    }

    @Override
    public void onAfter(int id) {
        fragment.scrollView.onRefreshComplete();
    }
}
