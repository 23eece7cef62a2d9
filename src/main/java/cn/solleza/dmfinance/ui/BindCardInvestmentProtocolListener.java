package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** The investor agreement label of the binding form: shows the agreement in the web container. */
public class BindCardInvestmentProtocolListener implements View.OnClickListener {
    private final BindCardActivity activity;

    public BindCardInvestmentProtocolListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opened through the Navigator like other app links. The agreement path is fixed and
        // carries no form values.
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=/finance/page/protocol/investment");
    }
}
