package com.beldevel;

import android.content.Context;

import commutils.LoadingManager;

/**
 * The loan module's shared state, and the one waiting indicator its screens show while a request
 * runs.
 */
public class ProgressHelper {
    /** the product that the loan server's requests name */
    public static String productType = "huanbei";
    /** the credit account's status as the loan server last answered it (CREATED, AUDITING, ...) */
    public static String creditStatus;

    /** Shows the waiting indicator over the given screen. */
    public static void show(Context context) {
        // The text comes from the loan module's please_wait string, read from the given context.
        LoadingManager.getInstance(context).start(context.getString(R.string.please_wait));
    }

    /** Hides the waiting indicator, if one is shown. */
    public static void dismiss() {
        // Needs no screen, so callbacks holding none can hide it.
        LoadingManager.getInstance(null).dismissDialog();
    }
}
