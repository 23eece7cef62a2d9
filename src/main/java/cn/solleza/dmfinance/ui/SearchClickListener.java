package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** Opens the fund search. */
class SearchClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;

    SearchClickListener(FinanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment's host activity is the context for the route.
        Navigator.getInstance().open(fragment.getActivity(), "dmlife://searchFund");
    }
}
