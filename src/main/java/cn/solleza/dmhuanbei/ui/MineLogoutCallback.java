package cn.solleza.dmhuanbei.ui;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.event.AccountChangedEvent;
import cn.solleza.projectfoundation.manager.UserSession;

import com.beldevel.MobileApplication;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.manager.StatusManager;
import com.beldevel.status.AccountStatus;
import com.squareup.okhttp.Request;

import commutils.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Receives the answer of the logout: forgets the shared and the credit session, shows the page
 * logged out and tells the app that the account changed.
 */
class MineLogoutCallback extends CjjHttpCallback<String> {
    final HuanbeiMineFragment fragment;

    MineLogoutCallback(HuanbeiMineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAfter(int id) {
        ProgressHelper.dismiss();
    }

    @Override
    public void onResponse(String response) {
        // Both sessions are cleared, the shared one and the credit one, so neither keeps the old
        // account.
        UserSession.getInstance().clear();
        com.beldevel.data.UserSession.getInstance().clear();
        // The cached credit status and the account status are reset as well, so a redraw shows the
        // page logged out.
        ProgressHelper.creditStatus = null;
        StatusManager.getInstance().setAccountStatus(AccountStatus.NOT_REGISTERED);
        // The state above is reset even when detached. Only the redraw needs the fragment
        // attached.
        if (fragment.isAdded()) {
            fragment.updateViews();
        }
        // Posted last, after all state is cleared, so listeners see the logged-out session.
        EventBus.getDefault().post(new AccountChangedEvent());
    }

    @Override
    public void onError(Request request, Exception e, ErrorResponse errorResponse) {
        // Detached means there is no screen to show the error on.
        if (!fragment.isAdded()) {
            return;
        }
        // A server error goes to the app's error display. Without an error response, the
        // connection failed.
        if (errorResponse != null) {
            MobileApplication.showError(fragment.getActivity(), errorResponse, fragment.getActivity());
        } else {
            ToastUtils.showLong(fragment.getActivity(), fragment.getString(R.string.connect_error));
        }
    }
}
