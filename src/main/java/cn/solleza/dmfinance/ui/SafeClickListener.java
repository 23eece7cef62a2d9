package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the page on how the user's money is kept safe. */
class SafeClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;

    SafeClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The page is a relative web path opened through the "wm" route.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://wm?relativeUrl=/finance/page/safe");
    }
}
