package cn.solleza.dmfinance.ui;

import android.view.View;

import cn.solleza.projectfoundation.Navigator;

/** The bank transfer agreement label of the binding form: shows the agreement in the web container. */
public class BindCardTransferProtocolListener implements View.OnClickListener {
    private final BindCardActivity activity;

    public BindCardTransferProtocolListener(BindCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Navigator.getInstance().open(activity, "dmlife://wm?relativeUrl=/finance/page/protocol/bankTransfer");
    }
}
