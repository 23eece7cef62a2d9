package cn.solleza.projectfoundation.storage;

import android.content.Context;

import cn.solleza.foundation.prefs.SharedPrefs;

/** Remembers on which day the user last looked at each product's updated profit. */
public class ProfitChecker {
    private static final String KEY_PREFIX = "profitViewed_";
    private final Context context;

    public ProfitChecker(Context context) {
        this.context = context;
    }

    /** True if the product's profit was looked at on the given day (yyyy-MM-dd). */
    public boolean hasViewedProfit(String productId, String date) {
        // A null date never counts as viewed. Only the last day is kept per product, so an earlier
        // day reads false once a later one is stored.
        return date != null && date.equals(SharedPrefs.getPref(context, KEY_PREFIX + productId, ""));
    }

    /** Notes that the product's profit was looked at on the given day. */
    public void setViewedProfit(String productId, String date) {
        // Overwrites the previous day for this product. The key is the prefix plus productId, e.g.
        // profitViewed_123.
        SharedPrefs.putPref(context, KEY_PREFIX + productId, date);
    }
}
