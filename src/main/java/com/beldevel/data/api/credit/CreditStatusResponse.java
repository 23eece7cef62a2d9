package com.beldevel.data.api.credit;

import android.content.Context;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.bean.BeanResp4Status;
import com.beldevel.data.UserSession;

import java.util.HashMap;
import java.util.Map;

/**
 * The credit account's status (request and answer): status, info step, name, the mobile under
 * audit and whether the credit contract has been read. Asked for the credit session's account.
 */
public class CreditStatusResponse extends BeanResp4Status {
    /**
     * transient keeps these request-only fields out of the serialized answer.
     */
    private transient final Map<String, String> params = new HashMap<>();
    private transient String registerId;
    String auditMobile;
    boolean readContract;

    public String getAuditMobile() {
        return auditMobile;
    }

    public boolean isReadContract() {
        return readContract;
    }

    public CreditStatusResponse buildParams(Context context) {
        // registerId is read only here, so requestResource must follow buildParams; without it the
        // path holds "null".
        registerId = UserSession.getInstance().getRegisterId();
        params.put("sessionId", UserSession.getInstance().getToken());
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<CreditStatusResponse> callback) {
        HttpUtil.httpGet(ServerConfig.getInstance().getUrl("/loan/users/" + registerId + "/status"), params, callback);
    }
}
