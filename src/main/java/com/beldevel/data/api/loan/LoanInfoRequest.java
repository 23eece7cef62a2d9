package com.beldevel.data.api.loan;

import android.content.Context;
import android.text.TextUtils;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.config.ServerConfig;

import com.beldevel.bean.BeanResp4LendInfo;
import com.beldevel.data.UserSession;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * The approved account's loan info (request and answer): limit, available limit, discount, the
 * amount and days to the next repayment, overdue days and amount, and the loan status.
 */
public class LoanInfoRequest extends BeanResp4LendInfo {
    private transient final Map<String, String> params = new HashMap<>();
    private transient String registerId;

    public LoanInfoRequest buildParams(Context context) {
        // registerId is read only here, so requestResource must follow buildParams; without it the
        // path holds "null".
        registerId = UserSession.getInstance().getRegisterId();
        params.put("sessionId", UserSession.getInstance().getToken());
        ApiUrlBuilder.addCommonParams(context, params);
        return this;
    }

    public void requestResource(Context context, CjjHttpCallback<LoanInfoRequest> callback) {
        HttpUtil.httpGet(ServerConfig.getInstance().getUrl("/loan/users/" + registerId + "/lendInfo"), params, callback);
    }

    /** The limit with thousands separators, e.g. "5,000"; the raw text if it is no number. */
    public String getCommaLimit() {
        return comma(getLimit());
    }

    /** The amount of the next repayment with thousands separators. */
    public String getCommaPrinciple() {
        return comma(getPrinciple());
    }

    private static String comma(String amount) {
        // Null or empty reads as "0"; text that is no number is returned unchanged.
        if (TextUtils.isEmpty(amount)) {
            return "0";
        }
        try {
            // Groups by thousands, keeps up to two decimals and drops trailing zeros, in the
            // default locale's separators: "1234567.5" gives "1,234,567.5", "5000.00" gives
            // "5,000".
            return new DecimalFormat("#,###,###,##0.##").format(Double.parseDouble(amount));
        } catch (NumberFormatException e) {
            return amount;
        }
    }
}
