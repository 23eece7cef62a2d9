package com.beldevel.data.api.credit;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.data.UserSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the loan server whether the approved account may borrow now (request and answer); the
 * answer is the amount it may borrow, a refusal comes back as an error with its reason.
 */
public class LoanApplyRequest {
    private transient final Map<String, String> params = new HashMap<>();
    private transient String registerId;
    String availableLimit;

    public String getAvailableLimit() {
        return availableLimit;
    }

    public LoanApplyRequest buildParams(Context context) {
        // registerId is read only here, so requestResource must follow buildParams; without it the
        // path holds "null".
        registerId = UserSession.getInstance().getRegisterId();
        params.put("sessionId", UserSession.getInstance().getToken());
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<LoanApplyRequest> callback) {
        // The params go as a JSON body of a POST, whereas the status and info requests hand the
        // map to httpGet.
        HttpUtil.httpPost(ServerConfig.getInstance().getUrl("/loan/users/" + registerId + "/loanApply"),
                new JSONObject(params).toString(), callback);
    }
}
