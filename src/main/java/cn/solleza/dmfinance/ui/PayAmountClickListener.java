package cn.solleza.dmfinance.ui;

import android.view.View;

import com.solleza.dmfinance.R;

import cn.solleza.foundation.util.ToastUtils;

/** A tap on the fixed portfolio amount says that it cannot be changed. */
public class PayAmountClickListener implements View.OnClickListener {
    private final PortfolioPayActivity activity;

    public PayAmountClickListener(PortfolioPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only shows the message; the amount stays as it is.
        ToastUtils.show(activity, activity.getString(R.string.finance_amount_fixed));
    }
}
