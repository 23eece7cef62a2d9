package cn.solleza.dmfinance.ui;

import android.view.View;
import android.widget.TextView;

import cn.solleza.projectfoundation.Navigator;

/** The favourites header: when there are more favourites than shown, opens the whole list. */
class SeeMoreClickListener implements View.OnClickListener {
    private final FinanceFragment fragment;
    private final TextView seeMoreText;

    SeeMoreClickListener(FinanceFragment fragment, TextView seeMoreText) {
        this.fragment = fragment;
        this.seeMoreText = seeMoreText;
    }

    @Override
    public void onClick(View v) {
        // The header always takes taps, but it only navigates while the "see more" text is
        // visible.
        if (seeMoreText.getVisibility() == View.VISIBLE) {
            Navigator.getInstance().open(fragment.getActivity(), "dmlife://favorite");
        }
    }
}
