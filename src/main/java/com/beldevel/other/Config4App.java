package com.beldevel.other;

import cn.solleza.projectfoundation.config.ServerConfig;

/**
 * The loan module's server roots, both under the app's one server setting.
 */
public class Config4App {
    public static String version = "1.0.2";
    /** card types */
    public static String CREDIT = "CREDIT";
    public static String DEBIT = "DEBIT";
    /** the amount last chosen on the borrow screen */
    public static String borrowMoneyAmount = "";

    /**
     * Read on every call, so a change of ServerConfig's base URL applies at once.
     */
    public static String getRootUrl() {
        return ServerConfig.getInstance().baseUrl;
    }

    public static String getRootUrlLoan() {
        // Loan API paths are appended to this root, e.g. "/blackBox".
        return ServerConfig.getInstance().baseUrl + "/loan";
    }
}
