package cn.solleza.dmfinance.ui;

import java.util.Comparator;

import cn.solleza.projectfoundation.data.model.FeeRate;

/** Orders fee tiers from the highest starting amount down, so the first tier an amount reaches is its tier. */
public class BankCardPayFeeRateComparator implements Comparator<FeeRate> {
    private final BankCardPayActivity activity;

    public BankCardPayFeeRateComparator(BankCardPayActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(FeeRate a, FeeRate b) {
        // Comparing b before a gives descending order, so tiers starting at 10000, 1000 and 0 stay
        // in that order.
        return Double.compare(b.getMinAmount(), a.getMinAmount());
    }
}
