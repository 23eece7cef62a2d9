package cn.solleza.dmfinance.ui;

import android.widget.Toast;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.data.model.BankCard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.util.List;

import org.json.JSONObject;

/** Receives the user's bank cards ({"bankCards": [...]}) and lists them, the first one chosen. */
class RedeemCashBankCardsCallback extends CjjHttpCallback<JSONObject> {
    private final RedeemCashActivity activity;

    RedeemCashBankCardsCallback(RedeemCashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject data) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        // The TypeToken keeps the element type List<BankCard> through erasure.
        List<BankCard> cards = new Gson().fromJson(data.optJSONArray("bankCards").toString(), new TypeToken<List<BankCard>>() {
        }.getType());
        // The list is refilled in place, and the first card becomes the default choice.
        activity.bankCards.clear();
        activity.bankCards.addAll(cards);
        // With no cards, nothing is selected and the card list is not set up, so selectedCard
        // keeps its earlier value.
        if (!cards.isEmpty()) {
            activity.selectedCard = cards.get(0);
            activity.setupBankCardList();
        }
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (activity.loadingDialog != null) activity.loadingDialog.dismiss();
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
