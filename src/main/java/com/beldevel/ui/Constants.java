package com.beldevel.ui;

import cn.solleza.projectfoundation.config.ServerConfig;

/**
 * Fixed values of the loan screens in this package: the address of the credit service agreement
 * and the names of the extras they pass to each other.
 */
public class Constants {
    /** the credit service agreement page, under the server's base URL */
    public static final String termsUrl = ServerConfig.getInstance().getUrl("/pages/terms.html");

    /** Names of Intent extras. */
    public static class BundleExtra {
        /** whether the operator-password reset is verified by bank card (false: the other ways) */
        public static final String RESET_OPERATOR_BANK_VERIFIED = "resetOperatorBankVerified";
    }
}
