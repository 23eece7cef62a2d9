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
import cn.solleza.projectfoundation.bean.UserInfo;
import cn.solleza.projectfoundation.data.model.DebitCard;

/**
 * Answer to the loan debit cards request: {"bankCards": [DebitCard...], "userInfo":
 * {"userName", "idCardNo"}}; fills the screen and renders it.
 */
public class AddHBCardsCallback extends CjjHttpCallback<JSONObject> {
    private final AddHBDebitCardActivity activity;

    public AddHBCardsCallback(AddHBDebitCardActivity activity) {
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
        // Cleared first so a repeated answer replaces the cards. A missing bankCards key leaves
        // the list empty.
        activity.bankCards.clear();
        JSONArray cards = data.optJSONArray("bankCards");
        if (cards != null) {
            List<DebitCard> list = gson.fromJson(cards.toString(), new TypeToken<List<DebitCard>>() {
            }.getType());
            activity.bankCards.addAll(list);
        }
        JSONObject user = data.optJSONObject("userInfo");
        // A missing userInfo is parsed from "{}", so activity.userInfo is never null after this;
        // only its fields may be.
        activity.userInfo = gson.fromJson(user == null ? "{}" : user.toString(), UserInfo.class);
        // Rendered last, once both cards and user are in place.
        activity.renderBankCards();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
    }
}
