package cn.solleza.dmfinance.ui;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.data.model.DebitCard;
import cn.solleza.projectfoundation.data.model.InvestBankCard;
import cn.solleza.projectfoundation.data.model.SafeTipInfo;

/**
 * Answer to the available-banks request: {"bankCards": [DebitCard...], "extraCards":
 * [InvestBankCard...], "safeTipInfo": {...}}; fills the screen's lists and renders them.
 */
public class AvailableBanksCallback extends CjjHttpCallback<JSONObject> {
    private final AvailableBanksActivity activity;

    public AvailableBanksCallback(AvailableBanksActivity activity) {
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
        Gson gson = new Gson();
        // Each list is cleared before it is refilled, so a repeated answer replaces it. A missing
        // key leaves that list empty.
        activity.bankCards.clear();
        JSONArray cards = data.optJSONArray("bankCards");
        if (cards != null) {
            List<DebitCard> list = gson.fromJson(cards.toString(), new TypeToken<List<DebitCard>>() {
            }.getType());
            activity.bankCards.addAll(list);
        }
        activity.extraCards.clear();
        JSONArray extra = data.optJSONArray("extraCards");
        if (extra != null) {
            List<InvestBankCard> list = gson.fromJson(extra.toString(), new TypeToken<List<InvestBankCard>>() {
            }.getType());
            activity.extraCards.addAll(list);
        }
        // Unlike the lists, safeTipInfo is replaced only when present, so an answer without it
        // keeps the earlier value.
        JSONObject tip = data.optJSONObject("safeTipInfo");
        if (tip != null) {
            activity.safeTipInfo = gson.fromJson(tip.toString(), SafeTipInfo.class);
        }
        // Rendered once cards, extra cards and tip are all updated.
        activity.renderBankCards();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
