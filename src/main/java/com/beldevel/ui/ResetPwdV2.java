package com.beldevel.ui;

import android.app.Activity;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;

import com.beldevel.MobileApplication;
import com.beldevel.data.UserSession;
import com.beldevel.other.Config4App;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The loan server's answer to an operator service-password reset request: a text for the user and,
 * when the server wants the device checked, the anti-fraud data to report.
 */
public class ResetPwdV2 {
    /**
     * Shown by CaptchaRequestCallback only when not empty.
     */
    String resultInfo;
    LoanUserBean loanUserBean;

    public String getResultInfo() {
        return resultInfo;
    }

    public LoanUserBean getLoanUserBean() {
        return loanUserBean;
    }

    /** The credit user's part of the answer. */
    public static class LoanUserBean {
        FraudData fraudData;

        public FraudData getFraudData() {
            return fraudData;
        }
    }

    /** The anti-fraud event the server asks the device to be reported for. */
    public static class FraudData {
        /**
         * Echoed back as eventId in the blackBox report.
         */
        String eventId;

        /** Reports the device's anti-fraud black box for the event: POST {@code /loan/blackBox}. */
        public void submitDeviceInfo(Activity activity) {
            // All values are read when this runs: the current black box and the signed-in user's
            // mobile and register id.
            Map<String, String> params = new HashMap<>();
            params.put("blackBox", MobileApplication.blackBox);
            params.put("eventId", eventId);
            params.put("mobile", UserSession.getInstance().getMobile());
            params.put("uid", UserSession.getInstance().getRegisterId());
            // The reply is not used. The empty callback only lets the request run.
            HttpUtil.httpPost(ApiUrlBuilder.buildUrl(activity, Config4App.getRootUrlLoan() + "/blackBox"),
                    new JSONObject(params).toString(), new CjjHttpCallback<String>() {
                    });
        }
    }
}
