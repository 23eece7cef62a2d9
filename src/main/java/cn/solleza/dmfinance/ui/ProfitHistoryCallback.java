package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.ProfitHistoryItem;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONObject;

/** Receives a holding's daily profits ({"profits": [...]}) and lists them. */
class ProfitHistoryCallback extends CjjHttpCallback<JSONObject> {
    private final ProfitHistoryActivity activity;

    ProfitHistoryCallback(ProfitHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        // The loading dialog may be absent; it is closed on both outcomes so it does not outlive
        // the request.
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        // The TypeToken keeps the element type List<ProfitHistoryItem>, which erasure would
        // otherwise lose.
        List<ProfitHistoryItem> profits = new Gson().fromJson(data.optJSONArray("profits").toString(), new TypeToken<List<ProfitHistoryItem>>() {
        }.getType());
        // The same list object is refilled rather than replaced, so whatever holds it sees the new
        // rows after the notify.
        activity.profits.clear();
        activity.profits.addAll(profits);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
