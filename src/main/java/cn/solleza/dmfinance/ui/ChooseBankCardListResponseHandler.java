package cn.solleza.dmfinance.ui;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.data.model.BankCard;

/**
 * Answer to "my bank cards": replaces the screen's cards in place ({"bankCards": [...]}) and shows
 * the no-card frame when there are none.
 */
public class ChooseBankCardListResponseHandler extends CjjHttpCallback<JSONObject> {
    private final ChooseBankCardActivity activity;

    public ChooseBankCardListResponseHandler(ChooseBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onResponse(JSONObject data) {
        JSONArray cards = data.optJSONArray("bankCards");
        // Cleared in place rather than reassigned. A missing bankCards array leaves the list
        // empty.
        activity.bankCards.clear();
        if (cards != null) {
            List<BankCard> list = new Gson().fromJson(cards.toString(), new TypeToken<List<BankCard>>() {
            }.getType());
            activity.bankCards.addAll(list);
        }
        // Notified after the change so the list redraws. Both lines below use the same empty
        // check, so exactly one of the no-card frame and the list is shown.
        activity.bankCardAdapter.notifyDataSetChanged();
        activity.noBankCardLayout.setVisibility(activity.bankCards.isEmpty() ? View.VISIBLE : View.GONE);
        activity.bankCardList.setVisibility(activity.bankCards.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
