package cn.solleza.dmprofile.ui;

import cn.solleza.dmprofile.R;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.event.CardUnbindEvent;

import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * Answer of the unbind request for the chosen card: tells the other screens (CardUnbindEvent)
 * and reloads the list; an expired session (401) asks the user to log in again.
 */
public class CardDetailCallback extends CjjHttpCallback<JSONObject> {
    private final MyBankCardActivity activity;

    public CardDetailCallback(MyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAfter(int id) {
        // Dismisses the loading dialog the activity shows while this request runs.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(JSONObject data) {
        ToastUtils.showShort(activity, activity.getString(R.string.unbind_card_success));
        // The event goes out before the reload, so other screens hear of the unbind even if
        // reloading the list fails.
        EventBus.getDefault().post(new CardUnbindEvent());
        activity.loadBankCards();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse error) {
        // Only a server answer with code 401 asks for a new login. Any other failure is shown as a
        // toast.
        if (error != null && error.getCode() == 401) {
            activity.showReloginDialog();
        } else {
            // With no ErrorResponse, the exception's own message is shown instead.
            ToastUtils.showShort(activity, error == null ? e.getMessage() : error.getMessage());
        }
    }
}
