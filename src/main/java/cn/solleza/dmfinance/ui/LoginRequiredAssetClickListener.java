package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** The asset card of a user who is not logged in: opens the login, which comes back here. */
class LoginRequiredAssetClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;

    LoginRequiredAssetClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // isGoBack=true is what sends the login back to this screen afterwards.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://login?isGoBack=true");
    }
}
