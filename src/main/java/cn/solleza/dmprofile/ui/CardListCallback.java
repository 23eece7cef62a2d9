package cn.solleza.dmprofile.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.model.bankcard.CreditCard2;
import cn.solleza.projectfoundation.data.model.DebitCard;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the card list: the Latte cards, the Huanbei debit and credit cards, the credit
 * account's status (hbStatus) and the Latte open-account status; renders them. An expired session
 * (401) asks the user to log in again.
 */
public class CardListCallback extends CjjHttpCallback<JSONObject> {
    private final MyBankCardActivity activity;

    public CardListCallback(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject data) {
        // Each list is replaced, never merged. A missing array gives an empty list, so renderCards
        // never sees a null list.
        activity.latteCards = parse(data.optJSONArray("latteCards"), new TypeToken<List<DebitCard>>() {
        });
        activity.debitCards = parse(data.optJSONArray("debitCards"), new TypeToken<List<DebitCard>>() {
        });
        activity.creditCards = parse(data.optJSONArray("creditCards"), new TypeToken<List<CreditCard2>>() {
        });
        // isNull is true for both a missing key and a JSON null, so either leaves the status null
        // instead of a string from optString.
        activity.hbStatus = data.isNull("hbStatus") ? null : data.optString("hbStatus");
        activity.openAccountStatus = data.isNull("openAccountStatus") ? null : data.optString("openAccountStatus");
        activity.renderCards();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        if (error != null && error.getCode() == 401) {
            activity.showReloginDialog();
        } else {
            ToastUtils.showShort(activity, error == null ? e.getMessage() : error.getMessage());
        }
    }

    /**
     * Never returns null: a missing array or a null Gson result both become a new empty list.
     */
    private static <T> List<T> parse(JSONArray array, TypeToken<List<T>> type) {
        if (array == null) {
            return new ArrayList<>();
        }
        // The TypeToken keeps the element type, such as DebitCard. A plain List.class would lose
        // it to erasure.
        List<T> list = new Gson().fromJson(array.toString(), type.getType());
        return list == null ? new ArrayList<T>() : list;
    }
}
