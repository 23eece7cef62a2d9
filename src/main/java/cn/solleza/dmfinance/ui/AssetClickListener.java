package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the logged-in user's assets. */
class AssetClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;

    AssetClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Always opens the assets with accountType 1.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://myAssets?accountType=1");
    }
}
