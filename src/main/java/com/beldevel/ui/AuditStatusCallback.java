package com.beldevel.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;

import com.beldevel.data.UserSession;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.beldevel.manager.StatusManager;
import com.beldevel.status.AccountStatus;
import com.beldevel.status.InfoStep;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * Receives the credit status for {@link AuditStepActivity}: takes it over into the session and
 * {@link StatusManager} (a server step of CREATED counts as CREATED only once the contract has been
 * read, else NOT_APPROVED), then lets the screen open the step it stands at.
 */
class AuditStatusCallback extends CjjHttpCallback<CreditStatusResponse> {
    final AuditStepActivity activity;

    AuditStatusCallback(AuditStepActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CreditStatusResponse response) {
        UserSession.getInstance().setName(response.getName());
        UserSession.getInstance().setAuditMobile(response.getAuditMobile());
        // Exact, case-sensitive match. An unknown or missing status leaves StatusManager's
        // previous value in place.
        for (AccountStatus status : AccountStatus.values()) {
            if (StringUtils.equals(response.getStatus(), status.toString())) {
                StatusManager.getInstance().setAccountStatus(status);
            }
        }
        // Matched ignoring case. An unknown or missing step also keeps the previous one.
        for (InfoStep step : InfoStep.values()) {
            if (StringUtils.equalsIgnoreCase(response.getInfoStep(), step.toString())) {
                // Only CREATED depends on the contract flag; every other step is stored as the
                // server sends it.
                StatusManager.getInstance().setInfoStep(step == InfoStep.CREATED && !response.isReadContract() ? InfoStep.NOT_APPROVED : step);
            }
        }
        // Called only after both values of this response are stored.
        activity.routeByAuditStatus();
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        if (errorResponse != null) {
            ToastUtils.showShort(activity, errorResponse.getMessage());
        }
        // The screen closes on every failure, with or without a server message, since it has no
        // status to route by.
        activity.finish();
    }
}
