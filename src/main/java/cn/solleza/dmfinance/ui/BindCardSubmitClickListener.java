package cn.solleza.dmfinance.ui;

import android.net.Uri;
import android.view.View;

import com.solleza.dmfinance.R;
import com.squareup.okhttp.Request;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.event.BankCardChangedEvent;
import cn.solleza.projectfoundation.manager.UserSession;

/**
 * Submits the binding form to {@link ApiUrls#BIND_CARD_URL} with the SMS ticket (seqNo) and code.
 * A loan debit card (hbCardId) is sent by its id, a new one by its number. On success the card
 * screens and the purchase router hear BankCardChangedEvent; a portfolio payment goes on to the
 * portfolio pay screen.
 */
public class BindCardSubmitClickListener implements View.OnClickListener {
    private final BindCardActivity activity;

    public BindCardSubmitClickListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance().getUid());
        params.put("token", UserSession.getInstance().getUserToken());
        params.put("sessionId", UserSession.getInstance().getSessionId());
        params.put("accountType", "1");
        // The literal "null" counts as no card id, as does an empty string, and then the typed
        // card number is sent instead.
        if (activity.hbCardId != null && !activity.hbCardId.isEmpty() && !"null".equals(activity.hbCardId)) {
            params.put("hbCardId", activity.hbCardId);
        } else {
            // Spaces from the grouped card number display are stripped, so "1234 5678" is sent as
            // "12345678".
            params.put("cardNo", activity.cardNoInput.getText().toString().replace(" ", ""));
        }
        params.put("bankCode", activity.bankCode);
        params.put("bankName", activity.bankName);
        params.put("customerName", activity.nameInput.getText().toString());
        params.put("certificateNo", activity.idNoInput.getText().toString());
        params.put("mobile", activity.mobileInput.getText().toString());
        params.put("vcode", activity.verifyCodeInput.getText().toString());
        // extraText is set only by a successful SMS answer, so it stays unset if no code was
        // requested or the request failed.
        params.put("seqNo", activity.extraText);
        params.put("isOpenAccount", String.valueOf(activity.isOpenAccount));
        params.put("isHbCardUseForInvest", String.valueOf(activity.isHbCardUseForInvest));
        params.put("fundCode", activity.fundCode);
        // Null values, such as a missing seqNo or fundCode, are removed here so they are left out
        // of the JSON body.
        params.values().removeAll(Collections.singleton(null));

        activity.loadingDialog = new LoadingDialog(activity, R.string.processing, false);
        activity.loadingDialog.show();
        HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, ApiUrls.BIND_CARD_URL), new JSONObject(params).toString(),
                new CjjHttpCallback<JSONObject>() {
                    @Override
                    public void onAfter(int id) {
                        activity.loadingDialog.dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject data) {
                        // The countdown timer is cancelled before the screen closes.
                        if (activity.timer != null) {
                            activity.timer.cancel();
                        }
                        // Posted before finishing so that listening card screens and the purchase
                        // router refresh. Every success here passes true.
                        EventBus.getDefault().post(new BankCardChangedEvent(true));
                        if (activity.isPortfolioPay) {
                            Uri.Builder link = Uri.parse("dmlife://portfolioPay").buildUpon();
                            LinkParams.put(link, "accountType", activity.accountType);
                            LinkParams.put(link, "portfolioCode", activity.portfolioCode);
                            LinkParams.put(link, "portfolioAmount", activity.portfolioAmount);
                            Navigator.getInstance().open(activity, link.build().toString());
                        }
                        // The form closes in both cases. For a portfolio payment, the pay screen
                        // is opened first.
                        activity.finish();
                    }

                    @Override
                    public void onError(Request request, Exception e, ErrorResponse error) {
                        ToastUtils.show(activity, e == null || e.getMessage() == null ? "" : e.getMessage());
                    }
                });
    }
}
