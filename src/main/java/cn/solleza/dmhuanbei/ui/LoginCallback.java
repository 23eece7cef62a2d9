package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;

import com.beldevel.ProgressHelper;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.beldevel.data.api.credit.LoginRequest;

/**
 * Receives the credit session opened with the shared login's token: keeps its uid, session id and
 * the shared account's mobile in the credit session, then asks for the credit status. On failure
 * the tab stays unregistered.
 */
class LoginCallback extends CjjHttpCallback<LoginRequest> {
    final HuanbeiContainerFragment fragment;

    LoginCallback(HuanbeiContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfter(int id) {
        // Closes the progress for any outcome. A failure does nothing more, so the tab stays
        // unregistered.
        ProgressHelper.dismiss();
    }

    @Override
    public void onResponse(LoginRequest response) {
        UserSession.getInstance().setRegisterId(response.getUid());
        // The credit session keeps the login's sessionId as its token.
        UserSession.getInstance().setToken(response.getSessionId());
        // The mobile comes from the shared login session, not from this response.
        UserSession.getInstance().setMobile(cn.solleza.projectfoundation.manager.UserSession.getInstance().getMobile());
        // The session values are stored even when detached. The status request needs an activity,
        // so it is only sent while attached.
        if (fragment.isAdded()) {
            new CreditStatusResponse().buildParams(fragment.getActivity())
                    .requestResource(fragment.getActivity(), new CreditStatusCallback(fragment));
        }
    }
}
